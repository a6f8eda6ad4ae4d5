package com.evmeto.sdk.rush.ad;

import com.evmeto.sdk.rush.ad.bean.AdBean;
import com.evmeto.sdk.rush.ad.callback.AdCallback;

import java.util.ArrayList;
import java.util.List;

import app.ad.JumpTypes;
import app.ad.manager.AdManager;
import app.context.AppConfig;
import callbacks2.AdListCallback;

/**
 * Slot requests of the banner widgets in this package: the slot is loaded through the app's ad
 * manager and each ad comes back as a banner bean (picture, link, slot id).
 */
public class AdSdk {

    public static void requestAds(String posId, final AdCallback callback) {
        AdManager.loadAds(AppConfig.application, new String[]{posId}, new AdListCallback() {
            @Override
            public void onSuccess(List<com.evmeto.sdk.ad.AdBean> ads) {
                List<AdBean> banners = new ArrayList<>();
                if (ads != null) {
                    for (com.evmeto.sdk.ad.AdBean ad : ads) {
                        if (ad == null || ad.getDyAdBean() == null) continue;
                        AdBean banner = new AdBean();
                        banner.pid = ad.getAdId();
                        banner.pic = ad.getDyAdBean().getSrcid();
                        banner.jumpTo = ad.getDyAdBean().getLink();
                        // the banner's jump kind from the ad's link type: 4 opens a room, others a page
                        banner.jumpType = "4".equals(ad.getDyAdBean().getLinktype()) ? JumpTypes.TYPE_ROOM : JumpTypes.TYPE_LINK;
                        banners.add(banner);
                    }
                }
                callback.onSuccess(banners);
            }

            @Override
            public void onFail(int errorCode) {
                callback.onFailure(errorCode);
            }
        });
    }
}
