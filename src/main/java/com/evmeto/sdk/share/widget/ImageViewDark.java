/*
 * An ImageView subclass whose every constructor calls init() after the superclass constructor;
 * init() is empty, so the view acts like a plain ImageView.
 */
package com.evmeto.sdk.share.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class ImageViewDark extends android.widget.ImageView {

    public ImageViewDark(Context context) {
        super(context);
        init();
    }

    public ImageViewDark(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageViewDark(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * The four-argument superclass constructor exists only from API 21, which the annotation
     * enforces for callers.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ImageViewDark(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Runs after super(), so any setup added here sees the XML attributes already applied.
     */
    private void init() {
    }

}
