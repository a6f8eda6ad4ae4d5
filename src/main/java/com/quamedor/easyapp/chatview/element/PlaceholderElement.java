/*
 * Shows a placeholder drawable at a requested size and remembers that size so subclasses can later
 * fit real content into it. resize records the width and height and also sets them as the current
 * size. initialize fits the current size to the placeholder's aspect ratio, and fitToPlaceholder
 * restores the recorded size before fitting other content.
 */
package com.quamedor.easyapp.chatview.element;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

public class PlaceholderElement extends PictureElement {
    private Drawable placeholder = null;
    private int placeholderHeight;
    private int placeholderWidth;

    @Override
    public PictureElement withSize(int width, int height) {
        // Routed through resize so the recorded placeholder size follows every withSize call on
        // this class.
        return resize(width, height);
    }

    @Override
    void drawContent(Canvas canvas, Paint paint) {
        if (placeholder != null) {
            // Bounds are reset on every draw, so a size changed after initialize is still
            // honoured.
            placeholder.setBounds(0, 0, getWidth(), getHeight());
            placeholder.draw(canvas);
        }
    }

    @Override
    protected void initialize(Paint paint) {
        if (placeholder != null) {
            int placeholderWidth = placeholder.getIntrinsicWidth();
            int placeholderHeight = placeholder.getIntrinsicHeight();
            if ((placeholderWidth > 0) && (placeholderHeight > 0)) {
                fitSize(placeholderWidth, placeholderHeight);
            } else {
                // A placeholder without a positive intrinsic size is discarded; the element keeps
                // its set size and draws nothing here.
                placeholder = null;
            }
        }
    }

    public final PlaceholderElement setPlaceholderResource(@NonNull Context context, @DrawableRes int resId) {
        return setPlaceholder(context.getResources().getDrawable(resId));
    }

    public final PlaceholderElement setPlaceholderPath(@NonNull String path) {
        return setPlaceholder(Drawable.createFromPath(path));
    }

    public final PlaceholderElement setPlaceholder(@NonNull Drawable placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public PlaceholderElement resize(int width, int height) {
        // These saved values survive fitSize, which overwrites the current size during initialize.
        this.placeholderWidth = width;
        this.placeholderHeight = height;
        return (PlaceholderElement) super.withSize(width, height);
    }

    // Restores the requested size before fitting the loaded content into it
    void fitToPlaceholder(int originalWidth, int originalHeight) {
        setSize(placeholderWidth, placeholderHeight);
        super.fitSize(originalWidth, originalHeight);
    }
}
