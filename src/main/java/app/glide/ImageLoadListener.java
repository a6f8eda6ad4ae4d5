/*
 * Reacts to the outcome of a load into a DYImageView by switching the view to its failure or
 * actual-image scale type, then notifying the optional LoadCallback and reporter. The placeholder
 * scale type is applied in the constructor. The constructor runs while the request chain is being
 * built, before the chain's final a(imageView) call, so placeholders already show with that scale
 * type.
 */
package app.glide;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.evmeto.lib.image.view.DYImageView;

import e4.p_2;

import imageapi.ImageLoader;

import d4.g_2;

import debug.DebugFlags;

/**
 * ImageLoader Listener for app internal use
 *
 */

public class ImageLoadListener implements g_2 {

    public ImageLoader.LoadCallback callback;
    public DYImageView imageView;
    public String source;
    public imagelog.ImageLoadListener reporter;

    public ImageLoadListener(DYImageView imageView, ImageLoader.LoadCallback callback,
                      imagelog.ImageLoadListener reporter, String source) {
        // The view is required, since every method below reads its scale-type settings.
        DebugFlags.checkNotNull(imageView);
        this.imageView = imageView;
        this.callback = callback;
        this.reporter = reporter;
        this.source = source;
        applyPlaceholderScaleType();
    }

    private void applyPlaceholderScaleType() {
        ImageView.ScaleType scaleType = imageView.getPlaceHolderImageScaleType();
        // A null setting, or one equal to the current scale type, leaves the view untouched.
        if (scaleType == null || scaleType == imageView.getScaleType()) {
            return;
        }
        imageView.setScaleType(scaleType);
    }

    @Override
    @Deprecated
    public boolean a(@Nullable GlideException e, Object model, p_2 target,
                                   boolean isFirstResource) {
        ImageView.ScaleType scaleType = imageView.getFailureImageScaleType();
        if (scaleType != null && scaleType != imageView.getScaleType()) {
            imageView.setScaleType(scaleType);
        }

        if (callback != null) {
            callback.onFailure();
        }

        if (reporter != null) {
            // Passes the exception message, or null when no exception was given.
            reporter.onLoadFailed(imageView, source, e != null ? e.getMessage() : null);
        }

        // Both outcomes return false after notifying, and the callback and reporter are each
        // skipped when null.
        return false;
    }

    @Override
    @Deprecated
    public boolean a(Object resource, Object model, p_2 target,
                                   DataSource dataSource, boolean isFirstResource) {
        ImageView.ScaleType scaleType = imageView.getActualImageScaleType();
        if (scaleType != null && scaleType != imageView.getScaleType()) {
            imageView.setScaleType(scaleType);
        }

        if (callback != null) {
            callback.onSuccess();
        }

        if (reporter != null) {
            reporter.onLoadSuccess(imageView, source);
        }

        return false;
    }
}
