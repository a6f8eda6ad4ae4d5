/*
 * Adapts a Fresco drawee view to the ImageHierarchyConfig interface. It turns shape, border,
 * placeholder, failure image, fade and scale-type settings into Fresco's drawee hierarchy.
 * configure builds a whole hierarchy in one pass and installs it; the other setters then edit that
 * installed hierarchy in place through getHierarchy(). Placeholder and failure images, whether
 * given as resource ids or as drawables, pass through applyColorFilter, which tints them only
 * while DebugFlags.enabled is set. toScalingScaleType converts platform ImageView scale types to
 * Fresco's own before they reach the hierarchy.
 */
package com.evmeto.lib.image.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import app.image2.ImageHierarchyConfig;

import debug.DebugDraw;
import debug.DebugFlags;

public abstract class FrescoImageView extends SimpleDraweeView implements ImageHierarchyConfig {
    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void configure(boolean isCircle, float cornerRadius, DYImageView.RoundCornerParams cornerParams,
                          boolean hasRoundParam, float strokeWidth, int strokeColor,
                          int placeHolder, int failureImage, int fadeDuration,
                          ImageView.ScaleType placeholdScaleType,
                          ImageView.ScaleType failureScaleType,
                          ImageView.ScaleType actualScaleType, float viewAspectRatio) {
        // Starts from a fresh builder, so any hierarchy setting not given here takes the builder's
        // default instead of a value from an earlier hierarchy.
        GenericDraweeHierarchyBuilder gdhb = new GenericDraweeHierarchyBuilder(getResources());
        RoundingParams roundingParams = new RoundingParams();
        // Shape precedence is circle first, then cornerRadius, then per-corner radii. For example,
        // isCircle=false, cornerRadius=8 and hasRoundParam=true gives four 8px corners, and
        // cornerParams is ignored. With none of them set, the params keep their defaults.
        if (isCircle) {
            roundingParams.setRoundAsCircle(true);
        } else {
            if (cornerRadius > 0) {
                roundingParams.setCornersRadius(cornerRadius);
            } else if (hasRoundParam) {
                //顺序是左上，右上，右下，左下
                roundingParams.setCornersRadii(cornerParams.topLeft,
                        cornerParams.topRight,
                        cornerParams.bottomRight,
                        cornerParams.bottomLeft);
            }
        }
        // The border is applied whatever shape was chosen. The width is truncated to int, so 1.9
        // becomes 1 and any width between 0 and 1 becomes a zero-width border.
        if (strokeWidth > 0) {
            roundingParams.setBorderWidth((int) strokeWidth);
            roundingParams.setBorderColor(strokeColor);
        }
        gdhb.setRoundingParams(roundingParams);

        // -1 is the skip value for placeholder, failure image and fade duration, and leaves the
        // builder's default in place.
        if (placeHolder != -1) {
            gdhb.setPlaceholderImage(resolveDrawable(placeHolder));
        }
        if (failureImage != -1) {
            gdhb.setFailureImage(resolveDrawable(failureImage));
        }
        if (fadeDuration != -1) {
            gdhb.setFadeDuration(fadeDuration);
        }

        // A scale type equal to the interface's default constant is not converted but replaced
        // with a fixed Fresco type: CENTER_INSIDE for placeholder and failure images, CENTER_CROP
        // for the actual image.
        gdhb.setPlaceholderImageScaleType(placeholdScaleType != ImageHierarchyConfig.DEFAULT_PLACEHOLDER_SCALE_TYPE
                ? toScalingScaleType(placeholdScaleType) : ScalingUtils.ScaleType.CENTER_INSIDE);
        gdhb.setActualImageScaleType(actualScaleType != ImageHierarchyConfig.DEFAULT_ACTUAL_SCALE_TYPE
                ? toScalingScaleType(actualScaleType) : ScalingUtils.ScaleType.CENTER_CROP);
        gdhb.setFailureImageScaleType(failureScaleType != ImageHierarchyConfig.DEFAULT_FAILURE_SCALE_TYPE
                ? toScalingScaleType(failureScaleType) : ScalingUtils.ScaleType.CENTER_INSIDE);

        // Zero means no aspect ratio is applied. The ratio is set on the view itself, not on the
        // builder.
        if (viewAspectRatio != 0) {
            setAspectRatio(viewAspectRatio);
        }

        GenericDraweeHierarchy gdh = gdhb.build();
        setHierarchy(gdh);
    }

    @Deprecated
    @Override
    public void setController(DraweeController controller) {
        super.setController(controller);
    }

    @Deprecated
    @Override
    public void setImageURI(Uri uri, Object callerContext) {
        super.setImageURI(uri, callerContext);
    }

