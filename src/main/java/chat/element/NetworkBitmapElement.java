/*
 * Shows a bitmap fetched by URL, optionally over a placeholder. measure looks the URL up in the
 * shared bitmap memory cache and otherwise starts an asynchronous load through ImageLoader. Either
 * path ends in setBitmap, which wraps the bitmap (through the transformer when one is set),
 * applies the night tint, fits the element within the bitmap size and asks the host to redraw.
 * drawContent paints only once a usable bitmap exists.
 */
package chat.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import androidx.annotation.NonNull;

import com.quamedor.easyapp.chatview.ChatView;

import image.cache.ChatBitmapMemoryCache;
import chat.BitmapTransformer;
import imageapi.ImageLoader;

public class NetworkBitmapElement extends ImageElement {
    public static final String TAG = "NetworkBitmapElement";
    /**
     * Stays null until a bitmap arrives; measure checks it to decide whether to look the URL up or
     * load it.
     */
    public BitmapDrawable bitmapDrawable = null;
    public String url = null;
    public Drawable placeholder;
    public BitmapTransformer transformer;
    public Context context;

    public NetworkBitmapElement(Context context) {
        this.context = context;
    }

    public NetworkBitmapElement(BitmapTransformer transformer) {
        this.transformer = transformer;
    }

    public final NetworkBitmapElement setUrl(@NonNull String url) {
        this.url = url;
        return this;
    }

    public final NetworkBitmapElement setUrlWithPlaceholder(@NonNull String path, Drawable placeholder) {
        this.url = path;
        this.placeholder = placeholder;
        return this;
    }


    /**
     * Skips drawing while no bitmap is held or after it has been recycled. The placeholder
     * layering and bounds are redone on every draw, and an Error thrown while drawing is logged
     * instead of propagating.
     */
    @Override
    public void drawContent(Canvas canvas, Paint paint) {
        Drawable target = this.bitmapDrawable;
        if (target != null && target instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) target).getBitmap();
            if (b != null && !b.isRecycled()) {
                Drawable image = layerDrawables(this.bitmapDrawable, placeholder);
                if (image != null) target = image;
                target.setBounds(0, 0, getWidth(), getHeight());
                try {
                    target.draw(canvas);
                } catch (Error e) {
                    Log.e("NetworkBitmapElement", "trying to use a recycled bitmap android.graphics.Bitmap!");
                }
            }
        }
    }

    @Override
    public void measure(Paint paint) {
        super.measure(paint);
        if (bitmapDrawable == null) {
            Bitmap bitmap = ChatBitmapMemoryCache.getInstance().get(url);
            if (bitmap != null) {
                setBitmap(bitmap);
            } else {
                loadImage(url);
            }
        }
    }

    /**
     * Loads with the application context, or with null when the element was built without a
     * context. Only a non-null result is applied and then cached under the URL. Completion and
     * error are ignored, so a failed load leaves the element blank until measure runs again.
     */
    private void loadImage(final String url) {
        ImageLoader.getInstance().loadBitmap(context != null ? context.getApplicationContext() : null, url, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                if (bitmap != null) {
                    setBitmap(bitmap);
                    ChatBitmapMemoryCache.getInstance().put(url, bitmap);
                }
            }

            @Override
            public void complete() {

            }

            @Override
            public void error() {

            }
        });
    }

    /**
     * A bitmap with zero width or height is ignored. The drawable is built before fitWithin, so
     * the redraw that follows sees both the new drawable and the new size.
     */
    private void setBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > 0 && height > 0) {
                if (transformer != null) {
                    this.bitmapDrawable = transformer.transform(bitmap);
                } else {
                    this.bitmapDrawable = new BitmapDrawable(bitmap);
                }
                if (this.bitmapDrawable != null && ChatView.nightTint) {
                    this.bitmapDrawable.setColorFilter(ChatView.createTintFilter(ChatView.nightTintColor));
                }
                fitWithin(width, height);
                requestInvalidate();
            }
        }

    }
}
