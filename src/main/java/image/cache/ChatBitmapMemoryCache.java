/*
 * A second shared bitmap LRU cache, separate from BitmapMemoryCache. It keeps its own 5 MB budget
 * and registers with CacheManager under "ChatBitmapCache".
 */
package image.cache;

import android.graphics.Bitmap;

public class ChatBitmapMemoryCache extends MemoryCache<Bitmap> {


    public static ChatBitmapMemoryCache instance;

    public static ChatBitmapMemoryCache getInstance() {


        if (instance == null) {
            synchronized (ChatBitmapMemoryCache.class) {
                if (instance == null) {
                    instance = new ChatBitmapMemoryCache();
                }
            }
        }
        return instance;
    }

    @Override
    public int sizeOfEntry(String key, Bitmap value) {
        if (value != null) {
            // Weight is row bytes times height. For example, a 200x100 RGB_565 image has 400 bytes
            // per row, so it weighs 400*100 = 40000. A null bitmap counts as 0.
            return value.getRowBytes() * value.getHeight();
        } else {

            return 0;
        }
    }


    @Override
    public int getMaxSize() {
        // The base constructor reads this, so it must not depend on instance fields.
        return 5 * 1024 * 1024;
    }

    public static final String NAME = "ChatBitmapCache";

    @Override
    public String getCacheName() {
        return NAME;
    }
}
