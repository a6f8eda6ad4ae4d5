package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

/**
 * Makes a NinePatchDrawable from a bitmap that carries a nine-patch chunk; null when it has none.
 */
public class NinePatchUtils {

    public static NinePatchDrawable createNinePatchDrawable(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        byte[] chunk = bitmap.getNinePatchChunk();
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk)) {
            return null;
        }
        return new NinePatchDrawable(context.getResources(), bitmap, chunk, new Rect(), null);
    }
}
