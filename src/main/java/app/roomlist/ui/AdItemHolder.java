/*
 * Item holder for ad rows: createView builds an AdView with a default builder and keeps that one
 * instance, and bindView fills that view with the given AdBean, doing nothing if no view exists
 * yet.
 */
package app.roomlist.ui;

import android.content.Context;
import android.view.View;

import com.evmeto.sdk.rush.ad.bean.AdBean;
import com.evmeto.sdk.rush.ad.view.AdView;

import holder.HolderFactory;

public class AdItemHolder implements HolderFactory.ItemHolder<AdBean> {

    public AdView adView;

    @Override
    public View createView(Context context) {
        adView = new AdView(context, new AdView.AdViewBuilder());
        return adView;
    }

    @Override
    public void bindView(Context context, int position, AdBean adBean) {
        if (adView != null)
            adView.bindAd(adBean);
    }

}
