/*
 * Provides a list-item holder that shows one ad banner. createView builds a single AdView and
 * keeps it in a field, and bindView later fills that same view with the given AdBean. bindView
 * also attaches a click listener that sends a tracking event carrying the clicked ad's pid as
 * _banner_id. bindView does nothing unless createView has run first.
 */
package com.evmeto.module.money.cash.view;

import android.content.Context;
import android.view.View;

import dot.DotManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.rush.ad.bean.AdBean;
import listener.AdClickListener;
import holder.HolderFactory;
import com.evmeto.sdk.rush.ad.view.AdView;

/**
 * 广告banner
 */
public class AdBannerHolderVeiw implements HolderFactory.ItemHolder<AdBean> {

    private AdView adView;

    @Override
    public View createView(Context context) {
        adView = new AdView(context, new AdView.AdViewBuilder());
        return adView;
    }

    @Override
    public void bindView(Context context, int position, AdBean data) {
        if (adView != null) {
            adView.bindAd(data);
            adView.setAdClickListener(new AdClickListener() {
                @Override
                public void onAdClick(AdBean data) {
                    DotManager.getInstance().trackEvent("100700703001.1.1", DotExt.obtain().putExt("_banner_id", data.pid));
                }
            });
        }
    }
}
