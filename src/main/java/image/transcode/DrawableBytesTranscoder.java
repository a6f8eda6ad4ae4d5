/*
 * Converts a Drawable resource to bytes by dispatching on the drawable's runtime type. A
 * BitmapDrawable's bitmap is rewrapped as a Bitmap resource backed by the pool and handed to the
 * bitmap transcoder; a GifDrawable goes to the GIF transcoder as the same resource, recast; any
 * other drawable yields null.
 */
package image.transcode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import image.decode.BitmapResource;

import options.DecodeOptions;

import resource.Resource;

import pool.BitmapPool;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
    public final BitmapPool bitmapPool;
    public final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
    public final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

    public DrawableBytesTranscoder(@NonNull BitmapPool bitmapPool,
                                   @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder,
                                   @NonNull ResourceTranscoder<GifDrawable, byte[]> gifTranscoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapTranscoder = bitmapTranscoder;
        this.gifTranscoder = gifTranscoder;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode, @NonNull DecodeOptions options) {
        Drawable drawable = toTranscode.get();
        if (drawable instanceof BitmapDrawable) {
            // The new resource shares the drawable's bitmap and uses the pool given at
            // construction; the incoming Drawable resource is not handed on.
            Resource<Bitmap> bitmapResource = BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
            return bitmapTranscoder.transcode(bitmapResource, options);
        } else if (drawable instanceof GifDrawable) {
            return gifTranscoder.transcode(asGifResource(toTranscode), options);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public static Resource<GifDrawable> asGifResource(@NonNull Resource<Drawable> toTranscode) {
        // The raw-type double cast performs no runtime check; it is correct only when the resource
        // holds a GifDrawable, as the instanceof test in transcode ensures.
        return (Resource<GifDrawable>) (Resource) toTranscode;
    }
}
