/*
 * A static front end for the ad SDK. init stores the context, platform and session in shared
 * static fields, then enables and starts the AdSdk singleton, so it belongs before loading or
 * release. Every loadAds overload turns a single position ID into a one-element array and fills
 * the missing catePath, room_id and version with null. Each one ends in ad.AdManager.loadAds with
 * an AdListCallback, and single-ad listeners are adapted by toAdListener. The click, open and
 * exposure methods copy the AdBean's inner bean into a new DyAdInfo before handing it on, and
 * silently skip a null bean or null inner bean.
 */
package app.ad.manager;

import android.content.Context;
import android.view.View;

import com.evmeto.sdk.ad.AdBean;
import com.evmeto.sdk.ad.douyu.bean.DyAdInfo;

import java.util.List;

import app.logger.AppLog;

import ad.click.AdClickHandler;


import callbacks2.AdListCallback;
import callbacks2.AdListener;
import callbacks2.ProgressCallback;
import callbacks2.UserSession;

import v2.AdSdk;

/**
 * 广告管理类
 */
public class AdManager {
    public static Context appContext;
    public static String platform = "phone";
    public static UserSession config;


    /**
     * Uses "phone" as the platform, the same as the field's starting value.
     */
    public static void init(Context appContext, UserSession config) {
        init("phone", appContext, config);
    }

    public static void init(String platform, Context appContext, UserSession config) {
        AdManager.appContext = appContext;
        AdManager.platform = platform;
        AdManager.config = config;
        AdSdk.getInstance().setEnabled(true);
        AdSdk.getInstance().init(appContext, "");
    }

    public static UserSession getConfig() {
        return config;
    }

    public static String getPlatform() {
        return platform;
    }

    /**
     * 预加载闪屏广告地址
     */
    public static void loadSplash(final Context context, final ProgressCallback callback) {
        SplashLocationManager.getInstance().fetchLocation(context, callback);
    }

    /**
     * 加载广告
     */
    public static void loadAds(Context context, String positionId, AdListener adCallback) {
        loadAds(context, new String[]{positionId}, null, null, null, toAdListener(adCallback));
    }

    public static void loadAds(Context context, String[] positionIds, AdListCallback adCallback) {
        loadAds(context, positionIds, null, null, null, adCallback);
    }

    public static void loadAds(Context context, String positionId, String catePath, String room_id, String version, AdListener adCallback) {
        loadAds(context, new String[]{positionId}, catePath, room_id, version, toAdListener(adCallback));
    }

    public static void loadAds(Context context, String[] positionIds, String catePath, String room_id, String version, AdListCallback adCallback) {
        ad.AdManager.loadAds(context, positionIds, catePath, room_id, version, adCallback);
    }

    public static void loadAds(Context context, String[] positionIds, String version, AdListCallback adCallback) {
        loadAds(context, positionIds, null, null, version, adCallback);
    }

    public static void loadAds(Context context, String positionId, String catePath, AdListener adCallback) {
        loadAds(context, new String[]{positionId}, catePath, null, null, toAdListener(adCallback));
    }

    /**
     * Adapts a single-ad listener to the list callback by delivering only the first ad. A null,
     * empty or null-first list becomes onFail(321000). A null listener is logged and yields null,
     * and the loadAds overloads pass that null on unchanged.
     */
    public static AdListCallback toAdListener(final AdListener adCallback) {
        if (adCallback == null) {
            AppLog.logError("ModuleAD", "adCallback null");
            return null;
        }
        return new AdListCallback() {
            @Override
            public void onSuccess(List<AdBean> ads) {
                // For a list [null, adB] the first element is null, so this reports failure even
                // though a later ad exists.
                if (ads != null && ads.size() > 0 && ads.get(0) != null) {
                    adCallback.onAdLoaded(ads.get(0));
                } else {
                    adCallback.onFail(321000);
                }
            }

            @Override
            public void onFail(int code) {
                adCallback.onFail(code);
            }
        };
    }

    public static void clickAd(AdBean adInfo) {
        AppLog.logDebug("ModuleAD");
        if (adInfo != null && adInfo.getDyAdBean() != null) {
            DyAdInfo dyAdInfo = new DyAdInfo(adInfo.getDyAdBean());
            dyAdInfo.setRoomId(adInfo.getRoomId());
            dyAdInfo.setGdtClickInfo(adInfo.getGdtClickInfo());
            // The click is also sent to ad2.AdManager only when the returned flag passes
            // isFlagOneSet; otherwise only AdClickHandler sees it.
            int flag = AdClickHandler.handleClick(dyAdInfo);
            if (AdClickHandler.isFlagOneSet(flag)) {
                ad2.AdManager.getInstance().clickAd(dyAdInfo);
            }
        }
    }

    public static void sendExposure(AdBean adInfo, View adView) {
        AppLog.logDebug("ModuleAD");
        if (adInfo != null && adInfo.getDyAdBean() != null) {
            DyAdInfo dyAdInfo = new DyAdInfo(adInfo.getDyAdBean());
            dyAdInfo.setRoomId(adInfo.getRoomId());
            ad2.AdManager.getInstance().exposeAd(dyAdInfo, adView);
        }
    }

    /**
     * Unlike clickAd, this skips AdClickHandler and always forwards to ad2.AdManager.clickAd once
     * the inner bean exists.
     */
    public static void openAd(AdBean adInfo) {
        AppLog.logDebug("ModuleAD");
        if (adInfo != null && adInfo.getDyAdBean() != null) {
            DyAdInfo dyAdInfo = new DyAdInfo(adInfo.getDyAdBean());
            dyAdInfo.setRoomId(adInfo.getRoomId());
            dyAdInfo.setGdtClickInfo(adInfo.getGdtClickInfo());
            ad2.AdManager.getInstance().clickAd(dyAdInfo);
        }
    }

    /**
     * Only the inner bean reaches AdClickHandler, with no room ID or click info, and the returned
     * flag is ignored.
     */
    public static void reportClick(AdBean ad) {
        AppLog.logDebug("ModuleAD");
        if (ad != null && ad.getDyAdBean() != null) {
            DyAdInfo adInfo = new DyAdInfo(ad.getDyAdBean());
            AdClickHandler.handleClick(adInfo);
        }
    }

    /**
     * Keeps a bean from being exposed twice. The bean's exposed flag is checked and set here, so a
     * second call with the same bean does nothing. Calling sendExposure directly bypasses this
     * check.
     */
    public static void reportExposure(AdBean ad, View view) {
        AppLog.logDebug("ModuleAD");
        if (ad != null && ad.getDyAdBean() != null) {
            if (!ad.isExposed()) {
                AppLog.logInfoWithTag("moduleAd", "the ad of pos = " + ad.getDyAdBean().getPosid() + " has been exposed");
                sendExposure(ad, view);
                // The flag is set only after sendExposure returns, so an exception there leaves
                // the bean unmarked.
                ad.setExposed(true);
            }
        }
    }

    /**
     * Releases the AdSdk singleton started in init; the static fields keep their values.
     */
    public static void release() {
        AdSdk.getInstance().release();
    }
}
