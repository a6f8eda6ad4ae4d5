/*
 * Shows one image banner ad. The inherited constructor inflates ad_banner_layout and calls
 * initViews, which finds the image and applies the builder's corner radius, aspect ratio and
 * default image. bindAd first lets the base class set visibility. With no picture it clears the
 * image and its click handling; otherwise it loads the picture and sends taps through handleClick
 * with the bound ad.
 */
package com.evmeto.sdk.rush.ad.view;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.sdk.rush.ad.R;
import com.evmeto.sdk.rush.ad.bean.AdBean;

import imageapi.ImageLoader;

public class AdBannerView extends DYAbstractAdView {

    private DYImageView adImage;
    /**
     * Last ad passed to bindAd. The click listener reads this field at tap time, so a later bind
     * changes which ad an earlier listener reports.
     */
    private AdBean adBean;

    public AdBannerView(@NonNull Context context, AdView.AdViewBuilder build) {
        super(context, build);
    }

    @Override
    protected void initViews() {
        adImage = findViewById(R.id.ad_img);
        updatePlaceholder();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ad_banner_layout;
    }

    @Override
    public void bindAd(AdBean ad) {
        super.bindAd(ad);
        adBean = ad;
        // A null ad or empty pic loads an empty path in place of the old picture and removes the
        // click listener, so taps no longer open the previous ad.
        if (ad == null || TextUtils.isEmpty(ad.pic)) {
            if (adImage != null) {
                adImage.setOnClickListener(null);
                adImage.setClickable(false);
                ImageLoader.getInstance().loadImage(getContext(), adImage, "");
            }
            return;
        }
        adImage = findViewById(R.id.ad_img);
        loadImage();
    }

    private void updatePlaceholder() {
        if (adImage != null) {
            // Each builder attribute equal to INVALID_VALUE (-1) leaves the image view's own
            // setting unchanged.
            if (build.getCornerRadius() != INVALID_VALUE) {
                adImage.setRoundedCornerRadius(build.getCornerRadius());
            }
            if (build.getAspectRatio() != INVALID_VALUE) {
                adImage.setViewAspectRatio(build.getAspectRatio());
            }
            if (build.getDefaultImage() != INVALID_VALUE) {
                adImage.setFailureImage(build.getDefaultImage());
                adImage.setPlaceholderImage(build.getDefaultImage());
            }
        }
    }

    private void loadImage() {
        DYImageView image = findViewById(R.id.ad_img);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick(adBean);
            }
        });
        ImageLoader.getInstance().loadImage(getContext(), image, adBean.pic);
    }

}
