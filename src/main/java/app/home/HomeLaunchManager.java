/*
 * Starts the home-screen launch steps for MainActivity: scheduleLaunch posts startLaunchFlow to
 * the main thread, which triggers the home popups and then initialises device utilities with the
 * application context.
 */
package app.home;

import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.rush.home.MainActivity;

import freeflow.core.DeviceUtils;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 首页启动流程管理器
 */
public class HomeLaunchManager {

    public static final String TAG = "HomeLaunchManager";
    /**
     * Created with the same activity, so popups are shown on the screen that started the launch.
     */
    public HomeDialogManager dialogManager;

    public HomeLaunchManager(MainActivity activity) {
        this.dialogManager = new HomeDialogManager(activity);
    }

    /**
     * 执行首页启动流程
     */
    public void scheduleLaunch() {
        prepareLaunch();

        // observeOn posts the callback to the main thread, so startLaunchFlow runs later on the
        // main thread even when scheduleLaunch is called there.
        Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean ready) {
                        startLaunchFlow();
                    }
                });
    }

    private void prepareLaunch() {}

    private void startLaunchFlow() {
        dialogManager.showHomeDialogs();
        DeviceUtils.init(DYBaseApplication.getInstance());
    }
}
