/*
 * Shows a single ad in a home-list row and reports ad clicks, together with the row's position, to
 * the tracking manager.
 */
package com.evmeto.rush.roomlist.adapter.vh.home;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeBannerData;
import com.evmeto.sdk.dot2.DYPointManager;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.rush.ad.bean.AdBean;
import com.evmeto.sdk.rush.ad.callback.AdClickListener;
import com.evmeto.sdk.rush.ad.view.AdView;

public class HomeBannerVh extends BaseViewHolder {

    /**
     * bind writes this field and the click listener created once in the constructor reads it, so a
     * recycled holder reports the position of the banner it currently shows.
     */
    private int pos = 0;

    public HomeBannerVh(View itemView) {
        super(itemView);
        AdView adView = getView(R.id.singleadView);
        adView.setAdClickListener(new AdClickListener() {
            @Override
            public void onAdClick(AdBean data) {
                // The event key is fixed; the ad's jump target is sent as ref_url and the position
                // as a string.
                DYPointManager.getInstance().track(
                        "10070010200A.1.1",
                        DotExt.obtain().putExt("ref_url", data.jumpTo).set_pos(String.valueOf(pos)));
            }
        });
    }

    public void bind(HomeBannerData data) {
        AdView adView = getView(R.id.singleadView);
        adView.bindAd(data);
        pos = data.pos;
    }
}
