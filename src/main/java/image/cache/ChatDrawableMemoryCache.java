/*
 * A shared LRU cache of BitmapDrawables, weighed by the bytes of each drawable's bitmap. It
 * registers with CacheManager under "ChatDrawableCache" when first built.
 */
package image.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class ChatDrawableMemoryCache extends MemoryCache<BitmapDrawable> {


    public static ChatDrawableMemoryCache instance;

    public static ChatDrawableMemoryCache getInstance() {


        if (instance == null) {
            synchronized (ChatDrawableMemoryCache.class) {
                if (instance == null) {
                    instance = new ChatDrawableMemoryCache();
                }
            }
        }
        return instance;
    }


    @Override
    public int getMaxSize() {
        // This is the same 5 MB as the bitmap caches, but each cache enforces its own limit on its
        // own.
        return 5 * 1024 * 1024;
    }

    @Override
    public int sizeOfEntry(String key, BitmapDrawable value) {
        // Only the backing bitmap counts toward the weight.
        Bitmap bitmap = value.getBitmap();
        if (bitmap != null) {
            return bitmap.getRowBytes() * bitmap.getHeight();
        } else {

            // A drawable with no bitmap weighs 0, so it takes none of the budget.
            return 0;
        }
    }

    public static final String NAME = "ChatDrawableCache";

    @Override
    public String getCacheName() {
        return NAME;
    }
}
