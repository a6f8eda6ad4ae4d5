package user;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.user.bean.SsoTokenBean;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.model.NumberConfusionBean;
import rx.Observable;

import app.config.NetConfig;
import app.config.ServerSetting;
import app.context.AppConfig;
import app.ui.RushLauncher;
import localserver.LocalServer;
import localserver.UserRoutes;
import user.session.UserManager;

/** The user part's tests: the stand-in server, the net stack pointed at it, the router and a fresh session store; its static helpers serve every part's tests. */
public final class UserEnv {

    /** The base application without the start chain (SoraApplication is not built yet); screens read it. */
    public static class App extends com.evmeto.module.base.DYBaseApplication {
        public void onCreate() { }
        public void initModules() { }
        public void initLibraries() { }
        public void initBaseComponents() { }
        public boolean isStatusBarTransparent() { return false; }
    }

    /** The follow module's provider while that module is not built: the My tab asks it to refresh. */
    public static class NoFollow implements IModuleFollowProvider {
        public void openFollowPage(Activity activity) { }
        public void openFollowList(Context context) { }
        public void clearFollowCache(Context context) { }
        public void setFollowNotify(boolean open) { }
        public void refreshFollowList() { }
        public Observable<NumberConfusionBean> fetchConfusionCount(String url) { return null; }
        public Observable<NumberConfusionBean> fetchConfusionNumber(String url) { return null; }
        public Observable<String> fetchFollowTip(String uid) { return null; }
        public Observable<Map<String, String>> fetchFollowDetail(String uid) { return null; }
        public Observable<Map<String, String>> fetchFollowInfo(String uid) { return null; }
        public Observable<String> getFollowStatus(Context context, String uid) { return null; }
        public Observable<Boolean> checkFollowed(String uid) { return null; }
        public Observable<String> getFollowMessage(String uid) { return null; }
        public boolean isFollowEnabled() { return false; }
    }

    public final LocalServer server;
    public final UserRoutes users;

    public UserEnv() throws Exception {
        server = startServer();
        users = UserRoutes.last;
        imageapi.ImageLoader.init(AppConfig.application);
        UserManager.instance = null;
        dot.DotManager.setEnabled(false); // the dot SDK is set up by the start chain, not here
        com.evmeto.module.base.DYBaseApplication.isRefreshingToken = false; // an earlier test's refresh
        resetClickGuard();
        DYRouter.hasInit = false;
        DYRouter.init(AppConfig.application);
        if (DYRouter.getInstance().navigation(IModuleFollowProvider.class) == null) {
            DYRouter.addNameRoute(IModuleFollowProvider.class.getName(), NoFollow.class);
        }
        if (DYRouter.getInstance().navigation(com.evmeto.module.base.provider.IModuleAppProvider.class) == null) {
            DYRouter.addNameRoute(com.evmeto.module.base.provider.IModuleAppProvider.class.getName(), NoApp.class);
        }
    }

    /** The app module's provider while the start chain is not built: no start config, defaults everywhere. */
    public static class NoApp implements com.evmeto.module.base.provider.IModuleAppProvider {
        public com.evmeto.module.base.model.StartConfigBean getStartConfig() { return null; }
        public void refreshConfig() { }
        public String getAppVersion() { return "1.0"; }
        public boolean isUpgradeRequired() { return false; }
        public boolean isNightMode() { return false; }
        public void initSdk(Context context) { }
        public void clearCache() { }
        public void preloadData(Context context) { }
        public boolean isReady() { return true; }
        public boolean isTeenagerMode() { return false; }
        public void openPrivacyPolicy(Activity activity) { }
        public Float getFontScale() { return 1f; }
        public boolean isDebugMode() { return false; }
        public float getApmReportRate() { return 0; }
        public com.evmeto.module.base.model.ChannelRecommend getRecommendChannel() { return null; }
        public boolean isPrivacyAgreed() { return true; }
    }

    /** The text of the last toast (the app's toasts carry their own text view). */
    public static String lastToast() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null) return null;
        if (toast.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
        views.add(toast.getView());
        while (!views.isEmpty()) {
            android.view.View v = views.poll();
            if (v instanceof android.widget.TextView) return ((android.widget.TextView) v).getText().toString();
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) views.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        return null;
    }

    /** Logs the user in as the server's session for it would. */
    public void loginAs(String uid) {
        UserManager.getInstance().saveToken(JSON.parseObject(JSON.toJSONString(users.ssoToken(users.users.get(uid))),
                SsoTokenBean.class));
        UserManager.getInstance().saveUser(JSON.parseObject(JSON.toJSONString(users.userJson(users.users.get(uid))),
                com.evmeto.module.user.bean.UserBean.class));
    }

    /** The stand-in server on a free loopback port, the app's setting pointed at it and its net stack started. */
    public static LocalServer startServer() throws java.io.IOException {
        LocalServer server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        AppConfig.application = RuntimeEnvironment.getApplication();
        RushLauncher.startRush(AppConfig.application, new NetConfig());
        return server;
    }

    /** The image loader, the route facade and the router's own providers without a push module; the dot SDK off. */
    public static void startRouter() {
        imageapi.ImageLoader.init(AppConfig.application);
        app.router.RouteFacade.init(AppConfig.application);
        app.router.RouteRegistry.providerInstances.clear();
        dot.DotManager.setEnabled(false); // the dot SDK is set up by the start chain, not here
        DYRouter.initCache();
        DYRouter.addNameRoute(com.evmeto.module.base.provider.IModulePushProvider.class.getName(),
                com.evmeto.reminder.MyReminderActivityTest.NoPush.class);
        DYRouter.hasInit = true;
    }

    /** The router's stand-in providers go, the setting is cleared and the server stops. */
    public static void stopServer(LocalServer server) {
        DYRouter.initCache();
        app.router.RouteRegistry.providerInstances.clear();
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    /** Lays the view out on a 480x1600 screen. */
    public static View layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
        return v;
    }

    /** The texts of the TextViews under the view, each followed by "|". */
    public static String texts(View v) {
        return texts(v, false);
    }

    /** The texts the activity shows on a 480x1600 screen (what hidden groups hold left out). */
    public static String screen(Activity act) {
        return texts(layout(act.getWindow().getDecorView()), true);
    }

    private static String texts(View v, boolean shownOnly) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && (!shownOnly || v.getVisibility() == View.VISIBLE) && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i), shownOnly));
        }
        return sb.toString();
    }

    /** The fast-click guard's last time may come from an earlier test's clock: each test starts it over. */
    public static void resetClickGuard() {
        org.robolectric.util.ReflectionHelpers.setStaticField(app.util.ClickUtils.class, "lastClickTime", 0L);
    }

    /** Taps a view after the app's fast-click guard (500 ms) has passed. */
    public static void tap(android.view.View view) {
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        view.performClick();
    }

    /** Runs the main looper until the condition holds (requests run on other threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    public void stop() {
        System.clearProperty(ServerSetting.PROPERTY);
        dot.DotManager.setEnabled(true);
        server.stop();
    }
}
