/*
 * Draws a debug overlay onto the output bitmap only while DebugFlags.enabled is set, and otherwise
 * returns it untouched. The cache key follows DebugDraw.drawId, so each drawId gets separate
 * cached results.
 */
package app.postprocess;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;

import app.image.BitmapPostprocessor;
import debug.DebugDraw;
import debug.DebugFlags;

public class OverlayPostprocessor implements BitmapPostprocessor {
    @Override
    public Bitmap process(Canvas canvas, Bitmap source, Bitmap dest) {
        if (DebugFlags.enabled) {
            DebugDraw.drawOverlay(canvas, dest);
        }
        return dest;
    }

    @Override
    public CacheKey getPostprocessorCacheKey() {
        return new SimpleCacheKey(DebugDraw.drawId + "");
    }
}
