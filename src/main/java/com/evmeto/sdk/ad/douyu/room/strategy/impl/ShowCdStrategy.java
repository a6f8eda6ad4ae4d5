/*
 * Gates a room ad by a cool-down: canShow passes only when more than the ec bean's cd seconds have
 * passed since the show time that recordShow last stored under this strategy's preference key.
 */
package com.evmeto.sdk.ad.douyu.room.strategy.impl;

import app.util.NumberUtils;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.room.ObtaNixManager;
import com.evmeto.sdk.ad.douyu.room.strategy.IShowStrategy;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;
import com.orhanobut.logger.MasterLog;

/**
 * Describe: 广告播放间隔策略实现
 */
public class ShowCdStrategy implements IShowStrategy {
    private static final int DEFAULT_CD_SECONDS = 30;

    private String key;

    public ShowCdStrategy(String key) {
        this.key = key;
    }

    @Override
    public boolean canShow(IObtaNixView view) {
        if (view == null) {
            return false;
        }
        return isCdPassed(view.getDyAdInfo(), key, view.getClassName());
    }

    @Override
    public void recordShow() {
        ObtaNixManager.getInstance().putLong(key, System.currentTimeMillis());
    }

    @Override
    public void recordClick(DyAdInfo dyAdInfo) {
    }

    /**
     * Static so other code can test the same cool-down. Null info or a null ec bean blocks the
     * show. Example: cd "20" gives 20000 ms, so a show 15000 ms ago fails and one 25000 ms ago
     * passes. With no stored time the default 0 makes the gap the full epoch time, so it passes.
     * abs measures a stored time in the future by its distance.
     */
    public static boolean isCdPassed(DyAdInfo dyAdInfo, String key, String className) {
        if (dyAdInfo == null || dyAdInfo.getEcBean() == null) {
            return false;
        }
        int cd = NumberUtils.parseIntOrDefault(dyAdInfo.getEcBean().getCd(), DEFAULT_CD_SECONDS) * 1000;
        long showTime = ObtaNixManager.getInstance().getLong(key, 0);
        long hasCd = Math.abs(System.currentTimeMillis() - showTime);
        MasterLog.infoWithTag("ModuleAD", className + " cd:" + cd + " hasCd:" + hasCd);
        return hasCd > cd;
    }
}
