/*
 * Hosts an ad view made by AdViewFactory inside a FrameLayout, set up either from an AdViewBuilder
 * passed in code or from the adrush_* XML attributes. Both constructors end in createAdView, which
 * stores the delegate in adView and adds the delegate's view as a child. bindAd and
 * setAdClickListener forward to that delegate and do nothing when the factory returned null, so
 * callers need no null check of their own.
 */
package com.evmeto.sdk.rush.ad.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.sdk.rush.ad.R;
import com.evmeto.sdk.rush.ad.bean.AdBean;

import delegate.AdViewDelegate;
import factory.AdViewFactory;
import listener.AdClickListener;

public class AdView extends FrameLayout {

    public @interface AdType {
    }

    public static final int DEFAULT_TEMPLATE = 0;

    /**
     * Null when AdViewFactory returned no delegate for the builder; every method here checks it
     * before forwarding.
     */
    public AdViewDelegate adView;

    public AdView(@NonNull Context context, AdViewBuilder builder) {
        super(context);
        createAdView(builder);
    }

    private void createAdView(AdViewBuilder builder) {
        adView = AdViewFactory.create(getContext(), builder);
        if (adView != null) {
            addView(adView.getAdView());
        }
    }

    public AdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Attributes missing from the XML fall back to the same -1 and DEFAULT_TEMPLATE values a
        // fresh AdViewBuilder starts with, so an inflated view and a code-built view with nothing
        // set reach the factory with identical defaults.
        TypedArray a = context.obtainStyledAttributes(attrs, com.evmeto.sdk.rush.ad.R.styleable.AdView);
        @AdType int adType = a.getInt(com.evmeto.sdk.rush.ad.R.styleable.AdView_adrush_template, DEFAULT_TEMPLATE);
        float cornerRadius = a.getDimension(com.evmeto.sdk.rush.ad.R.styleable.AdView_adrush_roundedCornerRadius, -1f);
        float aspectRatio = a.getFloat(com.evmeto.sdk.rush.ad.R.styleable.AdView_adrush_viewAspectRatio, -1f);
        int defaultImageRes = a.getResourceId(R.styleable.AdView_adrush_defaultImage, -1);

        // The array is recycled only after every value has been copied into locals, since it must
        // not be read after recycle.
        a.recycle();

        createAdView(new AdViewBuilder()
                .setAdType(adType)
                .setCornerRadius(cornerRadius)
                .setAspectRatio(aspectRatio)
                .setDefaultImage(defaultImageRes));
    }

    public void bindAd(AdBean adBean) {
        if (adView != null) {
            adView.bindAd(adBean);
        }
    }

    public void setAdClickListener(AdClickListener adClickListener) {
        if (adView != null) {
            adView.setAdClickListener(adClickListener);
        }
    }

    /**
     * Setters return this so calls can be chained, as the XML constructor does when it fills one
     * in.
     */
    public static class AdViewBuilder {
        public
        @AdView.AdType
        int adType = DEFAULT_TEMPLATE;

        public float cornerRadius = -1f;

        public float aspectRatio = -1f;

        public int defaultImage = -1;

        /**
         * @param adType view type
         */
        public AdViewBuilder setAdType(@AdView.AdType int adType) {
            this.adType = adType;
            return this;
        }

        public int getAdType() {
            return adType;
        }

        /**
         * @param cornerRadius in pixels
         */
        public AdViewBuilder setCornerRadius(float cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public float getCornerRadius() {
            return cornerRadius;
        }

        public AdViewBuilder setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public float getAspectRatio() {
            return aspectRatio;
        }

        public AdViewBuilder setDefaultImage(int defaultImage) {
            this.defaultImage = defaultImage;
            return this;
        }

        public int getDefaultImage() {
            return defaultImage;
        }
    }

}
