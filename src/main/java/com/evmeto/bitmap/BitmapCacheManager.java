/*
 * Keeps decoded bitmaps in a process-wide LRU cache bounded by their byte size, and decodes files
 * or resources at a reduced sample size. Each decode method reads only the image bounds first,
 * lets calculateInSampleSize pick a divisor from those bounds and the requested size, then decodes
 * again with that divisor.
 */
package com.evmeto.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

public class BitmapCacheManager {

    private static BitmapCacheManager instance;

    /**
     * The cache limit is one sixteenth of the maximum heap, counted in bytes because sizeOf
     * reports bytes; a 256 MB heap gives a 16 MB cache.
     */
    private final static int MAX_CACHE_SIZE = (int) Runtime.getRuntime().maxMemory() / 16;

    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(MAX_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return bitmapByteSize(key, value);
        }

        protected int bitmapByteSize(String key, Bitmap value) {
            // Bytes per row times rows, e.g. a 100x100 ARGB_8888 bitmap has 400-byte rows and
            // counts as 40000 bytes against the limit.
            return value.getRowBytes() * value.getHeight(); // 返回的单位是byte
        }
    };


    private BitmapCacheManager() {
        // 私有化构造函数，以保证单例
    }

    /**
     * The outer check skips locking once the instance exists; the inner check keeps two threads
     * that both saw null from each creating one.
     */
    public static BitmapCacheManager getInstance() {
        if (instance == null) {
            synchronized (BitmapCacheManager.class) {
                if (instance == null) {
                    instance = new BitmapCacheManager();
                }
            }
        }
        return instance;
    }

    public void cacheBitmap(String key, Bitmap bitmap) {
        // An existing entry for the key is kept and the new bitmap is not stored; the lookup also
        // marks that entry as most recently used.
        if (getBitmap(key) == null)
            cache.put(key, bitmap);
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }

    public void clearCache() {
        cache.evictAll();
    }

    public static Bitmap decodeSampledFile(String file, int reqWidth, int reqHeight)  {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 首先不加载图片,仅获取图片尺寸
        options.inJustDecodeBounds = true;
        // 当inJustDecodeBounds设为true时不会加载图片仅获取图片尺寸信息
        BitmapFactory.decodeFile(file, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);
        // 当inJustDecodeBounds设为false时BitmapFactory.decode...就会返回图片对象了
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * 根据Resource获取缩小尺寸后的图片
     * @param res
     * @param resId
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static Bitmap decodeSampledResource(Resources res, int resId,
                                               int reqWidth, int reqHeight) {
        // 首先解析图片的尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // 然后根据尺寸解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * 计算合适的压缩值
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
                                             int reqWidth, int reqHeight) {
        // width holds the image height and height holds the image width, so each is compared below
        // with the requested size on the same axis.
        int width = options.outHeight;
        int height = options.outWidth;
        int inSampleSize = 1;

        if (width > reqHeight || height > reqWidth) {
            // 计算出实际宽高图片和目标宽高的比例
            final int heightRatio = Math.round((float) width
                    / (float) reqHeight);
            final int widthRatio = Math.round((float) height / (float) reqWidth);
            // 选择宽高比例中最小的值作为inSampleSize的值，这样可以保证最终图片的宽高一定大
            // 于等于目标宽高
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }
}
