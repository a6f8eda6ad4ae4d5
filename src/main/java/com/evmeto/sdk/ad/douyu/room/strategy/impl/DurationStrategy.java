/*
 * Hides a room ad once its configured display time has run out, counted from the first time this
 * ad view class was started under the current request key. The first-start timestamp lives in
 * ObtaNixManager, keyed by the class given to the constructor, so later starts only get the
 * remaining time. The posted task calls hideAd(true).
 */
package com.evmeto.sdk.ad.douyu.room.strategy.impl;

import android.app.Activity;

import app.util.NumberUtils;
import com.evmeto.lib.utils.handler.DYIMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.ObtaNixManager;
import com.evmeto.sdk.ad.douyu.room.strategy.IDurationStrategy;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;
import com.orhanobut.logger.MasterLog;

/**
 * Describe: 广告展示时长策略
 */
public class DurationStrategy implements DYIMagicHandler, IDurationStrategy {
    private Runnable durationTask;
    private Class<? extends IObtaNixView> adClass;

    public DurationStrategy(Class<? extends IObtaNixView> adClass) {
        this.adClass = adClass;
    }

    @Override
    public void start(final IObtaNixView view) {
        if (view == null || view.getDyAdInfo() == null || !(view.getContext() instanceof Activity)) {
            return;
        }
        // Full display window in ms, taken from the ad's showtime field.
        int durationMillis = getShowTimeMillis(view.getDyAdInfo());
        long showTime = ObtaNixManager.getInstance().getShowTime(adClass);
        if (showTime > 0) { // 曾经显示过了
            // Example: showtime "10" gives 10000 ms. A first show 4000 ms ago leaves 6000 ms,
            // while one 12000 ms ago gives -2000, which is clamped below to 0 so the ad hides as
            // soon as the handler runs.
            int hasShowTime = (int) (System.currentTimeMillis() - showTime);
            MasterLog.infoWithTag("ModuleAD", view.getClassName() + " showTime:" + durationMillis + " hasShowTime:" + hasShowTime);
            durationMillis = durationMillis - hasShowTime;
        } else {
            // The first start records the time in ObtaNixManager, where it lasts until the next
            // reset.
            ObtaNixManager.getInstance().recordShowTime(adClass);
        }
        if (durationMillis < 0) {
            durationMillis = 0;
        }
        MasterLog.infoWithTag("ModuleAD", view.getClassName() + " duration time:" + durationMillis);
        durationTask = new Runnable() {
            @Override
            public void run() {
                MasterLog.infoWithTag("ModuleAD", view.getClassName() + " duration time over");
                view.hideAd(true);
            }
        };
        DYMagicHandlerFactory.getHandler((Activity) view.getContext(), this).postDelayed(durationTask, durationMillis);
    }

    @Override
    public void cancel(IObtaNixView view) {
        if (durationTask != null) {
            // Uses the same handler lookup as start and does nothing if no task was posted.
            DYMagicHandlerFactory.getHandler((Activity) view.getContext(), this).clear();
            durationTask = null;
        }
    }

    /**
     * Protected so a subclass can derive the window differently; the seconds value is multiplied
     * by 1000.
     */
    protected int getShowTimeMillis(DyAdInfo ecBean) {
        return NumberUtils.parseInt(ecBean.getShowtime()) * 1000;
    }
}
