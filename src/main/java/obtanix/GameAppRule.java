/*
 * Decides whether an ad may be shown and, for game ads, which game to promote. Ads with link type
 * "2" or "8" pass only if at least one listed game is not installed. That game is kept for
 * getGameInfo, so callers read it after canShow. Every other ad with data passes unconditionally.
 */
package obtanix;

import android.text.TextUtils;

import app.logger.AppLog;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.sdk.ad.douyu.bean.BizSuptV2Info;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;
import com.evmeto.sdk.ad.douyu.bean.EcBean;
import com.evmeto.sdk.ad.douyu.room.view.IObtaNixView;

import adpolicy.AdDisplayRule;

import java.util.ArrayList;
import java.util.List;

public class GameAppRule implements AdDisplayRule {

    public BizSuptV2Info gameInfo;

    @Override
    public boolean canShow(IObtaNixView view) {

        // Reset first so that an earlier call's choice never survives a refusal or a non-game ad.
        gameInfo = null;

        if (view == null || view.getDyAdInfo() == null) {
            return false;
        }

        // 1. app is game app ?
        boolean isGameApp = "2".equals(view.getDyAdInfo().getLinktype()) ||
                "8".equals(view.getDyAdInfo().getLinktype());

        AppLog.d("ModuleAD", view.getClassName() + " isGameAd:" + isGameApp);

        // 2. game app api is installed ?
        if (!isGameApp) {
            return true;
        }

        BizSuptV2Info shouldShowInfo = null;
        List<BizSuptV2Info> gameList;
        EcBean ecBean = view.getDyAdInfo().getEcBean();
        if (ecBean == null) {
            return false;
        }

        gameList = new ArrayList<>();

        // The ad's own app goes first, ahead of the applist entries, so it is chosen whenever it
        // is not installed.
        final String appId = ecBean.getAppid();
        if (!TextUtils.isEmpty(appId)) {
            BizSuptV2Info bizSupt = new BizSuptV2Info();
            bizSupt.appId = appId;
            bizSupt.gameName = ecBean.getAname();
            bizSupt.mgImage = ecBean.getIcon();
            bizSupt.pkgName = ecBean.getPname();
            bizSupt.cid = ecBean.getCid();
            bizSupt.cName = ecBean.getCname();
            bizSupt.link = view.getDyAdInfo().getLink();
            gameList.add(bizSupt);
        }

        // Entries from applist follow, in their given order.
        List<BizSuptV2Info> gameInfos = ecBean.getApplist();
        if (gameInfos != null) {
            gameList.addAll(gameInfos);
        }

        // The loop variable shadows the field, which is assigned only after the loop.
        for (BizSuptV2Info gameInfo : gameList) {
            // Entries without a package name or a link are skipped.
            if (gameInfo == null || TextUtils.isEmpty(gameInfo.pkgName) || TextUtils.isEmpty(gameInfo.link)) {
                AppLog.d("ModuleAD", view.getClassName() + " " + "null app:" + gameInfo);
                continue;
            }

            // The first uninstalled candidate ends the search, and if every entry is installed or
            // skipped the ad is refused. Example: the ad's own app is installed and the second
            // applist entry is not, so the second entry is chosen.
            if (DYDeviceUtils.isPackageInstalled(gameInfo.pkgName)) {
                AppLog.d("ModuleAD", view.getClassName() + " " + "has installed " + gameInfo.pkgName);
            } else {
                shouldShowInfo = gameInfo;
                AppLog.d("ModuleAD", view.getClassName() + " " + "need Show app:" + shouldShowInfo);
                break;
            }
        }

        if (shouldShowInfo != null) {
            gameInfo = shouldShowInfo;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onShown() {
        // do nothing
    }

    @Override
    public void onClicked(DyAdInfo adInfo) {

    }

    public BizSuptV2Info getGameInfo() {
        return gameInfo;
    }
}
