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

/** The user part's tests: the stand-in server, the net stack pointed at it, the router and a fresh session store. */
public final class UserEnv {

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
        server = LocalServer.start(0);
        users = UserRoutes.last;
        System.setProperty(ServerSetting.PROPERTY, server.url());
        AppConfig.application = RuntimeEnvironment.getApplication();
        RushLauncher.startRush(AppConfig.application, new NetConfig());
        imageapi.ImageLoader.init(AppConfig.application);
        UserManager.instance = null;
        DYRouter.hasInit = false;
        DYRouter.init(AppConfig.application);
        if (DYRouter.getInstance().navigation(IModuleFollowProvider.class) == null) {
            DYRouter.addNameRoute(IModuleFollowProvider.class.getName(), NoFollow.class);
        }
    }

    /** Logs the user in as the server's session for it would. */
    public void loginAs(String uid) {
        UserManager.getInstance().saveToken(JSON.parseObject(JSON.toJSONString(users.ssoToken(users.users.get(uid))),
                SsoTokenBean.class));
        UserManager.getInstance().saveUser(JSON.parseObject(JSON.toJSONString(users.userJson(users.users.get(uid))),
                com.evmeto.module.user.bean.UserBean.class));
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
        server.stop();
    }
}
