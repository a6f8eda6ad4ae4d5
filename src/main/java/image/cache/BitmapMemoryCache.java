/*
 * A shared LRU cache of bitmaps, limited by byte size. It registers itself with CacheManager under
 * "BitmapCache" when it is first built.
 */
package image.cache;

import android.graphics.Bitmap;

public class BitmapMemoryCache extends MemoryCache<Bitmap> {


    public static BitmapMemoryCache instance;

    /**
     * Double-checked locking: only the first caller builds the cache, and later calls skip the
     * lock.
     */
    public static BitmapMemoryCache getInstance() {


        if (instance == null) {
            synchronized (BitmapMemoryCache.class) {
                if (instance == null) {
                    instance = new BitmapMemoryCache();
                }
            }
        }
        return instance;
    }

    @Override
    public int sizeOfEntry(String key, Bitmap value) {
        if (value != null) {
            // Weight is the bitmap's pixel bytes. For example, a 100x100 ARGB_8888 image has 400
            // bytes per row, so it weighs 40000. A null bitmap weighs 0.
            return value.getRowBytes() * value.getHeight();
        } else {

            return 0;
        }
    }

    @Override
    public int getMaxSize() {
        // The base constructor reads this before the subclass is set up, so it must stay a
        // constant.
        return 5 * 1024 * 1024;
    }

    public static final String NAME = "BitmapCache";

    @Override
    public String getCacheName() {
        return NAME;
    }
}
