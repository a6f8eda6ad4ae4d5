package com.evmeto.rush.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.rush.setting.activity.AboutActivity;
import com.evmeto.rush.setting.activity.FeedBackActivity;
import com.evmeto.rush.setting.activity.PrivacyActivity;
import com.evmeto.rush.setting.activity.SetupActivity;
import com.evmeto.rush.setting.view.SettingToggleLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localserver.LocalServer;

/** The settings screen opened from the My tab: switches stored for the player, cache cleared, feedback sent, privacy switches on the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private LocalServer server;

    @Before
    public void start() throws Exception {
        user.UserEnv env = new user.UserEnv();
        server = env.server;
        user.UserEnv.startRouter();
        env.loginAs("1001");
    }

    @After
    public void stop() throws Exception {
        user.UserEnv.resetClickGuard();
        user.UserEnv.stopServer(server);
    }

    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 60 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private SetupActivity openSettings() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().<IModuleSettingsProvider>navigation(IModuleSettingsProvider.class).startSetupActivity(home);
        return next(home, SetupActivity.class);
    }

    @Test
    public void switchesAreStoredForThePlayerCacheIsClearedAndFeedbackIsSent() throws Exception {
        app.util.FileUtil.getAppCacheDir().mkdirs();
        java.nio.file.Files.write(new java.io.File(app.util.FileUtil.getAppCacheDir(), "cached").toPath(), new byte[1024 * 1024]);
        app.roomlist.HistoryDao.getInstance().saveLastTime("2001"); // a room watched
        SetupActivity setup = openSettings();
        android.widget.TextView cacheSize = setup.findViewById(R.id.cache_size_txt);
        assertEquals("1.00MB", cacheSize.getText().toString());
        IModuleSettingsProvider settings = DYRouter.getInstance().navigation(IModuleSettingsProvider.class);
        boolean hard = settings.isHardDecode();
        setup.findViewById(R.id.hard_decode_layout).performClick();
        assertEquals(!hard, settings.isHardDecode());
        boolean inFloat = settings.isPlayInFloat();
        setup.findViewById(R.id.float_play_layout).performClick();
        assertEquals(!inFloat, settings.isPlayInFloat());

        setup.findViewById(R.id.clearCacheLl).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.evmeto.rush.R.id.cm_dialog_right_btn).performClick();
        await(() -> "0.00MB".equals(cacheSize.getText().toString()));
        await(() -> !server.received("/Livenc/User/clearViewHistory").isEmpty() && app.roomlist.HistoryDao.getInstance().getRoomIds().isEmpty());

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the next tap comes after the fast-click window
        setup.findViewById(R.id.feedbackLl).performClick();
        FeedBackActivity feedback = next(setup, FeedBackActivity.class);
        ((EditText) feedback.findViewById(R.id.edit_suggest)).setText("lag");
        feedback.findViewById(R.id.commit).performClick();
        await(() -> !server.received("/api/v1/report_message").isEmpty());
        assertTrue(server.received("/api/v1/report_message").get(0).param("content").startsWith("lagEMAI:"));
        await(feedback::isFinishing);
    }

    @Test
    public void privacyRecommendSwitchFollowsTheServerAndIsSentBack() throws Exception {
        SetupActivity setup = openSettings();
        setup.findViewById(R.id.privacyLl).performClick();
        PrivacyActivity privacy = next(setup, PrivacyActivity.class);
        SettingToggleLayout liveRec = privacy.findViewById(R.id.item_live_rec_toggle);
        await(() -> !server.received("/japi/universe/userSwitch/getSwitch").isEmpty());
        ShadowLooper.idleMainLooper();
        assertTrue(liveRec.isChecked());

        liveRec.performClick();
        assertFalse(liveRec.isChecked());
        await(() -> server.received("/japi/universe/userSwitch/setSwitch").stream().anyMatch(r -> "0".equals(r.param("recommendSwitch"))));
    }

    @Test
    public void aboutShowsTheVersionAndTheUpdateCheckSaysItIsTheLatest() throws Exception {
        SetupActivity setup = openSettings();
        setup.findViewById(R.id.aboutLl).performClick();
        AboutActivity about = next(setup, AboutActivity.class);
        String version = ((android.widget.TextView) about.findViewById(R.id.about_version)).getText().toString();
        assertTrue(version, version.contains(app.util.AppInfoUtils.getVersionName()));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the next tap comes after the fast-click window
        localserver.WebShareRoutes.latestVersionCode = app.util.AppInfoUtils.getVersionCode();
        try {
            setup.findViewById(R.id.updateLl).performClick();
            await(() -> "已经是最新版本".equals(user.UserEnv.lastToast()));
        } finally {
            localserver.WebShareRoutes.latestVersionCode = 999999;
        }
    }

    @Test
    public void deleteAccountOpensTheUsersDeletionPageOnTheServer() throws Exception {
        SetupActivity setup = openSettings();
        setup.findViewById(R.id.delAccountLl).performClick();
        com.evmeto.module.webview.H5WebActivity page = next(setup, com.evmeto.module.webview.H5WebActivity.class);
        String url = Shadows.shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.url() + "/H5nc/welcome/to?token=" + user.session.UserManager.getInstance().getToken() + "&id=115&"));
        assertEquals(setup.getString(R.string.m_setting_del_account), ((android.widget.TextView) page.findViewById(R.id.txt_title)).getText().toString());
    }
}
