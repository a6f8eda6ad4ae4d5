package com.evmeto.rush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import app.privacy.PrivacyDialog;
import com.evmeto.module.webview.H5WebActivity;
import com.evmeto.rush.customize.CustomizeCategoryActivity;
import com.evmeto.liveplayer.activity.PlayerActivity;
import com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity;
import org.robolectric.shadows.ShadowSystemClock;
import com.evmeto.rush.roomlist.activity.SecondCategoryInfoActivity;
import com.evmeto.rush.home.MainActivity;
import com.evmeto.rush.splash.GuideActivity;
import com.evmeto.rush.splash.launcher.DYLauncherActivity;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;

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
import app.device.SecureControl;
import web.WebSpConfig;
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

    // One server for the class: the app points its hosts at it once, when stage 1 runs.
    private static LocalServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        // Earlier test classes of this JVM turn the dot SDK off or leave their own: this process starts without one.
        dot.DotManager.setEnabled(true);
        dot.DotManager.sDotManager = null;
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    @Before
    public void pauseFrames() {
        // The APM's frame counter re-posts itself each frame; frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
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

        // The user has allowed what the system settings list for the app (the permissions it declares).
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        KVStore.getDefault().encodeBoolean("key_has_click_know_privacy", true);
        // As the launcher does once consent is stored.
        SecureControl.getInstance().enable();
        app.addListener(() -> true);
        for (int i = 0; i < 50 && server.received("/japi/app/did/android").isEmpty(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertFalse("stage 1 registers the device", server.received("/japi/app/did/android").isEmpty());
        assertTrue(dot.DotManager.isInitialized());
        assertNotNull("stage 1 refreshes the app's user info", userinfo.UserInfoHolder.instance.deviceId);
        assertTrue(app.isStatusBarTransparent());
        // The config sync: server time, the token step's group (recommended categories) and, with
        // the home ready, the config centre's list.
        for (int i = 0; i < 100 && (server.received("/live/android/isInHardDecodeWhiteList").isEmpty()
                || new WebSpConfig().getString(WebSpConfig.DOMAIN_LIST_KEY).isEmpty()); i++) {
            idle();
            Thread.sleep(100);
        }
        assertFalse(server.received("/lapi/authority/timestamp").isEmpty());
        assertFalse(server.received("/mgapi/live/speedapp/uvList").isEmpty());
        assertFalse(server.received("/venus/config/checkUpdate").isEmpty());
        // The configs the list names run: start config, hard-decode list, and the static H5 token domains.
        assertFalse(server.received("/package/android_start.json").isEmpty());
        assertFalse(server.received("/live/android/isInHardDecodeWhiteList").isEmpty());
        assertEquals("{\"list\":[\"h5.example\"]}", new WebSpConfig().getString(WebSpConfig.DOMAIN_LIST_KEY));
    }

    @Test
    public void aa_withThePhoneStateAllowedTheStartRegistersForPushAndTheClientIdReachesTheServer() throws Exception {
        String clientId = app.push2.PushManager2.getInstance().token;
        assertNotNull("the push SDK issued a client id at start", clientId);
        DYRouter.getInstance().navigation(com.evmeto.module.base.provider.IModulePushProvider.class).syncPushState(); // as a login does
        for (int i = 0; i < 50 && server.received("/mgapi/pushnc/cid/upload").isEmpty(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertEquals(clientId, server.received("/mgapi/pushnc/cid/upload").get(0).param("cid"));
    }

    @Test
    public void b_launcherAsksForConsentThenOpensTheInterestPickerOnceAndLaterTheHome() {
        Activity refused = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // Refusing ends the process: the exit is caught here so the test's JVM stays up.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            consentDialog().findViewById(R.id.disagree).performClick();
            fail("refusing exits the app");
        } catch (SecurityException exited) {
            assertTrue(refused.isFinishing());
        } finally {
            System.setSecurityManager(null);
        }
        assertFalse(KVStore.getDefault().getBoolean("key_has_click_know_privacy", false));

        Activity first = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        consentDialog().findViewById(R.id.agree).performClick();
        idle();
        assertEquals(CustomizeCategoryActivity.class.getName(), next(first).getComponent().getClassName());
        assertTrue(first.isFinishing());

        Activity later = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(MainActivity.class.getName(), next(later).getComponent().getClassName());
    }

    @Test
    public void c_homeHasThreeTabsRunsItsDeferredWorkAndBackKeepsItRunning() throws Exception {
        KVStore.getDefault().encodeBoolean("key_has_click_know_privacy", true);
        org.robolectric.android.controller.ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = shown.get();
        home.onWindowFocusChanged(true);
        // Once focused and the live tab has its columns, the deferred work runs: update check and home dialogs.
        for (int i = 0; i < 50 && server.received("/mgapi/live/speedapp/getBootPage").isEmpty(); i++) {
            idle();
            Thread.sleep(100);
        }
        assertTrue(home.isLazyLoaded);
        assertFalse(server.received("/venus/release/android/checkUpdate").isEmpty());
        assertFalse(server.received("/mgapi/livenc/speedapp/channel/rec").isEmpty());
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < home.bottomTab.getChildCount(); i++) {
            titles.append(user.UserEnv.texts(home.bottomTab.getChildAt(i)));
        }
        assertEquals("Live|Follow|Me|", titles.toString());
        home.bottomTab.getChildAt(2).performClick();
        assertEquals(2, home.mViewPager.getCurrentItem());
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // Stopping ends the hint polling the deferred work started.
        shown.pause().stop().destroy();
    }

    @Test
    public void d_deepLinksOpenTheMoneyTabOrTheirPageOrRoom() {
        KVStore.getDefault().encodeBoolean("key_has_click_know_privacy", true);
        Activity launcher = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("rush://open?type=3")));
        Intent money = next(launcher);
        assertEquals(MainActivity.MONEY_PAGE, money.getStringExtra(MainActivity.INTENT_PAGE_KEY));
        assertFalse(launcher.isFinishing());
        MainActivity home = Robolectric.buildActivity(MainActivity.class, money).setup().get();
        assertEquals(2, home.mViewPager.getCurrentItem());

        // type 4: a page on one of the web page's own hosts; any other host stays closed.
        Intent page = routed("rush://open?type=4&url=http%3A%2F%2Fwww.live.example%2Fa");
        assertEquals(H5WebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.toUri(0).contains("www.live.example"));
        assertNull(routed("rush://open?type=4&url=http%3A%2F%2Fother.example%2Fa"));
        Intent list = routed("rush://open?type=2&cateId=201&cateName=Music&isVertical=1");
        assertEquals(SecondCategoryInfoActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("201", list.getStringExtra("cid"));
        assertTrue(list.getBooleanExtra("isVertical", false));
        // type 5: an in-app page by id, on the API host with the signed welcome path.
        Intent web = routed("rush://open?type=5&id=77");
        assertEquals(H5WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").matches(".*/H5nc/welcome/to\\?.*&id=77&.*"));
        // type 1: a room; a plain one opens the video room, a vertical one the mobile room. Rooms open
        // behind a fast-tap guard, whose last time may come from another test's clock.
        user.UserEnv.resetClickGuard();
        Intent room = routed("rush://open?type=1&roomId=3001");
        assertEquals(PlayerActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("3001", room.getStringExtra("room_id"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        Intent vertical = routed("rush://open?type=1&roomId=3002&isVertical=1");
        assertEquals(MobilePlayerActivity.class.getName(), vertical.getComponent().getClassName());
    }

    @Test
    public void f_aHomeTabDotIsKeptWhenTheAppGoesToTheBackgroundAndPostedByTheFlush() throws Exception {
        KVStore.getDefault().encodeBoolean("key_has_click_know_privacy", true);
        // The platform creates the manifest's providers as the process starts; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        org.robolectric.android.controller.ActivityController<MainActivity> shown = Robolectric.buildActivity(MainActivity.class).setup();
        shown.get().bottomTab.getChildAt(2).performClick();
        String tabDot = "\"ac\":\"100700901001\",\"d\":\"" + dot.DotManager.sDotInterface.getDeviceId() + "\",\"e\":1,\"ext\":{\"_b_name\":\"my\"}";
        shown.pause().stop();
        for (int i = 0; i < 50 && !KVStore.create(dot.DotManager.TAG).getStringValue("new_dot_cache").contains(tabDot); i++) {
            idle();
            Thread.sleep(100);
        }
        assertTrue(KVStore.create(dot.DotManager.TAG).getStringValue("new_dot_cache").contains(tabDot));
        // What the flush timer does (15 s after the start, then every 120 s).
        dot.DotManager.getInstance().notifyForeground();
        for (int i = 0; i < 50 && !server.received("/fish3/app").toString().contains(tabDot); i++) {
            Thread.sleep(100);
        }
        assertTrue(server.received("/fish3/app").toString().contains(tabDot));
        shown.destroy();
    }

    /** What the home opens for a link that the launcher handed to it. */
    private static Intent routed(String link) {
        Activity launcher = launch(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        return next(Robolectric.buildActivity(MainActivity.class, next(launcher)).setup().get());
    }

    @Test
    public void e_guidePageOpensTheInterestPickerOnceThenTheHome() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.views.get(0).findViewById(R.id.img_just_do).performClick();
        assertEquals(CustomizeCategoryActivity.class.getName(), next(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        again.views.get(0).findViewById(R.id.img_just_do).performClick();
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }

    @Test
    public void f_aLoggedInUserIsStillLoggedInWhenTheLauncherStartsTheAppAgain() throws Exception {
        KVStore.getDefault().encodeBoolean("key_has_click_know_privacy", true);
        com.evmeto.module.user.login.LoginActivity login = Robolectric.buildActivity(com.evmeto.module.user.login.LoginActivity.class).setup().get();
        ((android.widget.CheckBox) login.findViewById(R.id.cb_agreements)).setChecked(true);
        ((android.widget.EditText) login.findViewById(R.id.edit_phone)).setText("13800000001");
        ((android.widget.EditText) login.findViewById(R.id.edit_password)).setText("secret1");
        login.findViewById(R.id.tv_login).performClick();
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            idle();
            Thread.sleep(50);
        }
        IModuleUserProvider users = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        assertTrue(users.isVip());

        launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue("still logged in", users.isVip());
        int registered = server.received("/japi/app/did/android").size();
        appconfig.DeviceRegistrar.registerDevice(RuntimeEnvironment.getApplication()); // as a start without a kept device id does
        for (int i = 0; i < 50 && server.received("/japi/app/did/android").size() == registered; i++) {
            Thread.sleep(100);
        }
        assertEquals(user.session.UserManager.getInstance().getToken(), server.received("/japi/app/did/android").get(registered).param("token"));
        users.logout();
    }

    private static Activity launch(Intent intent) {
        Activity activity = Robolectric.buildActivity(DYLauncherActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyDialog && dialog.isShowing());
        return dialog;
    }

    private static Intent next(Activity activity) {
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
