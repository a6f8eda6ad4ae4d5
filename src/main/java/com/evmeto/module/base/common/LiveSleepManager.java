/*
 * Runs one app-wide sleep countdown that stops live playback and closes live activities when it
 * runs out. Callers pass an index into the minute options. Starting replaces any running timer,
 * and index 0 only turns the timer off. Each tick goes to registered listeners, and a warning
 * toast may appear near the end. A manual stop or a natural finish resets the index to 0 and sends
 * listeners onFinish3, but only the natural finish closes anything.
 */
package com.evmeto.module.base.common;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dyrouter.api.DYRouter;
import app.util.ToastUtils;
import com.evmeto.module.base.DYActivityManager;
import com.evmeto.module.base.SoraActivity;
import com.evmeto.module.base.provider.IModuleLiveProvider;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.module.base.R;

public class LiveSleepManager {
    private static LiveSleepManager instance;
    /**
     * Warning window in release builds: 2 × 60 × 1000 = 120000 ms before the end.
     */
    private static final int warningMillis = 2 * 60 * 1000;

    /**
     * Minutes per selectable index, so index 2 gives 30 minutes; index 0 means off, and an index
     * outside 0–4 throws ArrayIndexOutOfBoundsException when started.
     */
    private int[] minuteOptions = new int[]{0, 15, 30, 45, 60};
    private CountDownTimer timer;
    private int selectedIndex;
    /**
     * Cleared once the warning toast is shown, so it appears only once per run; each start sets it
     * back to true.
     */
    private boolean autoFinishEnabled = true;
    private List<OnCountDownTimerListener> listeners = new ArrayList<>();

    private LiveSleepManager() {

    }

    public static LiveSleepManager getInstance() {
        if (instance == null) {
            synchronized (LiveSleepManager.class) {
                if (instance == null) {
                    instance = new LiveSleepManager();
                }
            }
        }

        return instance;
    }

    public void startSleepTimer(int selectedIndex) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        this.selectedIndex = selectedIndex;

        if (selectedIndex == 0) {
            return;
        }

        long millis = minuteOptions[selectedIndex] * 60 * 1000;

        int beforeMillis;
        if (DYEnvConfig.debug) {
            // Debug builds shorten the run fifteenfold, so 15 minutes becomes 60000 ms, and they
            // warn 30 s before the end.
            millis = millis / 15;
            beforeMillis = 30 * 1000;
        } else {
            beforeMillis = warningMillis;
        }

        timer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                for (OnCountDownTimerListener listener : listeners) {
                    listener.onTick4(millisUntilFinished);
                }

                // If showCountdownWarning finds neither a live room nor playback, the flag stays
                // set and the check repeats on the next tick.
                if (autoFinishEnabled && millisUntilFinished <= beforeMillis) {
                    showCountdownWarning();
                }
            }

            @Override
            public void onFinish() {
                for (OnCountDownTimerListener listener : listeners) {
                    listener.onFinish3();
                }

                onTimerFinish();
            }
        };
        timer.start();
        autoFinishEnabled = true;
    }

    /**
     * Listeners get onFinish3 even when no timer was running; unlike a natural finish, nothing is
     * closed.
     */
    public void stopSleepTimer() {
        selectedIndex = 0;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        for (OnCountDownTimerListener listener : listeners) {
            listener.onFinish3();
        }

    }

    /**
     * Runs from the timer's own onFinish, so the timer is already done and only the reference is
     * dropped.
     */
    private void onTimerFinish() {
        selectedIndex = 0;

        if (timer != null) {
            timer = null;
        }

        finishLiveAndExit();

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void addCountDownListener(OnCountDownTimerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeCountDownListener(OnCountDownTimerListener listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    private void finishLiveAndExit() {
        IModuleLiveProvider provider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (provider != null) {
            provider.stopLivePlay();
        }

        DYActivityManager.getInstance().finishLiveActivities();

    }

    private void showCountdownWarning() {
        // Requires the top activity to be a SoraActivity; outside the live room the toast shows
        // only while the provider reports playback.
        if (TextUtils.equals(((SoraActivity) DYActivityManager.getInstance().getTopActivity()).getActivityTag(), ActivityTag.liveActivityTag)) {
            //在直播间
            ToastUtils.showToastRes(R.string.m_setting_countdown_will_finish);
            autoFinishEnabled = false;
        } else {
            IModuleLiveProvider provider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
            if (provider != null) {
                if (provider.isLivePlaying()) {
                    ToastUtils.showToastRes(R.string.m_setting_countdown_will_finish);
                    autoFinishEnabled = false;
                }
            }
        }

    }

    public interface OnCountDownTimerListener {
        void onTick4(long millisUntilFinished);

        void onFinish3();
    }
}
