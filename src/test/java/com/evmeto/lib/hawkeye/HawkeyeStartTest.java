package com.evmeto.lib.hawkeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.apm.UrlDuplicateEvent;
import app.config.ServerSetting;
import app.context.AppConfig;
import app.config.ApiConfig;
import app.config.OkHttpProvider;
import app.config.ServerTime;
import appinit.HawkeyeInitializer;
import appinit.NetSdkInitializer;
import com.evmeto.lib.hawkeye.probe.ProbeTaskProxy;
import com.evmeto.lib.hawkeye.probe.speed.SpeedAnalysisListener;
import com.evmeto.lib.hawkeye.probe.speed.SpeedMessage;
import localserver.CoreLibsRoutes;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class HawkeyeStartTest {

    private LocalServer server;

    @After
    public void stop() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    private List<LocalServer.Request> await(String path) throws InterruptedException {
        List<LocalServer.Request> got = server.received(path);
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            got = server.received(path);
        }
        return got;
    }

    /** Server, rules (buffers of one), Hawkeye initialized and started as the app's initializers do. */
    private Application start() throws Exception {
        server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        CoreLibsRoutes.apmRules.put("gen_sample_buffer_size", 1);
        CoreLibsRoutes.apmRules.put("gen_sample_on_event", 1);
        CoreLibsRoutes.apmRules.put("upload_buffer_size", 1);
        CoreLibsRoutes.apmRules.put("sample_rate", 1);
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.application = app;
        new HawkeyeInitializer().initialize(app);
        Hawkeye.getInstance().start(new InitListener() {
            public String aid() { return "rush"; }
            public String did() { return "did-1"; }
            public CommonBean getCommonBean() {
                CommonBean bean = new CommonBean();
                bean.d = "did-1";
                bean.ct = "androidrush";
                return bean;
            }
        });

        for (int i = 0; i < 50 && AnalysisRuleManager.getVersion(app).gen_sample_buffer_size != 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        return app;
    }

    /** The app's network init hands each finished request to Hawkeye, which uploads its timings. */
    @Test
    public void requestTimingsFromTheNetworkInitAreUploaded() throws Exception {
        Application app = start();
        OkHttpProvider.INSTANCE = new OkHttpProvider(); // a fresh process: the client is built once
        new NetSdkInitializer().initialize(app);
        // one server stands for every host: the APM config host (excluded from timing) gets a path of its own
        ApiConfig.APM_CONFIG_URL = server.url() + "/apmconfig";
        CountDownLatch synced = new CountDownLatch(1);
        ServerTime.syncServerTime(synced::countDown);
        assertTrue(synced.await(10, TimeUnit.SECONDS));
        await("/mapm/collect");
        String multi = server.received("/mapm/collect").get(0).form.get("multi");
        assertTrue(multi, multi.contains("apm_np") && multi.contains("/lapi/authority/timestamp"));
    }

    @Test
    public void startFetchesTheRulesAndEventsAreUploadedByThem() throws Exception {
        Application app = start();

        assertEquals("did-1", await("/big/apm/front/config/report").get(0).query.get("did"));
        assertEquals(1, AnalysisRuleManager.getVersion(app).gen_sample_buffer_size);

        UrlDuplicateEvent event = new UrlDuplicateEvent();
        event.url = "https://example/a";
        Hawkeye.getInstance().addOnEventBusinessBean("url_duplicate", event);
        LocalServer.Request upload = await("/mapm/collect").get(0);
        assertEquals("2.0", upload.form.get("v"));
        assertTrue(upload.form.get("multi"), upload.form.get("multi").contains("url_duplicate"));
    }

    /** A speed probe reports the time its answer's body took to arrive. */
    @Test
    public void aSpeedProbeReportsTheReceiveTime() throws Exception {
        server = LocalServer.start(0);
        ServerSocket slow = new ServerSocket(0); // the headers at once, the body 300 ms later
        new Thread(() -> {
            try (Socket socket = slow.accept()) {
                socket.getInputStream().read(new byte[4096]);
                OutputStream out = socket.getOutputStream();
                out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n".getBytes());
                out.flush();
                Thread.sleep(300);
                out.write("ok".getBytes());
            } catch (Exception ignored) {
            }
        }).start();
        SpeedMessage message = new SpeedMessage();
        message.host = "http://127.0.0.1:" + slow.getLocalPort() + "/";
        message.upload = false;
        new ProbeTaskProxy().defaultProbeAction.SpeedAction(message);
        slow.close();
        long rece = SpeedAnalysisListener.getInstance().getSpeedUploadBean().rece;
        assertTrue(String.valueOf(rece), rece >= 200);
    }

    /** A speed probe's first-byte time covers the server's wait before it answers. */
    @Test
    public void aSpeedProbeReportsTheWaitForTheFirstByte() throws Exception {
        server = LocalServer.start(0);
        server.route("/slowanswer", request -> {
            Thread.sleep(300);
            return LocalServer.Raw.json("{}");
        });
        SpeedMessage message = new SpeedMessage();
        message.host = server.url() + "/slowanswer";
        message.upload = false;
        new ProbeTaskProxy().speed(message);
        long fb = SpeedAnalysisListener.getInstance().getSpeedUploadBean().fb;
        assertTrue(String.valueOf(fb), fb >= 300);
    }
}
