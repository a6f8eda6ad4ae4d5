/*
 * Wraps a decoded Bitmap resource as a BitmapDrawable resource tied to the Resources captured at
 * construction.
 */
package image.transcode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.Preconditions;

import options.DecodeOptions;

import resource.Resource;

import pool.BitmapPool;

import image.decode.BitmapDrawableResource;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
    /**
     * Taken from the Context in the first constructor; every transcode call passes it to
     * BitmapDrawableResource.obtain.
     */
    public final Resources resources;

    public BitmapDrawableTranscoder(@NonNull Context context) {
        this(context.getResources());
    }

    @Deprecated
    public BitmapDrawableTranscoder(@NonNull Resources resources, BitmapPool bitmapPool) {
        this(resources);
    }

    public BitmapDrawableTranscoder(@NonNull Resources resources) {
        this.resources = Preconditions.checkNotNull(resources);
    }

    @Nullable
    @Override
    public Resource<BitmapDrawable> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull DecodeOptions options) {
        return BitmapDrawableResource.obtain(resources, toTranscode);
    }
}
