/*
 * Delays showing a room ad. start reads a delay in seconds from the ad's ec bean and posts a task
 * on a handler tied to the view's Activity, and the task calls showAd when it fires. cancel drops
 * the pending task through the same handler.
 */
package com.evmeto.sdk.ad.douyu.room.strategy.impl;

import android.app.Activity;

import app.util.NumberUtils;
import com.evmeto.lib.utils.handler.DYIMagicHandler;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.sdk.ad.douyu.room.strategy.IDelayStrategy;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;
import com.orhanobut.logger.MasterLog;

/**
 * Describe: 广告延时策略实现 - 直播流进入直播间之后一段时间才展示
 */
public class DelayStrategy implements DYIMagicHandler, IDelayStrategy {
    private static final int DEFAULT_DELAY_SECONDS = 60;

    private Runnable delayTask;

    @Override
    public void start(final IObtaNixView view) {
        // Without an ec bean or an Activity context nothing is posted, so this strategy never
        // triggers showAd.
        if (view == null || view.getDyAdInfo() == null || view.getDyAdInfo().getEcBean() == null || !(view.getContext() instanceof Activity)) {
            return;
        }
        // Seconds to milliseconds, with 60 passed as the parser default; for example, dls "15"
        // gives 15000 ms.
        int delayMillis = NumberUtils.parseIntOrDefault(view.getDyAdInfo().getEcBean().getDls(), DEFAULT_DELAY_SECONDS) * 1000;
        MasterLog.infoWithTag("ModuleAD", view.getClassName() + " delay time:" + delayMillis);
        delayTask = new Runnable() {
            @Override
            public void run() {
                MasterLog.infoWithTag("ModuleAD", view.getClassName() + " delay time over");
                view.showAd();
            }
        };
        DYMagicHandlerFactory.getHandler((Activity) view.getContext(), this).postDelayed(delayTask, delayMillis);
    }

    @Override
    public void cancel(IObtaNixView view) {
        // Acts only after start has posted a task; the view must still carry the same Activity to
        // reach the handler.
        if (delayTask != null) {
            DYMagicHandlerFactory.getHandler((Activity) view.getContext(), this).clear();
            delayTask = null;
        }
    }
}
