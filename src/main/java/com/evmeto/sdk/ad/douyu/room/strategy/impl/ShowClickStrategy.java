/*
 * Hides a room ad for the rest of the day once the user has clicked it. recordClick stores the
 * click time and adds the ad's mid to a persisted set, and canShow rejects any mid in that set.
 * Only clicks set the time key, so the set is wiped the first time canShow runs on a day other
 * than that of the latest click.
 */
package com.evmeto.sdk.ad.douyu.room.strategy.impl;

import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.ObtaNixManager;
import com.evmeto.sdk.ad.douyu.room.strategy.IShowStrategy;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;
import com.evmeto.sdk.ad.douyu.util.Utils;
import com.orhanobut.logger.MasterLog;

import java.util.HashSet;
import java.util.Set;

/**
 * Describe: 点击播放策略实现
 */
public class ShowClickStrategy implements IShowStrategy {
    private String timeKey;
    private String clickSetKey;

    public ShowClickStrategy(String timeKey, String clickSetKey) {
        this.timeKey = timeKey;
        this.clickSetKey = clickSetKey;
    }

    @Override
    public boolean canShow(IObtaNixView view) {
        if (view == null || view.getDyAdInfo() == null) {
            return false;
        }
        long keyTime = ObtaNixManager.getInstance().getLong(timeKey, 0);
        boolean isSameDay = Utils.isSameDay(System.currentTimeMillis(), keyTime);
        if (isSameDay) { // 点击记录只在同一天内有效
            String mid = view.getDyAdInfo().getMid();
            Set<String> stringSet = ObtaNixManager.getInstance().getStringSet(clickSetKey);
            // An ad whose mid has not been clicked today can still show.
            boolean isClick = stringSet.contains(mid);
            MasterLog.infoWithTag("ModuleAD", view.getClassName() + " " + mid + " isClick:" + isClick);
            return !isClick;
        } else {
            MasterLog.infoWithTag("ModuleAD", view.getClassName() + " day change, reset");
            // The time key is left as it was; it only moves on the next click.
            ObtaNixManager.getInstance().putStringSet(clickSetKey, new HashSet<String>()); // 清空点击的广告
            return true;
        }
    }

    @Override
    public void recordClick(DyAdInfo dyAdInfo) {
        if (dyAdInfo == null) {
            return;
        }
        ObtaNixManager.getInstance().putLong(timeKey, System.currentTimeMillis());
        Set<String> stringSet = ObtaNixManager.getInstance().getStringSet(clickSetKey);
        // Copied so the set object read from storage is not changed in place before it is written
        // back.
        Set<String> set = new HashSet<>(stringSet);
        set.add(dyAdInfo.getMid());
        ObtaNixManager.getInstance().putStringSet(clickSetKey, set);
    }

    @Override
    public void recordShow() {
        
    }
}
