package cache;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;

import imageapi.ImageLoaderConfig;

/**
 * Sizes Fresco's decoded-bitmap memory cache to a quarter of the app's heap class (at most 64 MB),
 * holding at most 256 images.
 */
public class MemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {

    private static final int MAX_CACHE_ENTRIES = 256;
    private static final int MAX_CACHE_SIZE = 64 * ByteConstants.MB;

    private final ActivityManager activityManager;

    public MemoryCacheParamsSupplier(Context context, ImageLoaderConfig config) {
        this.activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    @Override
    public MemoryCacheParams get() {
        int heap = activityManager == null ? 64 : activityManager.getMemoryClass();
        int size = Math.min(heap * ByteConstants.MB / 4, MAX_CACHE_SIZE);
        return new MemoryCacheParams(size, MAX_CACHE_ENTRIES, size, Integer.MAX_VALUE, size / 8);
    }
}
