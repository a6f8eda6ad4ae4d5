/*
 * Blurs an image: it is drawn scaled down by sampling into a pooled ARGB_8888 bitmap, which is
 * then blurred at radius, by RenderScript where possible and FastBlur otherwise. radius and
 * sampling are the only state; they follow ID_BYTES in the disk cache key and decide equals and
 * hashCode, so instances with equal values share cached results.
 */
package app.glide.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.RSRuntimeException;

import androidx.annotation.NonNull;

import image.load.Charsets;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

import image.pool.BitmapPool;

import debug.DebugDraw;
import debug.DebugFlags;

import blur.FastBlur;
import blur.RenderScriptBlur;

/**
 * 模糊变换
 */
public class BlurTransformation extends BaseBitmapTransformation{


    public static final int VERSION=1;
    public static final String ID = "jp.wasabeef.glide.transformations.BlurTransformation."
            + VERSION;

    /**
     * These bytes begin the disk cache key written by updateDiskCacheKey, followed by radius and
     * sampling. Changing VERSION
     * changes ID and therefore the key.
     */
    public static final byte[] ID_BYTES = ID.getBytes(Charsets.CHARSET);

    /**
     * Default radius when none is given; no clamp is applied, so any radius passed in is used as
     * is.
     */
    public static int MAX_RADIUS = 25;
    /**
     * A sampling of 1 keeps the full size; it must be at least 1, since the dimensions are divided
     * by it.
     */
    public static int DEFAULT_DOWN_SAMPLING = 1;

    public int radius;
    public int sampling;



    public BlurTransformation() {
        this(MAX_RADIUS, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(int radius) {
        this(radius, DEFAULT_DOWN_SAMPLING);
    }

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        this.sampling = sampling;
    }

    /**
     * 缩小并模糊图片
     * @param context   上下文
     * @param pool      bitmap池子
     * @param toTransform   图片
     * @param outWidth   输出图片的宽
     * @param outHeight  输出图片的高
     * @return
     */
    @Override
    public Bitmap transformBitmap(@NonNull Context context, @NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Example: a 400x300 source with sampling 4 gives a 100x75 bitmap; integer division drops
        // remainders, so 403 wide also gives 100.
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();

        //优化算法
        int scaledWidth = width / sampling;
        int scaledHeight = height / sampling;

        //从bitmap复用池子里面取出一个符合条件的bitmap，ARGB_8888 每个像素占四个字节
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);

        // Scaling the canvas by 1/sampling makes the full source, drawn at the origin, fill
        // exactly the smaller bitmap; FILTER_BITMAP_FLAG smooths the downscale.
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1 / (float) sampling, 1 / (float) sampling);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform,0,0,paint);

        //模糊bitmap
        if(radius !=0){
            // A radius of 0 skips blurring and returns only the scaled copy. From API 18
            // RenderScript is tried first, with an RSRuntimeException falling back to FastBlur;
            // older versions use FastBlur directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                try{
                    bitmap = RenderScriptBlur.blur(context,bitmap,radius);
                } catch (RSRuntimeException e) {
                    bitmap = FastBlur.blur(bitmap,radius,true);
                }
            }else {
                bitmap = FastBlur.blur(bitmap, radius, true);
            }
        }

        if (DebugFlags.DEBUG) {
            DebugDraw.draw(canvas, bitmap);
        }

        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // Eight bytes, radius then sampling as big-endian ints, so the key changes whenever either
        // value changes.
        messageDigest.update(ByteBuffer.allocate(8).putInt(radius).putInt(sampling).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // Built only from radius and sampling, so instances that are equal under equals always
        // share a hash.
        return 737513610 + radius * 1000 + sampling * 10;
    }

    @Override
    public String toString() {
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

}
