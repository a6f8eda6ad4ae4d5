package gif;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evmeto.lib.image.view.DYImageView;

import imageapi.ImageLoader;
import imageapi.ImageLoaderConfig;

/**
 * Plays network GIFs in a DYImageView through Glide's GIF decoder, which needs no native code. The
 * blur radius is not applied to GIFs.
 */
public class GifImageLoader {

    public void init(Context context, ImageLoaderConfig config) {
    }

    public void load(Context context, DYImageView view, String url, int blurRadius, final ImageLoader.LoadCallback callback) {
        Glide.with(context).asGif().load(url).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, @Nullable Object model,
                                        @NonNull Target<GifDrawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onFailure();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull GifDrawable resource, @NonNull Object model, Target<GifDrawable> target,
                                           @NonNull DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return false;
            }
        }).into(view);
    }
}
