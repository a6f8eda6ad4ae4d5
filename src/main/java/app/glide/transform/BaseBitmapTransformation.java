/*
 * Base for bitmap transformations. The final transform rejects bad sizes and swaps the
 * original-size marker for the source bitmap's own dimensions. It then hands the bitmap and pool
 * to the subclass's transformBitmap and wraps the result as a resource. Cache key, equals and
 * hashCode are abstract, so each subclass must define them from its own parameters.
 */
package app.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import transition.Glide;

import image.util.SizeUtils;

import image.load.Transformation;

import java.security.MessageDigest;

import image.resource.Resource;

import image.pool.BitmapPool;

import image.decode.BitmapResource;

/**
 * 基类，重写了图片转换的方法
 */
public abstract class BaseBitmapTransformation implements Transformation<Bitmap> {

    /**
     * 继承这个接口定制自己的bitmap
     *
     * @param context
     * @param pool
     * @param toTransform 传递的bitmap
     * @param outWidth
     * @param outHeight
     * @return
     */
    public abstract Bitmap transformBitmap(@NonNull Context context, @NonNull BitmapPool pool,
                                           @NonNull Bitmap toTransform, int outWidth, int outHeight);

    @Override
    public final Resource<Bitmap> transform(Context context,
                                            Resource<Bitmap> resource, int outWidth, int outHeight) {
        // Non-positive sizes other than the original-size marker are rejected before any bitmap
        // work starts.
        if (!SizeUtils.isValidDimensions(outWidth, outHeight)) {
            throw new IllegalArgumentException("Cannot apply transformation on width: " + outWidth
                    + " or height: " + outHeight
                    + " less than or equal to zero and not Target.SIZE_ORIGINAL");
        }

        BitmapPool pool = Glide.get(context).getBitmapPool();
        Bitmap toTransform = resource.get();
        // Integer.MIN_VALUE 表示使用原始尺寸
        int targetWidth = (outWidth == Integer.MIN_VALUE) ? toTransform.getWidth() : outWidth;
        // Example: out 200 x MIN_VALUE on a 400x300 source gives a 200x300 target.
        int targetHeight = (outHeight == Integer.MIN_VALUE) ? toTransform
                .getHeight() : outHeight;

        //这是变换完的图片
        Bitmap transformed = transformBitmap(context.getApplicationContext(),
                pool, toTransform,
                targetWidth, targetHeight);

        //图片未被变换时直接返回原资源
        final Resource<Bitmap> result;
        // When the subclass hands back a bitmap equal to its input, the incoming resource is
        // returned as is rather than wrapped a second time.
        if (toTransform.equals(transformed)) {
            result = resource;
        } else {
            // A new bitmap is wrapped together with the pool so the resource can hand it back to
            // the pool when released.
            result = BitmapResource.obtain(transformed, pool);
        }

        return result;
    }

    @Override
    public abstract void updateDiskCacheKey(MessageDigest messageDigest);

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();
}
