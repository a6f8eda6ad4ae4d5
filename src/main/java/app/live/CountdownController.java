/*
 * Runs one shared countdown that ends a live session after a chosen number of minutes.
 * startCountdown maps an index into minuteOptions to a CountDownTimer. The timer passes each
 * one-second tick to the registered listeners and, once the remaining time falls inside a warning
 * window, shows a toast once per run. On finish it notifies the listeners, clears the selection,
 * stops the live session through the module provider and closes the live activities. stop cancels
 * the timer and calls onFinish on each listener, but it does not end the session.
 */
package app.live;

import android.os.CountDownTimer;
import android.text.TextUtils;

import app.context.AppConfig;
import app.ui.ActivityStackManager;
import app.util.ToastUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleLiveProvider;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.module.base.R;

/**
 * 倒计时控制器
 * 单例模式，管理直播倒计时功能
 */
public class CountdownController {

    /**
     * Set lazily by getInstance.
     */
    public static CountdownController INSTANCE;

    /**
     * 倒计时时间选项（分钟）
     * 0: 不设置
     * 15: 15分钟
     * 30: 30分钟
     * 45: 45分钟
     * 60: 60分钟
     */
    public int[] minuteOptions = {0, 15, 30, 45, 60};

    /**
     * CountDownTimer 实例
     */
    public CountDownTimer timer;

    /**
     * Listeners that receive every tick and the finish callback; addListener keeps duplicates out.
     */
    public List<CountdownListener> listeners;

    /**
     * 倒计时提示时间（毫秒）
     * 调试模式：30秒
     * 正式环境：120秒（2分钟）
     */
    public static final int DEFAULT_INTERVAL_MS = 2 * 60 * 1000; // 2分钟

    /**
     * 当前选择的索引
     */
    public int selectedIndex;

    /**
     * Gates the warning toast: showFinishWarning clears it after showing the toast, and each
     * startCountdown sets it back to true.
     */
    public boolean active = true;

    /**
     * Only the list is created here; selectedIndex starts at 0, which means no countdown, and
     * timer starts as null.
     */
    public CountdownController() {
        listeners = new ArrayList<>();
    }

    /**
     * 获取单例实例
     */
    public static CountdownController getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, and the
        // inner check stops two racing threads from each creating one.
        if (INSTANCE == null) {
            synchronized (CountdownController.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CountdownController();
                }
            }
        }
        return INSTANCE;
    }



    /**
     * 重置状态
     */
    private void resetState() {
        // Runs from onFinish after the timer has completed, so the timer is only dropped, not
        // cancelled; getSelectedIndex then reports 0.
        selectedIndex = 0;
        if (timer != null) {
            timer = null;
        }
        // 结束直播
        finishLive();
    }

    /**
     * 启动倒计时
     *
     * @param index 倒计时时间索引
     */
    public void startCountdown(int index) {
        // 取消之前的定时器
        if (timer != null) {
            // Cancelling first keeps at most one timer running, so calling this again restarts
            // with the new length instead of stacking timers.
            timer.cancel();
            timer = null;
        }

        selectedIndex = index;

        // 已关闭
        if (index == 0) {
            // Index 0 turns the countdown off: the old timer is already cancelled and no new one
            // starts; unlike stop, listeners get no onFinish here.
            return;
        }

        // 计算倒计时时长（毫秒）
        long time = 60 * 1000 * minuteOptions[index];
        // Example: index 2 gives 60*1000*30 = 1,800,000 ms. In debug this becomes 120,000 ms with
        // a 30,000 ms warning window; otherwise the window is DEFAULT_INTERVAL_MS, 120,000 ms. An
        // index outside 0–4 throws after the old timer is already cancelled and selectedIndex is
        // already set.
        final int interval;

        if (AppConfig.debug) {
            // 调试模式：加速测试，缩短时间
            time = time / 15; // 加速15倍
            interval = 30 * 1000; // 30秒
        } else {
            interval = DEFAULT_INTERVAL_MS;
        }

        // CountDownTimer delivers its callbacks through a Handler on the thread that creates it,
        // so this call needs a thread with a Looper.
        timer = new CountDownTimer(time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                for (CountdownListener listener : listeners) {
                    listener.onTick(millisUntilFinished);
                }

                // 剩余时间不足提示时间时提示即将结束
                if (active && millisUntilFinished <= interval) {
                    // Checked on every tick inside the window until showFinishWarning clears
                    // active; if that method shows nothing, the check repeats on the next tick.
                    showFinishWarning();
                }
            }

            @Override
            public void onFinish() {
                // Listeners hear onFinish before resetState stops the live session.
                for (CountdownListener listener : listeners) {
                    listener.onFinish();
                }
                // 重置状态
                resetState();
            }
        }.start();

        // Re-arms the warning for the run just started.
        active = true;
    }

    /**
     * 显示即将结束的提示
     */
    private void showFinishWarning() {
        // The top activity is cast to SoraActivity so its page name can be compared with
        // LIVE_ACTIVITY, which picks the branch.
        SoraActivity curActivity = (SoraActivity) ActivityStackManager.getInstance().getTopActivity();

        // 如果在直播页面，只显示Toast提示
        if (TextUtils.equals(curActivity.getPageName(), LiveConstants.LIVE_ACTIVITY)) {
            ToastUtils.showShortResToast(R.string.m_setting_countdown_will_finish);
            active = false;
            return;
        }

        // 如果不在直播页面但直播正在进行，也显示Toast
        IModuleLiveProvider mLiveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        // Off the live page, the toast shows only while the provider reports live mode; otherwise
        // active stays true and the next tick tries again.
        if (mLiveProvider != null && mLiveProvider.isLiveMode()) {
            ToastUtils.showShortResToast(R.string.m_setting_countdown_will_finish);
            active = false;
        }
    }

    /**
     * 结束直播
     */
    private void finishLive() {
        // 通过模块化接口停止直播
        IModuleLiveProvider mLiveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        // The provider lookup can return null; the activity cleanup below runs either way.
        if (mLiveProvider != null) {
            mLiveProvider.stopLive();
        }

        // 关闭所有相关Activity
        ActivityStackManager.getInstance().finishLiveActivities();
    }

    /**
     * 倒计时事件监听器
     */
    public interface CountdownListener {
        /**
         * 每秒回调
         *
         * @param millisUntilFinished 剩余毫秒数
         */
        void onTick(long millisUntilFinished);

        /**
         * 倒计时结束回调
         */
        void onFinish();
    }

    /**
     * 添加事件监听器
     */
    public void addListener(CountdownListener listener) {
        // contains compares with equals, so adding the same listener twice registers it once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * 移除事件监听器
     */
    public void removeListener(CountdownListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * 获取当前选择的索引
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 停止倒计时
     */
    public void stop() {
        // Listeners get onFinish even when no timer was running, and the live session is not
        // stopped.
        selectedIndex = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // 通知监听器
        for (CountdownListener listener : listeners) {
            listener.onFinish();
        }
    }


}
