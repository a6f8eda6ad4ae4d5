package user;

import com.evmeto.lib.dyrouter.api.DYRouter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.NetConfig;
import app.config.ServerSetting;
import app.context.AppConfig;
import app.login.LoginPresenter;
import app.ui.RushLauncher;
import localserver.LocalServer;
import localserver.UserRoutes;
import user.session.UserManager;

/** The user part's tests: the stand-in server, the net stack pointed at it, the router and a fresh session store; its static helpers serve every part's tests. */
public final class UserEnv {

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

    /** Logs the user in against the stand-in as the login screen does: its presenter posts the login, keeps the token, then fetches and keeps the user. */
    public void loginAs(String uid) {
        UserRoutes.User user = users.users.get(uid);
        LoginPresenter.LoginParams params = LoginPresenter.LoginParams.forNickname(user.nickname, "");
        params.password = user.pwdMd5; // the screen sends the password's hash, which is all the server keeps
        new LoginPresenter(null, null).login(params);
        try {
            waitFor(() -> UserManager.getInstance().getUserInfo().isLogin);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        if (!UserManager.getInstance().getUserInfo().isLogin) throw new IllegalStateException("login of " + uid + " failed");
    }

    /** The stand-in server on a free loopback port, the app's setting pointed at it and its net stack started. */
    public static LocalServer startServer() throws java.io.IOException {
        LocalServer server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        AppConfig.application = RuntimeEnvironment.getApplication();
        RushLauncher.startRush(AppConfig.application, new NetConfig());
        return server;
    }

    /** The image loader, the route facade and the router's own providers; the dot SDK off. */
    public static void startRouter() {
        imageapi.ImageLoader.init(AppConfig.application);
        app.router.RouteFacade.init(AppConfig.application);
        app.router.RouteRegistry.providerInstances.clear();
        dot.DotManager.setEnabled(false); // the dot SDK is set up by the start chain, not here
        DYRouter.initCache();
        DYRouter.hasInit = true;
    }

    /** The providers and the session this test made go, the setting is cleared and the server stops. */
    public static void stopServer(LocalServer server) {
        DYRouter.initCache();
        app.router.RouteRegistry.providerInstances.clear();
        UserManager.instance = null;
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
        UserManager.instance = null; // the session made here goes
        System.clearProperty(ServerSetting.PROPERTY);
        dot.DotManager.setEnabled(true);
        server.stop();
    }
}
