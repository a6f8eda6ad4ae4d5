/*
 * ImageView built on FrescoImageView that reads the DYImage XML attributes into public fields at
 * inflation. It passes them to the superclass in one configure call, and each later setter
 * forwards to the superclass and then mirrors the value into the same field, so the getters report
 * current values. It also records where the last first-finger press and last-finger release
 * happened. The one-argument constructor skips init, so such views keep the field defaults and
 * configure is not called.
 */
package com.evmeto.lib.image.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import app.image2.ImageHierarchyConfig;

import com.evmeto.lib.dyimage.R;

/**
 * 定制化ImageView
 */
@SuppressLint("AppCompatCustomView")
public class DYImageView extends FrescoImageView implements ImageHierarchyConfig {

    /**
     * The value -1 means "not set" for the fade time and both resource ids; hasHierarchy tests the
     * failure id against it.
     */
    public int fadeDuration = -1;
    public int failureImageResId = -1;
    public int placeholderImageResId = -1;
    public ImageView.ScaleType actualImageScaleType = DEFAULT_ACTUAL_SCALE_TYPE;
    public ImageView.ScaleType placeHolderImageScaleType = DEFAULT_PLACEHOLDER_SCALE_TYPE;
    public ImageView.ScaleType failureImageScaleType = DEFAULT_FAILURE_SCALE_TYPE;
    /**
     * Zero means no aspect ratio was given.
     */
    public float viewAspectRatio = 0.0F;
    public boolean roundAsCircle = false;
    /**
     * As an ARGB int, -1 is 0xFFFFFFFF, that is opaque white.
     */
    public int roundingBorderColor = -1;
    public float roundingBorderWidth = 0.0F;
    public float roundedCornerRadius = 0.0F;

    /**
     * Holds the four corner radii in pixels. setRoundCornerParam replaces this object, so a
     * reference taken earlier from getRoundCornerParam stops reflecting the view.
     */
    public RoundCornerParams roundCornerParam = new RoundCornerParams();
    /**
     * These are view-local pixel coordinates truncated to int; they are never reset, so they hold
     * the last recorded touch.
     */
    public int touchDownX = 0;
    public int touchDownY = 0;
    public int touchUpX = 0;
    public int touchUpY = 0;

    public DYImageView(Context context) {
        // Skips init, so no attributes are read and configure is never called.
        super(context);
    }

    public DYImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public DYImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    // 解析图片缩放类型
    public static ImageView.ScaleType parseScaleType(TypedArray a, int index, ImageView.ScaleType defaultScaleType) {
        // An absent attribute reads as -1. Values 0 to 6 map to the cases below, and any other
        // value falls back to the given default; for example 6 gives CENTER_CROP and 7 gives the
        // default.
        int ordinal = a.getInt(index, -1);
        switch (ordinal) {
            case 0:
                return ImageView.ScaleType.FIT_XY;
            case 1:
                return ImageView.ScaleType.FIT_START;
            case 2:
                return ImageView.ScaleType.FIT_CENTER;
            case 3:
                return ImageView.ScaleType.FIT_END;
            case 4:
                return ImageView.ScaleType.CENTER;
            case 5:
                return ImageView.ScaleType.CENTER_INSIDE;
            case 6:
                return ImageView.ScaleType.CENTER_CROP;
            default:
                return defaultScaleType;
        }
    }

