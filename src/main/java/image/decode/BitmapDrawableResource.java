/*
 * Wraps a bitmap resource so it can be handed out as a BitmapDrawable. Size, initialization and
 * recycling all pass straight through to the wrapped bitmap resource. get builds a new drawable
 * around the current bitmap on every call.
 */
package image.decode;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import pool.BitmapPool;
import resource.Initializable;
import resource.Resource;
import transition.Glide;
import util.Preconditions;

public final class BitmapDrawableResource implements
        Resource<BitmapDrawable>,
        Initializable {

    public final Resources resources;
    public final Resource<Bitmap> bitmapResource;
    @Deprecated
    public static BitmapDrawableResource obtain(Context context, Bitmap bitmap) {
        // Takes the bitmap pool from the Glide object for this context and wraps the bitmap. It
        // then delegates to the two-argument factory. The cast cannot fail, because that factory
        // returns only this class or null.
        return (BitmapDrawableResource) obtain(context.getResources(),
                BitmapResourceFactory.obtain(bitmap, Glide.get(context).getBitmapPool()));
    }

    public BitmapDrawableResource(@NonNull Resources resources, @NonNull Resource<Bitmap> bitmapResource) {
        // Both arguments are checked here, so a null bitmap resource is handled only by the static
        // obtain.
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapResource = Preconditions.checkNotNull(bitmapResource);
    }

    @Deprecated
    public static BitmapDrawableResource obtain(Resources resources,
            BitmapPool bitmapPool,
            Bitmap bitmap) {
        return (BitmapDrawableResource) obtain(resources, BitmapResourceFactory.obtain(bitmap,bitmapPool));
    }

    @Nullable
    public static Resource<BitmapDrawable> obtain(@NonNull Resources resources, @Nullable Resource<Bitmap> bitmapResource) {
        // A null bitmap resource gives null instead of a wrapper, so a failed decode passes
        // through unchanged.
        if (bitmapResource == null) {
            return null;
        }
        return new BitmapDrawableResource(resources, bitmapResource);
    }

    @Override
    public void initialize() {
        // Initialization is forwarded only when the wrapped resource supports it. Otherwise this
        // does nothing.
        if (bitmapResource instanceof Initializable) {
            ((Initializable) bitmapResource).initialize();
        }
    }

    @NonNull
    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public int getSize() {
        // The drawable adds no size of its own, only its bitmap's.
        return bitmapResource.getSize();
    }

    @NonNull
    @Override
    public BitmapDrawable get() {
        // Each call makes a fresh drawable around the same bitmap, so callers do not share
        // drawable state such as bounds.
        return new BitmapDrawable(resources, bitmapResource.get());
    }

    @Override
    public void recycle() {
        // Recycling goes to the wrapped bitmap resource, which the drawables from get still point
        // to.
        bitmapResource.recycle();
    }
}
