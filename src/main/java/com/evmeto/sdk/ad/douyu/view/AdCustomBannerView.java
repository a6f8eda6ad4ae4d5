/*
 * Banner view whose image height follows the width and height given in the ad's EcBean rather than
 * the loaded image: after the base adjustment, the image view is resized to full screen width
 * scaled by that ratio.
 */
package com.evmeto.sdk.ad.douyu.view;

import android.content.Context;
import androidx.annotation.NonNull;
import android.view.ViewGroup;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.sdk.ad.AdView;
import com.evmeto.sdk.ad.R;
import com.evmeto.sdk.ad.douyu.bean.EcBean;

public class AdCustomBannerView extends DyIAdView {

    public AdCustomBannerView(@NonNull Context context, AdView.Build build) {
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
    protected boolean adjustImgHeight(int imgViewId, String url) {
        boolean result = super.adjustImgHeight(imgViewId,url);
        if (imgViewId != -1){
            DYImageView imageView = (DYImageView) findViewById(imgViewId);
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            int adHeight = 0;
            if (getDyAdInfo() != null && getDyAdInfo().getEcBean() != null){
                EcBean ecBean = getDyAdInfo().getEcBean();
                if (ecBean.getWidth() > 0 && ecBean.getHeight() > 0){
                    adHeight = (int) (DYWindowUtils.getScreenWidth() * 1.0 * ecBean.getHeight() / ecBean.getWidth());
                }
            }

            params.height = adHeight;
            imageView.setLayoutParams(params);
        }
        return result;
    }
}
