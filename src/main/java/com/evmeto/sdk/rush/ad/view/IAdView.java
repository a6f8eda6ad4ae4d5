/*
 * Contract for ad views: bind an ad, register a click listener and return the View that shows it.
 */
package com.evmeto.sdk.rush.ad.view;

import android.view.View;

import com.evmeto.sdk.rush.ad.bean.AdBean;
import delegate.AdViewDelegate;
import listener.AdClickListener;

public interface IAdView extends AdViewDelegate {

    void bindAd(AdBean ad);

    void setAdClickListener(AdClickListener clickListener);

    View getAdView();
}
