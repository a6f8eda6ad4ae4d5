/*
 * Decides whether a room ad for an app may show, and which app it should promote. Ads whose link
 * type is "2" or "8" count as app ads, and all others pass unchanged. For app ads the candidates
 * are the ec bean's own app, when it has an app id, followed by its app list. The first candidate
 * with a package name and link that is not installed on the device wins and is kept for
 * getGameInfo; if none qualifies, the ad is blocked.
 */
package com.evmeto.sdk.ad.douyu.room.strategy.impl;

import android.text.TextUtils;

import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.sdk.ad.douyu.bean.BizSuptV2Info;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.bean.EcBean;
import com.evmeto.sdk.ad.douyu.room.strategy.IShowStrategy;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 是否是游戏和是否已经安装策略实现
 */
public class ShowGameStrategy implements IShowStrategy {
    private BizSuptV2Info gameInfo;

    @Override
    public boolean canShow(IObtaNixView view) {
        // Cleared on every call, so after a non-app ad or a failed check getGameInfo returns null.
        gameInfo = null;
        if (view == null || view.getDyAdInfo() == null) {
            return false;
        }
        boolean isGameAd = "2".equals(view.getDyAdInfo().getLinktype()) || "8".equals(view.getDyAdInfo().getLinktype());
        MasterLog.infoWithTag("ModuleAD", view.getClassName() + " isGameAd:" + isGameAd);
        if (!isGameAd) {
            return true;
        }
        EcBean ecBean = view.getDyAdInfo().getEcBean();
        if (ecBean == null) {
            return false;
        }
        // 组成app集合
        List<BizSuptV2Info> appList = new ArrayList<>();
        String appId = ecBean.getAppid();
        // The bean's own app takes the ad's link, so it can pass the link check, while list
        // entries must carry their own.
        if (!TextUtils.isEmpty(appId)) { // ecBean上本身有 app信息则组装数据
            BizSuptV2Info info = new BizSuptV2Info();
            info.appId = appId;
            info.gameName = ecBean.getAname();
            info.mgImage = ecBean.getIcon();
            info.pkgName = ecBean.getPname();
            info.cid = ecBean.getCid();
            info.cName = ecBean.getCname();
            info.link = view.getDyAdInfo().getLink();
            appList.add(info);
        }
        List<BizSuptV2Info> appInfoList = ecBean.getApplist();
        if (appInfoList != null) {
            appList.addAll(appInfoList);  // 合并app集合
        }

        // Order matters: the bean's own app is tried before the list entries. Entries without a
        // package or link are skipped, and so are apps already installed.
        for (BizSuptV2Info info : appList) {
            if (info == null || TextUtils.isEmpty(info.pkgName) || TextUtils.isEmpty(info.link)) {
                MasterLog.infoWithTag("ModuleAD", view.getClassName() + " null app:" + info);
                continue;
            }
            if (DYDeviceUtils.isAppInstalled(info.pkgName)) {
                MasterLog.infoWithTag("ModuleAD", view.getClassName() + " has installed " + info.pkgName);
                continue;
            }
            gameInfo = info;
            MasterLog.infoWithTag("ModuleAD", view.getClassName() + " need Show app:" + gameInfo);
            return true;
        }
        return false;
    }

    /**
     * Result of the latest canShow: the chosen uninstalled app, or null.
     */
    public BizSuptV2Info getGameInfo() {
        return gameInfo;
    }

    @Override
    public void recordShow() {

    }

    @Override
    public void recordClick(DyAdInfo dyAdInfo) {

    }
}
