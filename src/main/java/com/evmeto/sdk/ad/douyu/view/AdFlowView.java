/*
 * Flow-style ad view with a rounded background that gives the DyIAdView base its image, label,
 * text and master view ids. AdNativeView and AdNative2View extend it and swap only the layout, so
 * their layouts need views with these same ids.
 */
package com.evmeto.sdk.ad.douyu.view;

import android.content.Context;
import androidx.annotation.NonNull;

import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;

public class AdFlowView extends DyIAdView {

    public AdFlowView(@NonNull Context context, AdView.Build build) {
        super(context, build);
        setBackgroundResource(R.drawable.bg_round_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_flow_layout;
    }

    @Override
    protected int getAdImgViewId() {
        return R.id.ad_img;
    }

    @Override
    protected int getAdLabelViewId() {
        return R.id.ad_label;
    }

    @Override
    protected int getAdTextViewId() {
        return R.id.ad_text;
    }

    @Override
    protected int getAdMasterViewId() {
        return R.id.ad_master;
    }
}
