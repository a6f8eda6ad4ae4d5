/*
 * Darkens or brightens bitmaps by multiplying red, green and blue by one factor while leaving
 * alpha alone. It can either draw onto a given canvas or rewrite a bitmap in place.
 */
package com.evmeto.sdk.share.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapTransformUtils {
    /**
     * This value is shared by every drawFiltered call. At 0.85, each color channel keeps 85%, so
     * red 200 becomes 170.
     */
    public static float defaultScale = 0.85f;

    public static void drawFiltered(Canvas canvas, Bitmap bitmap) {
        ColorMatrixColorFilter colorFilter = createScaleFilter(defaultScale);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setColorFilter(colorFilter);
        canvas.drawBitmap(bitmap, new Matrix(), bitmapPaint);
    }

    public static Bitmap applyFilter(Bitmap bitmap, float scale) {
        ColorMatrixColorFilter colorFilter = createScaleFilter(scale);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setColorFilter(colorFilter);
        // Drawing the bitmap over itself replaces the pixels of that same object, so the returned
        // value is the input. A Canvas on a bitmap needs that bitmap to be mutable.
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, new Matrix(), bitmapPaint);
        return bitmap;
    }

    public static ColorMatrixColorFilter createScaleFilter(float scale) {
        ColorMatrix matrix = new ColorMatrix();
        // A scale of 1 leaves colors unchanged; values above 1 brighten, with each channel clamped
        // at 255.
        matrix.setScale(scale, scale, scale, 1);
        return new ColorMatrixColorFilter(matrix);
    }
}
