/*
 * An ImageView whose every constructor applies a debug tint when DebugFlags.enabled is set;
 * otherwise it behaves as a plain ImageView.
 */
package com.evmeto.lib.image.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import debug.DebugDraw;
import debug.DebugFlags;

@SuppressLint("AppCompatCustomView")
public class ImageViewDYEx extends ImageView {

    public ImageViewDYEx(Context context) {
        super(context);
        initColorFilter();
    }

    /**
     * Scales red, green and blue by DebugDraw.scale and keeps alpha at 1. With a scale of 0.5, a
     * pixel (200, 100, 50) draws as (100, 50, 25). A later setColorFilter call replaces this
     * filter.
     */
    private void initColorFilter() {
        if (DebugFlags.enabled) {
            ColorMatrix colorMatrix = new ColorMatrix();
            float value = DebugDraw.scale;
            colorMatrix.setScale(value, value, value, 1);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            setColorFilter(filter);
        }
    }

    public ImageViewDYEx(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initColorFilter();
    }

    public ImageViewDYEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initColorFilter();
    }

    /**
     * This super constructor only exists on API 21+, hence the annotation.
     */
    @RequiresApi(api = 21)
    public ImageViewDYEx(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initColorFilter();
    }
}
