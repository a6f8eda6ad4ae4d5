/*
 * Implements ImageHierarchyConfig on top of RCImageView, which draws rounding and borders itself.
 * Shape and border settings are stored in its roundHelper. configure and the two shape setters
 * only change stored values, and the drawing code reads them on the next draw.
 */
package com.evmeto.lib.image.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import app.image2.ImageHierarchyConfig;

public abstract class GlideImageView extends RCImageView implements ImageHierarchyConfig {

    public GlideImageView(Context context) {
        super(context);
    }

    public GlideImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void configure(boolean isCircle, float cornerRadius, DYImageView.RoundCornerParams cornerParams,
                          boolean hasRoundParam, float strokeWidth, int strokeColor,
                          int placeHolder, int failureImage, int fadeDuration,
                          ImageView.ScaleType placeholdScaleType,
                          ImageView.ScaleType failureScaleType,
                          ImageView.ScaleType actualScaleType, float viewAspectRatio) {
        // The circle flag is always written, so configure(false, ...) clears a circle set earlier.
        setCircle(isCircle);
        // Radii and stroke width are truncated to whole pixels, e.g. 6.8 becomes 6.
        if (cornerRadius > 0) {
            setRadius((int) cornerRadius);
        }
        if (strokeWidth > 0) {
            setStrokeColor(strokeColor);
            setStrokeWidth((int) strokeWidth);
        }
        // Runs after setRadius, so per-corner values override cornerRadius when both are given.
        // This is the reverse of FrescoImageView's precedence.
        if (hasRoundParam) {
            setTopLeftRadius((int) cornerParams.topLeft);
            setTopRightRadius((int) cornerParams.topRight);
            setBottomLeftRadius((int) cornerParams.bottomLeft);
            setBottomRightRadius((int) cornerParams.bottomRight);
        }
    }

    @Override
    public void setRoundedCornerRadius(float radius) {
        setRadius((int) radius);
    }

    @Override
    public void setRoundAsCircle(boolean circle) {
        setCircle(circle);
    }

}
