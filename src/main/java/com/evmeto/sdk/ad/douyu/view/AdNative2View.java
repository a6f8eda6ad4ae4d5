/*
 * AdFlowView variant with its own layout and a room-info container whose padding depends on the ad
 * style type. setLayout runs the inherited layout, then passes the container id to setAdStyle.
 */
package com.evmeto.sdk.ad.douyu.view;

import android.content.Context;
import androidx.annotation.NonNull;
import android.widget.LinearLayout;

import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;

public class AdNative2View extends AdFlowView {

    public AdNative2View(@NonNull Context context, AdView.Build build) {
        super(context, build);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_native2_layout;
    }

    @Override
    protected void setLayout(AdView.Build build) {
        super.setLayout(build);
        setAdStyle(getAdRoomInfoLayoutId());
    }

    @Override
    protected int getAdRoomInfoLayoutId() {
        return R.id.ad_roominfo_layout;
    }

    @Override
    protected void setAdStyle(int adRoomInfoLayoutId){
        final int adStyleType = getAdStyleType();
        if (adStyleType == -1) return;
        switch (adStyleType){
            case 1:
                if (adRoomInfoLayoutId != -1){
                    LinearLayout adRoomInfoLayout = (LinearLayout) findViewById(adRoomInfoLayoutId);
                    adRoomInfoLayout.setPadding(DYDensityUtils.dpToPx(6f),DYDensityUtils.dpToPx(4f), DYDensityUtils.dpToPx(4f)
                            , DYDensityUtils.dpToPx(4f));
                }
                break;
            default:
                break;
        }
    }
}
