/*
 * Shows a single ad in a home-list row and sends a tracking event for each ad click, carrying the
 * ad's jump target and the row position. The click listener is attached once in the constructor,
 * while bind supplies both the ad and the position that the listener reads.
 */
package app.roomlist.home;

import android.view.View;

import com.evmeto.rush.roomlist.R;
import com.evmeto.rush.roomlist.model.home.HomeBannerData;
import com.evmeto.sdk.dot2.DotExt;
import com.evmeto.sdk.rush.ad.bean.AdBean;
import com.evmeto.sdk.rush.ad.view.AdView;

import dot.DotManager;

import com.chad.library.adapter.base.BaseViewHolder;

import listener.AdClickListener;

public class AdBannerHolder extends BaseViewHolder {

    /**
     * Row position from the last bind call. It stays 0 until bind runs.
     */
    private int pos = 0;


    public AdBannerHolder(View itemView) {
        super(itemView);
        final AdView adView = (AdView) getView(R.id.singleadView);

        adView.setAdClickListener(new AdClickListener() {
            @Override
            public void onAdClick(AdBean adBean) {
                DotManager.getInstance().trackEvent("10070010200A.1.1", DotExt.obtain().putExt("ref_url", adBean.jumpTo)
                        .set_pos(String.valueOf(pos)));
            }
        });

    }

    public void bind(HomeBannerData data) {
        AdView adView = (AdView) getView(R.id.singleadView);
        adView.bindAd(data);
        pos = data.pos;
    }
}
