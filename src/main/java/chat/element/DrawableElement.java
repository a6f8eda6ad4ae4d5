/*
 * Holds one Drawable and draws it fitted into the element's box. Images come from Android
 * resources or file paths through a shared bitmap memory cache. On a miss they are decoded at the
 * element's current width and height. The WithDefault variants stack the image over a default
 * drawable when layering succeeds. setDrawable applies the night tint, measure fits the element to
 * the drawable's intrinsic size and sets its bounds, and drawContent paints it.
 */
package chat.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.quamedor.easyapp.chatview.ChatView;

import image.cache.BitmapSampler;
import image.cache.ChatBitmapMemoryCache;

/**
 * 通用的 Drawable Element
 */
public class DrawableElement extends ScalableElement {
    /**
     * Null until an image is set, and reset to null by measure when its intrinsic size is not
     * positive; drawContent then draws nothing.
     */
    public Drawable drawable = null;

    public DrawableElement() {
    }

    /**
     * Returns DrawableElement so the size can be set in a chain before an image setter, which
     * decodes at that size.
     */
    @Override
    public DrawableElement withSize(int width, int height) {
        setSize(width, height);
        return this;
    }

    /**
     * Resource bitmaps are cached under "resource:" plus the id, so they cannot collide with the
     * path keys used by setImagePath. A miss decodes a sampled bitmap sized by the current width
     * and height, and caches it only if decoding returned one.
     */
    public final DrawableElement setImageResource(@NonNull Context context, @DrawableRes int resId) {
        Bitmap bitmap = ChatBitmapMemoryCache.getInstance().get("resource:" + resId);
        if (bitmap != null) {
            return setDrawable(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            Bitmap image = BitmapSampler.decodeSampledResource(context.getResources(), resId, getWidth(), getHeight());
            if (image != null)
                ChatBitmapMemoryCache.getInstance().put("resource:" + resId, image);
            return setDrawable(new BitmapDrawable(context.getResources(), image));
        }
    }

    /**
     * Same flow as setImageResource, but keyed by the raw path and decoded from the file.
     */
    public final DrawableElement setImagePath(@NonNull Context context, @NonNull String path) {
        Bitmap bitmap = ChatBitmapMemoryCache.getInstance().get(path);
        if (bitmap != null) {
            return setDrawable(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            Bitmap image = BitmapSampler.decodeSampledFile(path, getWidth(), getHeight());
            if (image != null) ChatBitmapMemoryCache.getInstance().put(path, image);
            return setDrawable(new BitmapDrawable(context.getResources(), image));
        }
    }

    /**
     * The loaded bitmap is layered over defaultDrawable; if layerDrawables returns null, the bare
     * bitmap is used instead.
     */
    public final DrawableElement setImagePathWithDefault(@NonNull Context context, @NonNull String path, Drawable defaultDrawable) {
        Bitmap bitmap = ChatBitmapMemoryCache.getInstance().get(path);
        if (bitmap != null) {
            Drawable image = layerDrawables(new BitmapDrawable(context.getResources(), bitmap), defaultDrawable);
            return image != null ? setDrawable(image) : setDrawable(new BitmapDrawable(context.getResources(), bitmap));
        } else {
            Bitmap image = BitmapSampler.decodeSampledFile(path, getWidth(), getHeight());
            if (image != null) ChatBitmapMemoryCache.getInstance().put(path, image);
            Drawable drawable = layerDrawables(new BitmapDrawable(context.getResources(), image), defaultDrawable);
            return drawable != null ? setDrawable(drawable) : setDrawable(new BitmapDrawable(context.getResources(), image));
        }
    }

    /**
     * The tint is applied once here, so drawables set before night tint is switched on keep their
     * original colours.
     */
    public final DrawableElement setDrawable(@NonNull Drawable drawable) {
        if (drawable != null && ChatView.nightTint) {
            drawable.setColorFilter(ChatView.createTintFilter(ChatView.nightTintColor));
        }
        this.drawable = drawable;
        return this;
    }

    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        if (drawable != null) drawable.draw(canvas);
    }

    /**
     * The intrinsic size drives fitSize. Bounds are then set to the fitted width and height, so
     * drawContent fills exactly the element box.
     */
    @Override
    public void measure(Paint paint) {
        if (drawable != null) {
            int bitmapWidth = drawable.getIntrinsicWidth();
            int bitmapHeight = drawable.getIntrinsicHeight();
            if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                Log.e("DrawablePictureElement", "Failed to decode drawable!");
                drawable = null;
            } else {
                fitSize(bitmapWidth, bitmapHeight);
                drawable.setBounds(0, 0, getWidth(), getHeight());
            }
        }
    }

    /**
     * Same caching and layering as setImagePathWithDefault, keyed by "resource:" plus the id.
     */
    public final DrawableElement setImageResourceWithDefault(@NonNull Context context, @DrawableRes int resId, Drawable defaultDrawable) {
        Bitmap bitmap = ChatBitmapMemoryCache.getInstance().get("resource:" + resId);
        if (bitmap != null) {
            Drawable image = new BitmapDrawable(context.getResources(), bitmap);
            Drawable drawable = layerDrawables(image, defaultDrawable);
            return drawable != null ? setDrawable(drawable) : setDrawable(image);
        } else {
            Bitmap image = BitmapSampler.decodeSampledResource(context.getResources(), resId, getWidth(), getHeight());
            if (image != null)
                ChatBitmapMemoryCache.getInstance().put("resource:" + resId, image);
            Drawable drawable = new BitmapDrawable(context.getResources(), image);
            Drawable target = layerDrawables(drawable, defaultDrawable);
            return target != null ? setDrawable(target) : setDrawable(drawable);
        }
    }
}
