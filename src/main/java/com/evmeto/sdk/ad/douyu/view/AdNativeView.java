/*
 * Flow ad view that keeps AdFlowView's view ids and background and swaps in only the native
 * layout, which must contain those ids.
 */
package com.evmeto.sdk.ad.douyu.view;

import android.content.Context;
import androidx.annotation.NonNull;

import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;

public class AdNativeView extends AdFlowView {

    public AdNativeView(@NonNull Context context, AdView.Build build) {
        super(context, build);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_native_layout;
    }
}