    // 解析配置成员变量
    private void init(Context context, AttributeSet attrs) {
        // The array must be recycled, and every read below must happen before the recycle call.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DYImage);
        // The defaults match the field initializers, so a missing attribute leaves the field
        // unchanged.
        fadeDuration = a.getInt(R.styleable.DYImage_img_fadeDuration, -1); // 渐变时间
        failureImageResId = a.getResourceId(R.styleable.DYImage_img_failureImage, -1); // 请求失败后的图片
        placeholderImageResId = a.getResourceId(R.styleable.DYImage_img_placeholderImage, -1); // 占位图片资源
        roundAsCircle = a.getBoolean(R.styleable.DYImage_img_roundAsCircle, false); // 圆形
        roundingBorderColor = a.getColor(R.styleable.DYImage_img_roundingBorderColor, -1); // 描边颜色
        // getDimension converts the XML unit to pixels, so these radii and widths are in px.
        roundingBorderWidth = a.getDimension(R.styleable.DYImage_img_roundingBorderWidth, 0.0F); // 描边宽度
        roundedCornerRadius = a.getDimension(R.styleable.DYImage_img_roundedCornerRadius, 0.0F); // 圆角半径
        viewAspectRatio = a.getFloat(R.styleable.DYImage_img_viewAspectRatio, 0.0F); // 宽高比
        roundCornerParam.topLeft = a.getDimension(R.styleable.DYImage_img_roundTopLeft, 0.0F);
        roundCornerParam.topRight = a.getDimension(R.styleable.DYImage_img_roundTopRight, 0.0F);
        roundCornerParam.bottomLeft = a.getDimension(R.styleable.DYImage_img_roundBottomLeft, 0.0F);
        roundCornerParam.bottomRight = a.getDimension(R.styleable.DYImage_img_roundBottomRight, 0.0F);
        actualImageScaleType = parseScaleType(a, R.styleable.DYImage_img_actualImageScaleType, DEFAULT_ACTUAL_SCALE_TYPE);
        placeHolderImageScaleType = parseScaleType(a, R.styleable.DYImage_img_placeholderImageScaleType, DEFAULT_PLACEHOLDER_SCALE_TYPE);
        failureImageScaleType = parseScaleType(a, R.styleable.DYImage_img_failureImageScaleType, DEFAULT_FAILURE_SCALE_TYPE); // 失败图缩放效果
        // Recycled before configure, which uses only the fields just filled.
        a.recycle();

        // hasRoundCorners() is evaluated here, so the corner reads above must come first.
        configure(roundAsCircle, roundedCornerRadius, roundCornerParam, hasRoundCorners(), roundingBorderWidth,
                roundingBorderColor, placeholderImageResId, failureImageResId, fadeDuration, placeHolderImageScaleType,
                failureImageScaleType, actualImageScaleType, viewAspectRatio);
    }

    /**
     * 是否设置了四角圆角
     */
    public boolean hasRoundCorners() {
        RoundCornerParams roundCornerParam = this.roundCornerParam;
        // Only positive radii count; for example, a topLeft of 8px with the other corners at 0
        // returns true, and all-zero or negative radii return false.
        return roundCornerParam.topLeft > 0 || roundCornerParam.topRight > 0
                || roundCornerParam.bottomLeft > 0 || roundCornerParam.bottomRight > 0;
    }

    /**
     * 是否是圆形
     */
    public boolean isRoundAsCircle() {
        return roundAsCircle;
    }


