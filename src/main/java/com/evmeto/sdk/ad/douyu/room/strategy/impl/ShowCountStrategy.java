/*
 * Caps how often a room ad shows per day. recordShow stamps the time and increments a persisted
 * counter, and canShow compares that counter with the ec bean's dlmt limit. The day is judged from
 * the last recorded show, so the first canShow on a new day zeroes the counter and allows the
 * show.
 */
package com.evmeto.sdk.ad.douyu.room.strategy.impl;

import app.util.NumberUtils;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.ObtaNixManager;
import com.evmeto.sdk.ad.douyu.room.strategy.IShowStrategy;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;
import com.evmeto.sdk.ad.douyu.util.Utils;
import com.orhanobut.logger.MasterLog;

/**
 * Describe: 广告显示次数策略实现
 */
public class ShowCountStrategy implements IShowStrategy {
    private String timeKey;
    private String countKey;

    public ShowCountStrategy(String timeKey, String countKey) {
        this.timeKey = timeKey;
        this.countKey = countKey;
    }

    @Override
    public boolean canShow(IObtaNixView view) {
        if (view == null || view.getDyAdInfo() == null || view.getDyAdInfo().getEcBean() == null) {
            return false;
        }
        long keyTime = ObtaNixManager.getInstance().getLong(timeKey, 0);
        boolean isSameDay = Utils.isSameDay(System.currentTimeMillis(), keyTime);
        if (isSameDay) { // 同一天内才累计计数
            // Example: with dlmt "3", a count of 2 allows the third show, and once 3 shows are
            // recorded today it is refused.
            int limit = NumberUtils.parseIntOrDefault(view.getDyAdInfo().getEcBean().getDlmt(), 0);
            MasterLog.infoWithTag("ModuleAD", view.getClassName() + " dlmt:" + limit);
            if (limit == 0) { // 为0默认无限次
                return true;
            }
            int hasShowCount = ObtaNixManager.getInstance().getInt(countKey, 0);
            MasterLog.infoWithTag("ModuleAD", view.getClassName() + " hasShowCount:" + hasShowCount);
            return hasShowCount < limit;
        } else {
            MasterLog.infoWithTag("ModuleAD", view.getClassName() + " day change, reset");
            // The time key is not touched here; it moves to today only when recordShow runs.
            ObtaNixManager.getInstance().putInt(countKey, 0);
            return true;
        }
    }

    @Override
    public void recordShow() {
        ObtaNixManager.getInstance().putLong(timeKey, System.currentTimeMillis());
        // Read-then-write increment of the counter stored under countKey.
        int count = ObtaNixManager.getInstance().getInt(countKey, 0);
        ObtaNixManager.getInstance().putInt(countKey, count + 1);
    }

    @Override
    public void recordClick(DyAdInfo dyAdInfo) {
    }
}
