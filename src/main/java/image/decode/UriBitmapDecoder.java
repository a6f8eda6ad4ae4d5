/*
 * Turns android.resource URIs into bitmaps in two steps. The URI is first decoded into a drawable.
 * That drawable is then converted, at the requested size and using the bitmap pool, into a bitmap
 * resource.
 */
package image.decode;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import drawable.ResourceDrawableDecoder;
import load.DecodeOptions;
import load.ModelLoader;
import pool.BitmapPool;
import resource.Resource;

/**
 * Uri 图片 decoder
 */
public class UriBitmapDecoder implements ModelLoader<Uri, Bitmap> {

    public final BitmapPool bitmapPool;
    public final ResourceDrawableDecoder drawableDecoder;

    public UriBitmapDecoder(
            ResourceDrawableDecoder decoder,
            BitmapPool bitmapPool) {
        this.drawableDecoder = decoder;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(@NonNull Uri source, @NonNull DecodeOptions options) {
        // Only the android.resource scheme passes. Content and file URIs return false.
        return "android.resource".equals(source.getScheme());
    }

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull Uri source, int width,
            int height, @NonNull DecodeOptions options) {
        Resource<Drawable> drawableResource = drawableDecoder.decode(source,width,height,options);

        // A failed drawable decode becomes a null bitmap result rather than an exception.
        if(drawableResource == null) {
            return null;
        }

        Drawable drawable = drawableResource.get();
        // The drawable is passed on with the same width and height that were used to decode it.
        return DrawableBitmapResourceFactory.obtain(bitmapPool,drawable, width,height);
    }
}
