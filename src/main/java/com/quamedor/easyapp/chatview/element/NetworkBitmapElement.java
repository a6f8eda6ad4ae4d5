/*
 * Loads its picture from a URL with DYImageLoader during initialize, reserving the placeholder's
 * size until the bitmap arrives. On arrival, the bitmap is wrapped in a BitmapDrawable, by the
 * IBitmapCallBack when one is set. The element is then refitted to the recorded placeholder size
 * with the bitmap's aspect ratio, and notifyEnd reports the load to the ChatElement callback.
 * drawContent paints the bitmap only while it exists and is not recycled.
 */
package com.quamedor.easyapp.chatview.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import androidx.annotation.NonNull;
import android.util.Log;

import com.evmeto.lib.image.DYImageLoader;
import com.quamedor.easyapp.chatview.IBitmapCallBack;

public class NetworkBitmapElement extends PlaceholderElement {
    private static final String TAG = "NetworkBitmapElement";
    private BitmapDrawable bitmapDrawable = null;
    private String url = null;
    private Context context;
    private IBitmapCallBack callback2;

    /**
     * The context given here is the one passed to DYImageLoader.loadBitmap; callback2 stays null,
     * so the default BitmapDrawable wrapping is used.
     */
    public NetworkBitmapElement(Context context) {
        this.context = context;
    }

    public NetworkBitmapElement(IBitmapCallBack callBack) {
        this.callback2 = callBack;
    }

    @Override
    void drawContent(Canvas canvas, Paint paint) {
        Drawable drawable = bitmapDrawable;
        if (drawable != null && drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A missing or recycled bitmap skips drawing entirely instead of drawing an empty
            // rectangle.
            if (null != bitmap && !bitmap.isRecycled()) {
                drawable.setBounds(0, 0, getWidth(), getHeight());
            }else{
                return;
            }

            try{
                drawable.draw(canvas);
            }
            catch(Error ex){
                Log.e(TAG, "trying to use a recycled bitmap android.graphics.Bitmap!");
            }
        }

    }

    @Override
    protected void initialize(Paint paint) {
        // The super call fits the size to the placeholder first. A drawable already loaded by an
        // earlier initialize is kept, and no second load starts.
        super.initialize(paint);
        if (bitmapDrawable != null) {
            return;
        }
        DYImageLoader.getInstance().loadBitmap(context, url, new DYImageLoader.OnBitmapListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onBitmap(Bitmap result) {
                if (result == null) {
                    return;
                }
                int width = result.getWidth();
                int height = result.getHeight();
                if ((width > 0) && (height > 0)) {
                    if (callback2 != null) {
                        bitmapDrawable = callback2.createDrawable(result);
                    } else {
                        bitmapDrawable = new BitmapDrawable(result);
                    }
                    // Refits against the stored placeholder size, e.g. placeholder 200x0 with a
                    // 400x300 bitmap gives 200x150 before scale.
                    fitToPlaceholder(width, height);
                    notifyEnd();
                }
            }
        });
    }

    public final NetworkBitmapElement setUrl(@NonNull String url) {
        this.url = url;

        return this;
    }
}
