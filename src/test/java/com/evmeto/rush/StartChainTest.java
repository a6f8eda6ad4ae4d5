package com.evmeto.rush;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import app.config.ServerSetting;
import app.util.KVStore;
import appinit.AppInitManager;
import localserver.LocalServer;

/**
 * The program's start with the manifest's application. The init stages run once per process, so
 * the methods run in name order and the first one sees the process before any consent.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartChainTest {

    private LocalServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        // The APM's frame counter re-posts itself each frame; frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    @Test
    public void a_applicationStartsTheRouterAndRunsTheInitStagesAndConfigSyncOnlyAfterConsent() throws Exception {
        SoraApplication app = SoraApplication.getInstance();
        assertSame(RuntimeEnvironment.getApplication(), app);
        assertNotNull(DYRouter.getInstance().navigation(IModuleUserProvider.class));

        // Without the stored consent neither stage runs.
        AppInitManager.getInstance().initCore();
        assertFalse(app.isStatusBarTransparent());
        idle();
        assertTrue(server.received("/japi/app/did/android").isEmpty());

        KVStore.getDefault().encodeBoolean("key_has_click_know_privacy", true);
        app.addListener(() -> true);
        for (int i = 0; i < 50 && server.received("/japi/app/did/android").isEmpty(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertFalse("stage 1 registers the device", server.received("/japi/app/did/android").isEmpty());
        assertTrue(dot.DotManager.isInitialized());
        assertTrue(app.isStatusBarTransparent());
        // The config sync: server time, the token step's group (recommended categories) and, with
        // the home ready, the config centre's list.
        for (int i = 0; i < 50 && server.received("/venus/config/checkUpdate").isEmpty(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertFalse(server.received("/lapi/authority/timestamp").isEmpty());
        assertFalse(server.received("/mgapi/live/speedapp/uvList").isEmpty());
        assertFalse(server.received("/venus/config/checkUpdate").isEmpty());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
