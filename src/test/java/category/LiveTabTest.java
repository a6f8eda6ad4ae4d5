package category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

import app.config.NetConfig;
import app.config.ServerSetting;
import app.context.AppConfig;
import app.ui.RushLauncher;
import appinit.AdSdkInitializer;
import imageapi.ImageLoader;
import localserver.LocalServer;
import roomlist4.LiveRecFragment;

/**
 * Home live tab (MainActivity page 0): the columns and the recommend feed come from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.evmeto.reminder.MyReminderActivityTest.App.class)
public class LiveTabTest {
    private LocalServer server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    private static void waitFor(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The follow module's provider (not built on this branch): no follow states. */
    public static class Follow implements com.evmeto.module.base.provider.IModuleFollowProvider {
        public void init(android.content.Context c) { }
        public void openFollowPage(android.app.Activity a) { }
        public void openFollowList(android.content.Context c) { }
        public void clearFollowCache(android.content.Context c) { }
        public void setFollowNotify(boolean o) { }
        public void refreshFollowList() { }
        public rx.Observable<com.evmeto.module.base.model.NumberConfusionBean> fetchConfusionCount(String u) { return rx.Observable.just(null); }
        public rx.Observable<com.evmeto.module.base.model.NumberConfusionBean> fetchConfusionNumber(String u) { return rx.Observable.just(null); }
        public rx.Observable<String> fetchFollowTip(String uid) { return null; }
        public rx.Observable<java.util.Map<String, String>> fetchFollowDetail(String uid) { return rx.Observable.just(new java.util.HashMap<String, String>()); }
        public rx.Observable<java.util.Map<String, String>> fetchFollowInfo(String uid) { return null; }
        public rx.Observable<String> getFollowStatus(android.content.Context c, String uid) { return null; }
        public rx.Observable<Boolean> checkFollowed(String uid) { return null; }
        public rx.Observable<String> getFollowMessage(String uid) { return null; }
        public boolean isFollowEnabled() { return true; }
    }

    @Test
    public void columnsAndRecommendFeed() throws Exception {
        server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        AppConfig.application = RuntimeEnvironment.getApplication();
        RushLauncher.startRush(AppConfig.application, new NetConfig());
        ImageLoader.init(AppConfig.application);
        com.evmeto.lib.dyrouter.api.DYRouter.addNameRoute(com.evmeto.module.base.provider.IModuleFollowProvider.class.getName(), Follow.class);
        com.evmeto.lib.dyrouter.api.DYRouter.init(AppConfig.application);
        app.talvotia.TalvotiaManager.init(new app.talvotia.TalvotiaConfig.Builder().build());
        final String url = server.url();
        dot.DotManager.sDotManager = null;
        dot.DotManager.init(AppConfig.application, new dot.DotConfig() {
            public String getDotUrl() { return url + "/black/list"; }
            public String getDeviceId() { return "did-1"; }
            public long getServerTimeMillis() { return 1700000000000L; }
            public String getVersionTag() { return "v3.1.2"; }
            public String getUserId() { return "42"; }
            public java.util.List<app.dot.cache.DotCacheRule> getCacheRules() { return java.util.Collections.emptyList(); }
            public String getServerUrl() { return url + "/fish3/app"; }
            public okhttp3.OkHttpClient getOkHttpClient() { return null; }
            public void log(String tag, String message) { }
            public com.evmeto.sdk.dot2.Dot processDot(com.evmeto.sdk.dot2.Dot dot) { return dot; }
        });
        new AdSdkInitializer().initialize(AppConfig.application);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(com.evmeto.rush.R.style.AppTheme);
        CategoryFragment fragment = CategoryFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        waitFor(() -> fragment.pagerAdapter.getCount() > 1);

        // the recommend page, then one column per first-level category of the data set
        assertEquals(4, fragment.pagerAdapter.getCount());
        assertEquals("Games", String.valueOf(fragment.pagerAdapter.getPageTitle(1)));
        LiveRecFragment rec = (LiveRecFragment) fragment.pagerAdapter.getItem(0);
        waitFor(() -> rec.getItems() != null && !rec.getItems().isEmpty());
        assertFalse(rec.getItems().isEmpty());
    }
}
