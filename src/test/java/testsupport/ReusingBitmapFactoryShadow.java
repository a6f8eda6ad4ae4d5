package testsupport;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.InputStream;

/**
 * Robolectric's legacy BitmapFactory ignores options.inBitmap, which Fresco's decoder requires to be
 * honoured (it reuses pooled bitmaps). This decodes into the given bitmap, as the platform does.
 */
@Implements(BitmapFactory.class)
public class ReusingBitmapFactoryShadow extends ShadowBitmapFactory {

    @Implementation
    protected static Bitmap decodeStream(InputStream is, Rect outPadding, BitmapFactory.Options opts) {
        Bitmap decoded = ShadowBitmapFactory.decodeStream(is, outPadding, opts);
        if (decoded != null && opts != null && opts.inBitmap != null) {
            opts.inBitmap.reconfigure(decoded.getWidth(), decoded.getHeight(), decoded.getConfig());
            return opts.inBitmap;
        }
        return decoded;
    }
}
