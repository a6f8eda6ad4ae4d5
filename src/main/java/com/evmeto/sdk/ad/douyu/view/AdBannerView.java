/*
 * Banner ad view that supplies the layout, image and label ids to the DyIAdView base and extends
 * setLayout to pin the ad label to one corner of the ad image, chosen by the build's label type,
 * inset 5dp from both edges of that corner.
 */
package com.evmeto.sdk.ad.douyu.view;

import android.content.Context;
import androidx.annotation.NonNull;
import android.widget.RelativeLayout;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYDensityUtils;
import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.util.Utils;
import com.orhanobut.logger.MasterLog;

public class AdBannerView extends DyIAdView {

    public AdBannerView(@NonNull Context context, AdView.Build build) {
        super(context, build);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_banner_layout;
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
    protected void setLayout(AdView.Build build) {
        super.setLayout(build);
        if (build == null) return;
        if(getAdLabelViewId() != -1){
            MasterLog.infoWithTag(Utils.LOG_TAG,"AdBannerView setLayout labelType="+build.getLabelType());
            DYImageView img = (DYImageView) findViewById(getAdLabelViewId());
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
            int margin = DYDensityUtils.dpToPx(5f);
            // 0 is top-left, 1 top-right, 2 bottom-left, any other value bottom-right. Each case
            // first removes the two opposite alignment rules, because rules from an earlier call
            // stay on the same params; otherwise ALIGN_LEFT and ALIGN_RIGHT could both remain and
            // pin both edges.
            switch (build.getLabelType()){
                case 0:
                    params.removeRule(RelativeLayout.ALIGN_RIGHT);
                    params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_LEFT,getAdImgViewId());
                    params.addRule(RelativeLayout.ALIGN_TOP,getAdImgViewId());
                    // Margins go only on the two edges that meet the chosen corner.
                    params.setMargins(margin,margin,0,0);
                    break;
                case  1:
                    params.removeRule(RelativeLayout.ALIGN_LEFT);
                    params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    params.addRule(RelativeLayout.ALIGN_RIGHT,getAdImgViewId());
                    params.addRule(RelativeLayout.ALIGN_TOP,getAdImgViewId());
                    params.setMargins(0,margin,margin,0);
                    break;
                case  2:
                    params.removeRule(RelativeLayout.ALIGN_RIGHT);
                    params.removeRule(RelativeLayout.ALIGN_TOP);
                    params.addRule(RelativeLayout.ALIGN_LEFT,getAdImgViewId());
                    params.addRule(RelativeLayout.ALIGN_BOTTOM,getAdImgViewId());
                    params.setMargins(margin,0,0,margin);
                    break;
                default:
                    params.removeRule(RelativeLayout.ALIGN_LEFT);
                    params.removeRule(RelativeLayout.ALIGN_TOP);
                    params.addRule(RelativeLayout.ALIGN_RIGHT,getAdImgViewId());
                    params.addRule(RelativeLayout.ALIGN_BOTTOM,getAdImgViewId());
                    params.setMargins(0,0,margin,margin);
                    break;
            }
            // Setting the params again makes the view request a new layout so the changed rules
            // take effect.
            img.setLayoutParams(params);
        }
    }
}
