/*
 * Image-only ad view: it gives DyIAdView just a layout and the image view id, without overriding
 * the label or text ids.
 */
package com.evmeto.sdk.ad.douyu.view;

import android.content.Context;
import androidx.annotation.NonNull;

import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;

public class AdImgView extends DyIAdView {

    public AdImgView(@NonNull Context context, AdView.Build build) {
        super(context, build);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_img_layout;
    }

    @Override
    protected int getAdImgViewId() {
        return R.id.ad_img;
    }
}
