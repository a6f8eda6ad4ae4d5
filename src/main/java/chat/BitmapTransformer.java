package chat;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Turns a loaded bitmap into the drawable an element shows.
 */
public interface BitmapTransformer {
    BitmapDrawable transform(Bitmap bitmap);
}
