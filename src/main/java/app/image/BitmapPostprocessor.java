package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.facebook.cache.common.CacheKey;

/**
 * The cache key must change whenever the output would change. Otherwise two different results
 * share one cached entry.
 */
public interface BitmapPostprocessor {

    /**
     * Returns the cache key for the postprocessed bitmap.
     */
    public CacheKey getPostprocessorCacheKey();

    /**
     * Processes the source bitmap.
     *
     * @return the postprocessed image.
     */
    public Bitmap process(Canvas destBitmap, Bitmap sourceBitmap, Bitmap bitmapWidthAndHeight);

}
