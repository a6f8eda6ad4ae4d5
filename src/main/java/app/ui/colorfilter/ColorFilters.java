/*
 * Darkens bitmaps by scaling their red, green and blue channels with a ColorMatrix filter, either
 * while drawing onto a given canvas or in place.
 */
package app.ui.colorfilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ColorFilters {

    /**
     * Shared, mutable factor used by drawWithFilter; with 0.85 a channel value of 200 is drawn as
     * 170.
     */
    public static float saturation = 0.85F;

    public static void drawWithFilter(Canvas canvas, Bitmap bitmap) {
        ColorMatrixColorFilter filter = createColorFilter(saturation);

        Paint paint = new Paint();
        paint.setColorFilter(filter);

        Matrix matrix = new Matrix();

        canvas.drawBitmap(bitmap, matrix, paint);
    }

    public static Bitmap applyFilter(Bitmap source, float saturation) {
        ColorMatrixColorFilter filter = createColorFilter(saturation);

        Paint paint = new Paint();
        paint.setColorFilter(filter);

        // Draws the bitmap onto a canvas backed by itself, so source is changed in place and
        // returned; Canvas requires it to be mutable.
        Canvas canvas = new Canvas(source);
        Matrix matrix = new Matrix();
        canvas.drawBitmap(source, matrix, paint);

        return source;
    }

    /**
     * 使用颜色矩阵进行色彩转换
     */
    public static ColorMatrixColorFilter createColorFilter(float saturation) {
        // 创建一个颜色矩阵
        ColorMatrix colorMatrix = new ColorMatrix();

        // 按比例缩放 RGB 分量，透明度不变
        colorMatrix.setScale(saturation, saturation, saturation, 1);

        // 创建一个颜色矩阵滤镜
        return new ColorMatrixColorFilter(colorMatrix);
    }

}
