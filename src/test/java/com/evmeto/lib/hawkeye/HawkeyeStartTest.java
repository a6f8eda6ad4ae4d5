package com.evmeto.lib.hawkeye;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import app.apm.UrlDuplicateEvent;
import app.config.ServerSetting;
import app.context.AppConfig;
import appinit.HawkeyeInitializer;
import localserver.CoreLibsRoutes;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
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

    @Test
    public void startFetchesTheRulesAndEventsAreUploadedByThem() throws Exception {
        server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        CoreLibsRoutes.apmRules.put("gen_sample_buffer_size", 1);
        CoreLibsRoutes.apmRules.put("gen_sample_on_event", 1);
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

        assertEquals("did-1", await("/big/apm/front/config/report").get(0).query.get("did"));
        for (int i = 0; i < 50 && AnalysisRuleManager.getVersion(app).gen_sample_buffer_size != 1; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals(1, AnalysisRuleManager.getVersion(app).gen_sample_buffer_size);

        UrlDuplicateEvent event = new UrlDuplicateEvent();
        event.url = "https://example/a";
        Hawkeye.getInstance().addOnEventBusinessBean("url_duplicate", event);
        LocalServer.Request upload = await("/mapm/collect").get(0);
        assertEquals("2.0", upload.form.get("v"));
        assertTrue(upload.form.get("multi"), upload.form.get("multi").contains("url_duplicate"));
    }
}
