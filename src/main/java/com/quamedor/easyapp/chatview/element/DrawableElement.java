/*
 * Shows one Drawable as a picture element, optionally loading it as a bitmap from a resource or a
 * file path through the shared BitmapCacheManager. initialize sizes the element from the
 * drawable's intrinsic size via fitSize and fixes the drawable's bounds to that result once.
 * drawContent then only draws it.
 */
package com.quamedor.easyapp.chatview.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import android.util.Log;

import com.evmeto.bitmap.BitmapCacheManager;

public class DrawableElement extends PictureElement {
    private Drawable drawable = null;

    @Override
    public PictureElement withSize(int width, int height) {
        return resize(width, height);
    }

    @Override
    void drawContent(Canvas canvas, Paint paint) {
        if (drawable != null) {
            drawable.draw(canvas);
        }
    }

    @Override
    protected void initialize(Paint paint) {
        // A drawable with no positive intrinsic size is dropped, so the element keeps whatever
        // size was set and drawContent draws nothing.
        if (drawable != null) {
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            if ((width > 0) && (height > 0)) {
                fitSize(width, height);
                drawable.setBounds(0, 0, getWidth(), getHeight());
            } else {
                Log.e("DrawablePictureElement", "Failed to decode drawable!");
                drawable = null;
            }
        }
    }

    public DrawableElement resize(int width, int height) {
        setSize(width, height);

        return this;
    }

    public final DrawableElement setDrawableResource(@NonNull Context context, @DrawableRes int resId) {
        // Resource bitmaps are cached under a key built from the resource id. On a cache miss, the
        // bitmap is decoded with the current width and height as the sampling target, so a size
        // set before this call affects how it is decoded.
        Bitmap drawable = BitmapCacheManager.getInstance().getBitmap("resource:" + resId);
        if (drawable == null) {
            drawable =
                    BitmapCacheManager.decodeSampledResource(context.getResources(), resId, getWidth(), getHeight());
        }
        if (drawable != null) {
            // The bitmap is stored under the same key even when it came from the cache.
            BitmapCacheManager.getInstance().cacheBitmap("resource:" + resId, drawable);
        }

        return setDrawable(new BitmapDrawable(context.getResources(), drawable));
    }

    public final DrawableElement setDrawablePath(@NonNull Context context, @NonNull String path) {
        // File bitmaps are keyed by the path itself, so the same file shares one cached bitmap
        // across elements.
        Bitmap drawable = BitmapCacheManager.getInstance().getBitmap(path);
        if (drawable == null) {
            drawable = BitmapCacheManager.decodeSampledFile(path, getWidth(), getHeight());
        }
        if (drawable != null) {
            BitmapCacheManager.getInstance().cacheBitmap(path, drawable);
        }

        return setDrawable(new BitmapDrawable(context.getResources(), drawable));
    }

    public final DrawableElement setDrawable(@NonNull Drawable drawable) {
        this.drawable = drawable;

        return this;
    }
}
