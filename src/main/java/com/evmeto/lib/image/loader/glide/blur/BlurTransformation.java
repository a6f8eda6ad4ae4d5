/*
 * Blurs a bitmap for Glide by first drawing it into a smaller bitmap reduced by the sampling
 * factor, then blurring that copy with RenderScript when available or with a stack blur otherwise.
 * Radius and sampling are fixed at construction and feed equals, hashCode, toString and the disk
 * cache key together, so two instances with the same pair count as the same transformation and
 * share cached results.
 */
package com.evmeto.lib.image.loader.glide.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.evmeto.lib.image.loader.fresco.blur.FastBlur;
import com.evmeto.lib.image.loader.fresco.blur.RSBlur;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    /**
     * Prefix of both the hash code and the disk cache key, so changing it stops earlier cached
     * blurred images from matching.
     */
    private static final String CACHE_KEY = "jp.wasabeef.glide.transformations.BlurTransformation.1";

    private static final int VERSION = 1;

    private static int DEFAULT_RADIUS = 25;
    private static int DEFAULT_SAMPLING = 1;

    private int radius;
    private int sampling;

    public BlurTransformation() {
        this(DEFAULT_RADIUS, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius) {
        this(radius, DEFAULT_SAMPLING);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    @Override
    protected Bitmap transform(@NonNull Context context, @NonNull BitmapPool pool,
                               @NonNull Bitmap toTransform, int outWidth, int outHeight) {

        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // Integer division, so sampling must be at least 1 (zero throws ArithmeticException); for
        // example a 100x60 source with sampling 4 gives a 25x15 target.
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        Bitmap bitmap = pool.a(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        // Scaling by 1/sampling makes the full-size source fit the smaller bitmap, and the filter
        // flag smooths the downscale.
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        // RenderScript is tried from API 18 upward, and a RenderScript runtime failure falls back
        // to the same stack blur used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            try {
                bitmap = RSBlur.renderScriptBlur(context, bitmap, radius);
            } catch (RSRuntimeException e) {
                bitmap = FastBlur.stackBlur(bitmap, radius, true);
            }
        } else {
            bitmap = FastBlur.stackBlur(bitmap, radius, true);
        }
        return bitmap;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * CACHE_KEY.hashCode() + radius) + sampling;
    }

    private static final byte[] CACHE_KEY_BYTES = CACHE_KEY.getBytes(CHARSET);

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(CACHE_KEY_BYTES);
        // Appending toString adds radius and sampling, so instances with different settings get
        // distinct disk keys.
        messageDigest.update(toString().getBytes(CHARSET));
    }
}