    // 以下是参数设置方法
    // ---------------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * 记录按下和抬起的坐标
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The action is read unmasked, so secondary-pointer events fall to default. ACTION_CANCEL
        // is not recorded, which leaves the previous release point in place.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                touchDownY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = (int) ev.getX();
                touchUpY = (int) ev.getY();
                break;
            default:
        }
        // Recording does not consume the event; normal dispatch and its result are unchanged.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取底图的缩放效果
     */
    public ImageView.ScaleType getActualImageScaleType() {
        return actualImageScaleType;
    }

    /** 获取图片渐变时间 */
    public int getFadeDuration() {
        return fadeDuration;
    }

    /**
     * 获取请求失败后显示图片的资源id
     */
    @Override
    public int getFailureImage() {
        return failureImageResId;
    }

    /**
     * 获取请求失败后的缩放效果
     */
    public ImageView.ScaleType getFailureImageScaleType() {
        return failureImageScaleType;
    }

    /**
     * 获取占位图的缩放效果
     */
    public ImageView.ScaleType getPlaceHolderImageScaleType() {
        return placeHolderImageScaleType;
    }

    /**
     * 获取占位图资源id
     */
    @Override
    public int getPlaceholderImage() {
        return placeholderImageResId;
    }

    /** 获取圆角的设置 */
    @NonNull
    public RoundCornerParams getRoundCornerParam() {
        return roundCornerParam;
    }

    /** 获取圆角半径，当设置使用圆角时 */
    public float getRoundedCornerRadius() {
        return roundedCornerRadius;
    }

    /** 获取描边颜色 */
    public int getRoundingBorderColor() {
        return roundingBorderColor;
    }

    /** 获取描边宽度 */
    public float getRoundingBorderWidth() {
        return roundingBorderWidth;
    }

    /** 设置底图的缩放效果 */
    @Override
    public void setActualImageScaleType(ImageView.ScaleType scaleType) {
        // The superclass is updated before the field, so if super throws the mirrored value stays
        // as it was.
        super.setActualImageScaleType(scaleType);
        this.actualImageScaleType = scaleType;
    }

    /**
     * 设置背景
     */
    @Deprecated
    @Override
    public void setBackground(Drawable background) {
        // Passes straight through; backgrounds and foregrounds are not mirrored into any field
        // here.
        super.setBackground(background);
    }

    /**
     * 设置背景资源id
     */
    @Override
    @Deprecated
    public void setBackgroundResource(@DrawableRes int resid) {
        super.setBackgroundResource(resid);
    }

    /**
     * 设置背景
     */
    @Override
    public void setDYBackground(Drawable background) {
        super.setDYBackground(background);
    }

    /**
     * 设置背景资源id
     */
    @Override
    public void setDYBackgroundResource(int resid) {
        super.setDYBackgroundResource(resid);
    }

    /**
     * 设置前景
     */
    @Override
    public void setDYForeground(Drawable foreground) {
        super.setDYForeground(foreground);
    }

    /**
     * 设置请求失败后显示图片的资源id
     */
    @Override
    public void setFailureImage(@DrawableRes int resId) {
        // After this call, hasHierarchy returns true for any id other than -1; passing -1 makes it
        // false again.
        super.setFailureImage(resId);
        failureImageResId = resId;
    }

    /**
     * 设置请求失败后的缩放效果
     */
    @Override
    public void setFailureImageScaleType(ImageView.ScaleType scaleType) {
        super.setFailureImageScaleType(scaleType);
        this.failureImageScaleType = scaleType;
    }

    /**
     * 设置前景
     */
    @Override
    @Deprecated
    public void setForeground(Drawable foreground) {
        super.setForeground(foreground);
    }

    /**
     * 设置占位图的缩放效果
     */
    @Override
    public void setPlaceHolderImageScaleType(ImageView.ScaleType scaleType) {
        super.setPlaceHolderImageScaleType(scaleType);
        this.placeHolderImageScaleType = scaleType;
    }

    /**
     * 设置占位图资源id
     */
    @Override
    public void setPlaceholderImage(@DrawableRes int resId) {
        super.setPlaceholderImage(resId);
        this.placeholderImageResId = resId;
    }

    /**
     * 设置是否使用圆形
     */
    @Override
    public void setRoundAsCircle(boolean is) {
        super.setRoundAsCircle(is);
        this.roundAsCircle = is;
    }

    /**
     * 设置四角圆角
     */
    @Override
    public void setRoundCornerParam(RoundCornerParams params) {
        super.setRoundCornerParam(params);
        this.roundCornerParam = params;
    }

    /**
     * 设置圆角
     */
    @Override
    public void setRoundedCornerRadius(float pxRadius) {
        super.setRoundedCornerRadius(pxRadius);
        this.roundedCornerRadius = pxRadius;
    }

    /**
     * 设置view的宽高比
     */
    @Override
    public void setViewAspectRatio(float aspectRatio) {
        super.setViewAspectRatio(aspectRatio);
        this.viewAspectRatio = aspectRatio;
    }

    /**
     * 是否设置了请求失败后的图片
     */
    @Override
    public boolean hasHierarchy() {
        // Depends only on the failure image; a placeholder alone does not make this true.
        return failureImageResId != -1;
    }

    /**
     * 圆角
     */
    public static class RoundCornerParams {
        /**
         * Radii are in pixels; 0 leaves that corner square.
         */
        public float topLeft = 0.0F;
        public float topRight = 0.0F;
        public float bottomLeft = 0.0F;
        public float bottomRight = 0.0F;
    }


}
