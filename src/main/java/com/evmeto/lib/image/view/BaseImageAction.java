/*
 * Declares the styling operations an image view supports: background and foreground, circular or
 * rounded-corner clipping, border color, placeholder and failure images with their scale types,
 * and aspect ratio, plus applyParams to set them all at once. The constants give the default value
 * for each setting.
 */
package com.evmeto.lib.image.view;

import android.graphics.drawable.Drawable;
import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import android.widget.ImageView;

/**
 * image view resource action
 */
public interface BaseImageAction {
    float DEFAULT_ROUNDED_CORNER_RADIUS = 0;
    float DEFAULT_BORDER_WIDTH = 0;
    /**
     * Color and resource defaults are -1, while radius, border width and aspect ratio default to
     * 0.
     */
    int DEFAULT_BORDER_COLOR = -1;
    int DEFAULT_PLACEHOLDER_IMAGE = -1;
    int DEFAULT_FAILURE_IMAGE = -1;
    float DEFAULT_ASPECT_RATIO = 0;
    ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    ImageView.ScaleType DEFAULT_PLACEHOLDER_SCALE_TYPE = ImageView.ScaleType.CENTER_INSIDE;
    ImageView.ScaleType DEFAULT_FAILURE_SCALE_TYPE = ImageView.ScaleType.CENTER_INSIDE;

    void setDYBackgroundResource(@DrawableRes int backgroundResId);

    void setDYBackground(Drawable drawable);

    void setDYForeground(Drawable drawable);

    void setRoundAsCircle(boolean isRoundAsCircle);

    boolean isRoundAsCircle();

    void setRoundedCornerRadius(float cornerRadius);

    void setBorderColorNow(@ColorInt int borderColor);

    void setPlaceholderImage(int resId);

    void setFailureImage(int resId);

    void setViewAspectRatio(float aspectRatio);

    void setActualImageScaleType(ImageView.ScaleType scaleType);

    void setPlaceHolderImageScaleType(ImageView.ScaleType scaleType);

    void setFailureImageScaleType(ImageView.ScaleType scaleType);

    int getPlaceholderImage();

    int getFailureImage();

    /**
     * Takes every setting in a single call, including a retry image and a clearBackground flag
     * that have no separate setter here.
     */
    void applyParams(boolean clearBackground, float viewWidth, DYImageView.RoundCornerParam cornerParam,
                     boolean roundAsCircle, float roundedCornerRadius, int borderColor,
                     int placeholderImage, int failureImage,
                     int retryImage, ImageView.ScaleType actualImageScaleType,
                     ImageView.ScaleType placeholderImageScaleType, ImageView.ScaleType failureImageScaleType,
                     float viewAspectRatio);
}
