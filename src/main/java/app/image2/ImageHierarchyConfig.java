package app.image2;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evmeto.lib.image.view.DYImageView;

/**
 * The look of an image view's drawee hierarchy: rounding, border, placeholder and failure images
 * with their scale types, background, foreground and aspect ratio. The DEFAULT_* scale types stand
 * for "not set in the layout".
 */
public interface ImageHierarchyConfig {

    ImageView.ScaleType DEFAULT_PLACEHOLDER_SCALE_TYPE = ImageView.ScaleType.CENTER_INSIDE;
    ImageView.ScaleType DEFAULT_ACTUAL_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    ImageView.ScaleType DEFAULT_FAILURE_SCALE_TYPE = ImageView.ScaleType.CENTER_INSIDE;

    void configure(boolean isCircle, float cornerRadius, DYImageView.RoundCornerParams cornerParams,
                   boolean hasRoundParam, float strokeWidth, int strokeColor,
                   int placeHolder, int failureImage, int fadeDuration,
                   ImageView.ScaleType placeholdScaleType,
                   ImageView.ScaleType failureScaleType,
                   ImageView.ScaleType actualScaleType, float viewAspectRatio);

    void setRoundedCornerRadius(float radius);

    void setRoundAsCircle(boolean circle);

    void setRoundCornerParam(DYImageView.RoundCornerParams roundCornerParam);

    void setDYBackground(Drawable background);

    void setDYBackgroundResource(int resid);

    void setBorderWidthNow(float borderWidth);

    void setBorderColorNow(int borderColor);

    void setViewAspectRatio(float aspectRatio);

    void setPlaceholderImage(Drawable placeholderDrawable);

    void setPlaceholderImage(int placeholder);

    void setFailureImage(Drawable failureDrawable);

    void setFailureImage(int failureImage);

    void setPlaceHolderImageScaleType(ImageView.ScaleType scaleType);

    void setFailureImageScaleType(ImageView.ScaleType scaleType);

    void setActualImageScaleType(ImageView.ScaleType scaleType);

    void setDYForeground(Drawable drawable);

    /** The placeholder's drawable resource id, -1 when none was given. */
    int getPlaceholderImage();

    /** The failure image's drawable resource id, -1 when none was given. */
    int getFailureImage();
}
