/*
 * Runs a list of bitmap postprocessors in sequence as a single Fresco postprocessor. The source is
 * drawn into a working bitmap, each processor works on it and returns the bitmap handed to the
 * next, and the base class copies the final result into Fresco's destination. addProcessor also
 * extends a string cache key, so chains built differently cache separately.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

import java.util.ArrayList;

public class BitmapPostprocessorChain extends BasePostprocessor {

    public ArrayList<BitmapPostprocessor> processors = new ArrayList<>();

    public String cacheKey = "";

    @Override
    public void process(Bitmap dstBitmap, Bitmap srcBitmap) {
        // getConfig can return null, so the working copy falls back to ARGB_8888.
        Bitmap.Config config = Bitmap.Config.ARGB_8888;
        if (srcBitmap.getConfig() != null) {
            config = srcBitmap.getConfig();
        }

        Bitmap tmpDst = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), config);

        Canvas canvas = new Canvas(tmpDst);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(srcBitmap, 0, 0, paint);

        // Each processor gets the same canvas, which stays bound to the first working bitmap,
        // along with the original source. The bitmap returned by the last processor is what
        // reaches the destination.
        for (BitmapPostprocessor processor : processors) {
            tmpDst = processor.process(canvas, srcBitmap, tmpDst);
        }

        // The base implementation copies the working bitmap's pixels into dstBitmap.
        super.process(dstBitmap, tmpDst);
    }

    public boolean hasProcessors() {
        return processors.isEmpty() == false;
    }

    public BitmapPostprocessorChain addProcessor(BitmapPostprocessor processor) {
        this.processors.add(processor);
        // The key concatenates the string form of each processor's key in insertion order. For
        // example, keys "A" then "B" give "AB", so order matters, and a processor added twice
        // appears twice.
        cacheKey += processor.getPostprocessorCacheKey();
        return this;
    }

    @Override
    public String getName() {
        return BitmapPostprocessorChain.class.getSimpleName();
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey(cacheKey);
    }
}
