package debug;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

/**
 * Debug tints and the overlay drawn over images while DebugFlags.enabled is on.
 */
public class DebugDraw {

    /** Tint of local drawables (resources, placeholders). */
    public static int debugColor = 0x4000FF00;

    /** Tint of scaled placeholder and failure drawables. */
    public static int scale = 0x40FF0000;

    /** Bumped whenever the overlay's look changes, so postprocessed images are not served from cache. */
    public static int drawId = 1;

    public static ColorFilter createColorFilter(int color) {
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /** Draws a translucent frame and the bitmap's size in its top left corner. */
    public static void drawOverlay(Canvas canvas, Bitmap bitmap) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.MAGENTA);
        canvas.drawRect(0, 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(Math.max(12, bitmap.getWidth() / 12f));
        canvas.drawText(bitmap.getWidth() + "x" + bitmap.getHeight(), 8, paint.getTextSize() + 4, paint);
    }
}