    @Deprecated
    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
    }

    @Deprecated
    @Override
    public void setImageURI(String uriString, Object callerContext) {
        super.setImageURI(uriString, callerContext);
    }

    @Deprecated
    @Override
    public void setImageURI(String uriString) {
        super.setImageURI(uriString);
    }

    @Deprecated
    @Override
    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        super.setHierarchy(hierarchy);
    }

    @Deprecated
    @Override
    public void setAspectRatio(float aspectRatio) {
        super.setAspectRatio(aspectRatio);
    }

    @Override
    public void setRoundedCornerRadius(float radius) {
        // Replaces the whole rounding params, so a circle flag or border set earlier is dropped
        // and only the corner radius remains.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(radius);
        getHierarchy().setRoundingParams(roundingParams);
    }

    @Override
    public void setRoundAsCircle(boolean circle) {
        // Fresh params, so any earlier corner radii and border are discarded.
        RoundingParams roundingParams = new RoundingParams();
        roundingParams.setRoundAsCircle(circle);
        getHierarchy().setRoundingParams(roundingParams);
    }

    /**
     * Also replaces the rounding params wholesale, which discards any border.
     */
    @Override
    public void setRoundCornerParam(DYImageView.RoundCornerParams roundCornerParam) {
        //顺序是左上，右上，右下，左下
        RoundingParams roundingParams = new RoundingParams().setCornersRadii(roundCornerParam.topLeft,
                roundCornerParam.topRight,
                roundCornerParam.bottomRight,
                roundCornerParam.bottomLeft);
        getHierarchy().setRoundingParams(roundingParams);
    }

    @Override
    public void setDYBackground(Drawable background) {
        getHierarchy().setBackgroundImage(background);
    }

    @Override
    public void setDYBackgroundResource(int resid) {
        // Uses the same API split as resolveDrawable, but the background does not go through
        // applyColorFilter.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setDYBackground(getContext().getDrawable(resid));
        } else {
            setDYBackground(getContext().getResources().getDrawable(resid));
        }
    }

    @Override
    public void setBorderWidthNow(float borderWidth) {
        // Edits the rounding params already on the hierarchy (configure always installs some) and
        // sets them back so the hierarchy picks up the change.
        RoundingParams params = getHierarchy().getRoundingParams().setBorderWidth(borderWidth);
        getHierarchy().setRoundingParams(params);
    }

    @Override
    public void setBorderColorNow(@ColorInt int borderColor) {
        RoundingParams params = getHierarchy().getRoundingParams().setBorderColor(borderColor);
        getHierarchy().setRoundingParams(params);
    }

    @Override
    public void setViewAspectRatio(float aspectRatio) {
        setAspectRatio(aspectRatio);
    }

    @Override
    public void setPlaceholderImage(Drawable placeholderDrawable) {
        getHierarchy().setPlaceholderImage(applyColorFilter(placeholderDrawable));
    }

    @Override
    public void setFailureImage(Drawable failureDrawable) {
        getHierarchy().setFailureImage(applyColorFilter(failureDrawable));
    }

    @Override
    public void setPlaceHolderImageScaleType(ImageView.ScaleType scaleType) {
        // Re-installs the placeholder from the resource id that getPlaceholderImage() returns,
        // paired with the converted scale type. Does nothing when the hierarchy has no
        // placeholder.
        if (getHierarchy().hasPlaceholderImage()) {
            getHierarchy().setPlaceholderImage(resolveDrawable(getPlaceholderImage()), toScalingScaleType(scaleType));
        }
    }

    @Override
    public void setFailureImageScaleType(ImageView.ScaleType scaleType) {
        // Guarded by hasHierarchy() rather than by whether a failure image exists. The failure
        // drawable is rebuilt from getFailureImage().
        if (hasHierarchy()) {
            getHierarchy().setFailureImage(resolveDrawable(getFailureImage()), toScalingScaleType(scaleType));
        }
    }

    @Override
    public void setActualImageScaleType(ImageView.ScaleType scaleType) {
        getHierarchy().setActualImageScaleType(toScalingScaleType(scaleType));
    }

    @Override
    public void setDYForeground(Drawable drawable) {
        getHierarchy().setOverlayImage(drawable);
    }

    @Override
    public void setPlaceholderImage(int placeholder) {
        // 0 clears the placeholder here, whereas configure uses -1 to mean leave it unset.
        if (placeholder == 0) {
            getHierarchy().setPlaceholderImage(null);
        } else {
            getHierarchy().setPlaceholderImage(resolveDrawable(placeholder));
        }
    }

    @Override
    public void setFailureImage(int failureImage) {
        if (failureImage == 0) {
            getHierarchy().setFailureImage(null);
        } else {
            getHierarchy().setFailureImage(resolveDrawable(failureImage));
        }
    }

    /**
     * Context.getDrawable (API 21+) resolves against the context theme; older devices fall back to
     * Resources.getDrawable. The result always goes through applyColorFilter.
     */
    private Drawable resolveDrawable(int resid) {
        Drawable drawable;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getContext().getDrawable(resid);
        } else {
            drawable = getResources().getDrawable(resid);
        }
        return applyColorFilter(drawable);
    }

    private Drawable applyColorFilter(Drawable drawable) {
        // Mutates the given drawable in place and returns the same instance. Null passes through
        // untouched, and nothing changes unless DebugFlags.enabled is set.
        if (DebugFlags.enabled && drawable != null) {
            drawable.setColorFilter(DebugDraw.createColorFilter(DebugDraw.scale));
        }
        return drawable;
    }

    private ScalingUtils.ScaleType toScalingScaleType(ImageView.ScaleType srcType) {
        // Maps the seven same-named types one to one; any other value, such as MATRIX, falls back
        // to CENTER_CROP. A null argument makes the switch throw NullPointerException.
        switch (srcType) {
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case CENTER_CROP:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            default:
                return ScalingUtils.ScaleType.CENTER_CROP;
        }
    }

}
