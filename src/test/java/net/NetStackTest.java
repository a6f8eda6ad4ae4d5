package net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.okserver.download.DownloadInfo;
import com.evmeto.lib.okserver.download.FileCallBack;
import com.evmeto.lib.okserver.download.FileDownManager;
import com.evmeto.lib.okserver.download.QueueFactory;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.model.LaunchDialogBean;
import com.evmeto.module.liveplayer.common.LevelPackageManager;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.business.DyNetworkBusinessManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.config.ApiConfig;
import app.config.ServerSetting;
import app.config.ServerTime;
import app.configstore.ConfigStore;
import app.context.AppConfig;
import app.data.JsonCache;
import app.launcher.ConfigApi;
import app.dot.ApmReporter;
import appinit.NetSdkInitializer;
import localserver.LocalServer;
import okhttp3.Call;
import network.ErrorDispatcher;
import subscriber.SimpleSubscriber;
import user.session.UserManager;

/** The network stack against the loopback server, through the app's own services and subscribers. */
@RunWith(RobolectricTestRunner.class)
public class NetStackTest {
    private LocalServer server;
    private user.UserEnv env;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        AppConfig.application = RuntimeEnvironment.getApplication();
        new NetSdkInitializer().initialize(AppConfig.application);
    }

    @After
    public void tearDown() {
        server.stop();
        if (env != null) {
            env.stop();
            UserManager.instance = null; // the session goes with the test
        }
        System.clearProperty(ServerSetting.PROPERTY);
    }

    /** ServerTime syncs through ServiceFactory: signed request, retried after a 500 (retryTimes). */
    @Test
    public void serverTimeSyncRetriesAndSigns() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        server.route("/lapi/authority/timestamp", r -> {
            if (calls.getAndIncrement() == 0) {
                throw new LocalServer.Status(500);
            }
            return "1700000000";
        });
        CountDownLatch done = new CountDownLatch(1);
        ServerTime.syncServerTime(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals(1700000000L, ServerTime.getServerTime());
        assertEquals(2, server.received("/lapi/authority/timestamp").size());
        LocalServer.Request request = server.received("/lapi/authority/timestamp").get(1);
        assertEquals("android", request.query.get("client_sys"));
        assertNotNull(request.header("auth"));
        assertNotNull(request.header("time"));
        assertEquals(ApmReporter.buildAppInfo(), request.header("User-Device"));
        assertTrue(request.header("Cookie"), request.header("Cookie").contains("acf_did=" + DYUUIDUtils.getUUID()));
    }

    /** A decoded bean, an error envelope (code, message, token event) and an HTTP error reach the subscriber. */
    @Test
    public void envelopeDataAndErrorsReachSubscriber() {
        Object[] ok = call();
        assertEquals("3003", ((LaunchDialogBean) ok[0]).jumpTo);

        AtomicInteger tokenEvents = new AtomicInteger();
        DyNetworkBusinessManager.setCallback(2, (DyNetworkBusinessManager.UpdateTokenCallback) isCache -> tokenEvents.incrementAndGet());
        server.route("/mgapi/live/speedapp/getBootPage", r -> {
            throw new LocalServer.Fail(903, "token expired");
        });
        Object[] failed = call();
        assertEquals(903, failed[0]);
        assertEquals("token expired", failed[1]);
        assertEquals(1, tokenEvents.get());

        server.route("/mgapi/live/speedapp/getBootPage", r -> {
            throw new LocalServer.Status(502);
        });
        assertEquals(502, call()[0]);

        server.route("/mgapi/live/speedapp/getBootPage", r -> LocalServer.Raw.json("{\"data\":{}}"));
        assertEquals(11000, call()[0]);
    }

    /** The app's init hands a token-expired answer to the user provider, which asks the server for a new token. */
    @Test
    public void tokenExpiryRefreshesTheUserToken() throws Exception {
        env = new user.UserEnv(); // the stand-in with its users: the user logs in there
        env.loginAs("1001");
        String longToken = UserManager.getInstance().getUserInfo().longToken;
        env.server.route("/mgapi/live/speedapp/getBootPage", r -> {
            throw new LocalServer.Fail(903, "token expired");
        });
        assertEquals(903, call()[0]);

        List<LocalServer.Request> got = env.server.received("/app/getShortToken");
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(100);
            got = env.server.received("/app/getShortToken");
        }
        assertEquals(longToken, got.get(0).form.get("long_token"));
    }

    /** The user-level icon package: the server's newer version is downloaded through the queue, checked, unpacked and listed. */
    @Test
    public void levelPackageUpdateDownloadsAndUnpacks() throws Exception {
        LevelPackageManager levels = new LevelPackageManager();
        levels.onReady();
        Object[] icon = new Object[1];
        for (long end = System.currentTimeMillis() + 10000; icon[0] == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            icon[0] = levels.getLocalFile("1");
        }
        assertTrue(String.valueOf(icon[0]), String.valueOf(icon[0]).endsWith("/lv1.png"));
        assertEquals("[{\"resCode\":\"user_level\",\"version\":\"0\"}]",
                server.received("/venus/resource/checkUpdate").get(0).form.get("resources"));
        assertEquals("2", levels.preferences.getString(levels.userLevelVersionKey));

        // A newer package whose download fails keeps the installed icons.
        server.route("/venus/resource/checkUpdate", r -> JSON.parseArray("[{\"resCode\":\"user_level\",\"version\":\"3\",\"needUpdate\":\"1\","
                + "\"fileUrl\":\"" + server.url() + "/res/none.zip\",\"fileMd5\":\"ab\"}]"));
        levels.onReady();
        DownloadInfo failed = null;
        for (long end = System.currentTimeMillis() + 10000; (failed == null || failed.getState() != DownloadInfo.ERROR) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            failed = QueueFactory.getInstance().createQueue(levels.queueId).getDownloadInfo("ab_user_level");
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(new File(String.valueOf(icon[0]).substring("file:".length())).exists());
    }

    /** JS-bridge config read: JsonCache answers with what the config store holds. */
    @Test
    public void jsonCacheReadsConfigStore() {
        new ConfigStore().putString("room_config", "{\"switch\":\"1\"}");
        assertEquals("1", JSON.parseObject(JsonCache.getString("room_config")).getString("switch"));
    }

    /** FileDownManager saves the served bytes; an HTTP error ends in onFailed. */
    @Test
    public void fileDownloadSavesBodyAndFailsOnHttpError() throws Exception {
        server.route("/res/font.ttf", r -> new LocalServer.Raw("application/octet-stream", "FONTDATA"));
        File dir = new File(AppConfig.application.getCacheDir(), "dl");
        Object saved = download(server.url() + "/res/font.ttf", dir);
        assertEquals("FONTDATA", new String(Files.readAllBytes(((File) saved).toPath()), StandardCharsets.UTF_8));
        assertTrue(download(server.url() + "/res/missing.ttf", dir) instanceof Exception);
    }

    /** A download asked for without a callback has nowhere to go: it must not bring down the download thread. */
    @Test
    public void fileDownloadWithoutCallbackCrashesNothing() throws Exception {
        server.route("/res/font.ttf", r -> new LocalServer.Raw("application/octet-stream", "FONTDATA"));
        List<Throwable> crashed = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashed.add(e));
        try {
            FileDownManager.getInstance().callSimple(server.url() + "/res/font.ttf", null);
            download(server.url() + "/res/font.ttf", new File(AppConfig.application.getCacheDir(), "dl")); // queued after it
            for (int i = 0; i < 20 && crashed.isEmpty(); i++) {
                Thread.sleep(50);
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertEquals(List.of(), crashed);
    }

    private Object download(String url, File dir) {
        Object[] got = new Object[1];
        FileDownManager.getInstance().callSimple(url, new FileCallBack(dir.getPath(), "font.ttf") {
            @Override
            public void onSuccess(File file) {
                got[0] = file;
            }

            @Override
            public void onFailed(Call call, Exception e) {
                got[0] = e;
            }
        });
        idleUntil(got);
        return got[0];
    }

    /** The SDK stack (started by the same init): DYNetTime syncs through ServiceGenerator. */
    @Test
    public void sdkServiceGeneratorSyncsServerTime() throws Exception {
        server.route("/lapi/authority/timestamp", r -> "1600000000");
        CountDownLatch done = new CountDownLatch(1);
        DYNetTime.syncServerTime(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(Math.abs(DYNetTime.getServerTimeSeconds() - 1600000000L) <= 2);
        assertEquals("android", server.received("/lapi/authority/timestamp").get(0).query.get("client_sys"));
        assertEquals(ApmReporter.buildAppInfo(), server.received("/lapi/authority/timestamp").get(0).header("User-Device"));
    }

    /** getBootPage through ErrorDispatcher; returns {bean} or {code, message}. */
    private Object[] call() {
        Object[] result = new Object[2];
        ErrorDispatcher.create(ConfigApi.class).getBootPage(ApiConfig.API_URL)
                .subscribe(new SimpleSubscriber<LaunchDialogBean>() {
                    @Override
                    public void onNext(LaunchDialogBean bean) {
                        result[0] = bean;
                    }

                    @Override
                    public void onError(int code, String msg, Throwable throwable) {
                        result[0] = code;
                        result[1] = msg;
                    }
                });
        idleUntil(result);
        return result;
    }

    /** Runs the main looper until the first slot is filled (at most 10 s). */
    private static void idleUntil(Object[] slot) {
        long end = System.currentTimeMillis() + 10000;
        while (slot[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
    }
}
