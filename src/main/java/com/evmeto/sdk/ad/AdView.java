/*
 * FrameLayout wrapper whose real content is an AdItemView made by AdManager from an AdViewBuilder.
 * The XML constructor reads the AdView styleable attributes into a builder, and the code
 * constructor takes a builder directly. Both reach initDelegate, which adds the delegate's view as
 * the child. Every public setter and load method forwards to the delegate and does nothing when
 * AdManager returned null, so a missing delegate leaves an empty frame rather than an error.
 */
package com.evmeto.sdk.ad;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ad.AdItemView;
import ad.AdManager;
import ad.util.AdUtils;
import app.logger.AppLog;
import callbacks2.AdExposureListener;
import callbacks2.ClickListener;

public class AdView extends FrameLayout {

    public static final int AD_TYPE_0 = 0;
    public static final int AD_TYPE_1 = 1;
    public static final int AD_TYPE_2 = 2;
    public static final int AD_TYPE_3 = 3;
    public static final int AD_TYPE_4 = 4;
    public static final int AD_TYPE_5 = 5;
    public static final int AD_TYPE_6 = 6;

    public static final int LABEL_STYLE_0 = 0;
    public static final int LABEL_STYLE_1 = 1;
    public static final int LABEL_STYLE_2 = 2;
    public static final int LABEL_STYLE_3 = 3;

    //具体广告实例化对象
    public AdItemView delegate;

    /**
     * Used when inflated from XML; every setting comes from the styleable attributes.
     */
    public AdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initFromXml(attrs);
    }

    /**
     * Used from code; no attributes are read and the builder's values are taken as given.
     */
    public AdView(@NonNull Context context, AdViewBuilder builder) {
        super(context);
        initDelegate(builder);
    }

    private void initFromXml(AttributeSet attrs) {
        // All attributes are read into locals before recycle(), since a recycled TypedArray must
        // not be read again.
        TypedArray array = this.getContext().obtainStyledAttributes(attrs, R.styleable.AdView);

        int adTemplate = array.getInt(R.styleable.AdView_ad_template, 0);
        // Each default here equals the builder's own field default: -1 for radius, ratio and
        // image, true for the two auto flags, and 0 for the ints. Leaving an attribute out
        // therefore gives the same value as new AdViewBuilder().
        float roundedCornerRadius = array.getDimension(R.styleable.AdView_roundedCornerRadius, -1f);
        float aspectRatio = array.getFloat(R.styleable.AdView_viewAspectRatio, -1f);
        int defaultImageRes = array.getResourceId(R.styleable.AdView_defaultImage, -1);
        boolean autoExposure = array.getBoolean(R.styleable.AdView_autoExposure, true);
        boolean autoClick = array.getBoolean(R.styleable.AdView_autoClick, true);
        int adStyle = array.getInt(R.styleable.AdView_ad_style, 0);
        int labelStyle = array.getInt(R.styleable.AdView_label_style, 0);
        array.recycle();

        AdViewBuilder builder = new AdViewBuilder()
                .setAdTemplate(adTemplate)
                .setRoundedCornerRadius(roundedCornerRadius)
                .setAspectRatio(aspectRatio)
                .setDefaultImageRes(defaultImageRes)
                .setAutoExposure(autoExposure)
                .setAutoClick(autoClick)
                .setAdStyle(adStyle)
                .setLabelStyle(labelStyle);

        initDelegate(builder);
    }

    private void initDelegate(AdViewBuilder builder) {
        // Called once from each constructor. A second call would add another child and lose the
        // reference to the first delegate.
        delegate = AdManager.createAdView(getContext(), builder);
        if (delegate != null) {
            addView(delegate.getAdView());
        }
    }

    public void setAdClickListener(ClickListener adClickListener) {
        AppLog.logDebug("ModuleAD");

        // With a null delegate the listener is dropped, not stored for later.
        if (delegate != null) {
            delegate.setAdClickListener(adClickListener);
        }
    }

    public void setAdExposureListener(AdExposureListener adExposureListener) {
        AppLog.logDebug("ModuleAD");

        if (delegate != null) {
            delegate.setAdExposureListener(adExposureListener);
        }
    }

    public void setAdStyleType(int adStyleType) {
        AppLog.logDebug("ModuleAD");

        if (this.delegate != null) {
            delegate.setAdStyleType(adStyleType);
        }
    }

    public void loadAdJson(String adJson) {
        AppLog.logInfoWithTag("ModuleAD", "adJson:" + adJson);

        if (this.delegate != null) {
            // The JSON is parsed straight into AdBean, unlike AdBean.jsonToAdBean, which goes
            // through DyAdBean. A null parse result is still handed to bindAd.
            delegate.bindAd(AdUtils.fromJson(adJson, AdBean.class));
        }
    }

    public void loadAd(AdBean adBean) {
        AppLog.logDebug("ModuleAD");

        if (this.delegate != null) {
            // Takes an AdBean that is already built, with no JSON parsing step.
            delegate.bindAd(adBean);
        }
    }

    /**
     * Mutable fluent settings object: each setter returns this for chaining, and the fields are
     * public as well. It is passed as-is to AdManager.createAdView, and its defaults are those
     * listed in the field initializers below.
     */
    public static class AdViewBuilder {
        public int adTemplate = 0;
        public float roundedCornerRadius = -1;
        public float aspectRatio = -1;
        public int defaultImageRes = -1;
        public boolean autoExposure = true;
        public boolean autoClick = true;
        public int adStyle = 0;
        public int labelStyle = 0;

        public AdViewBuilder setRoundedCornerRadius(float roundedCornerRadius) {
            this.roundedCornerRadius = roundedCornerRadius;
            return this;
        }

        public int getAdTemplate() {
            return adTemplate;
        }

        public int getDefaultImageRes() {
            return defaultImageRes;
        }

        public int getLabelStyle() {
            return labelStyle;
        }

        public float getRoundedCornerRadius() {
            return roundedCornerRadius;
        }

        public float getAspectRatio() {
            return aspectRatio;
        }

        public boolean isAutoExposure() {
            return autoExposure;
        }

        public boolean isAutoClick() {
            return autoClick;
        }

        public AdViewBuilder setAutoClick(boolean autoClick) {
            this.autoClick = autoClick;
            return this;
        }

        public AdViewBuilder setAdTemplate(int adTemplate) {
            this.adTemplate = adTemplate;
            return this;
        }

        public AdViewBuilder setDefaultImageRes(int defaultImageRes) {
            this.defaultImageRes = defaultImageRes;
            return this;
        }

        public AdViewBuilder setLabelStyle(int labelStyle) {
            this.labelStyle = labelStyle;
            return this;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public AdViewBuilder setAspectRatio(float aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public AdViewBuilder setAutoExposure(boolean autoExposure) {
            this.autoExposure = autoExposure;
            return this;
        }

        public AdViewBuilder setAdStyle(int adStyle) {
            this.adStyle = adStyle;
            return this;
        }
    }

}
