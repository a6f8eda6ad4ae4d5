package imageapi;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.evmeto.lib.image.url.ImageResizeType;
import com.evmeto.lib.image.view.DYImageView;

import java.io.File;

import app.image.DefaultImageLoader;
import okhttp3.OkHttpClient;

/**
 * The app's one image loading entry: ImageLoader.getInstance() forwards each call to the back-end
 * set up by init (DefaultImageLoader, on Fresco). init must run before the first DYImageView is
 * inflated.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    private ImageLoaderService service;

    /** Sets up the Fresco back-end for the whole application. */
    public static void init(Application application) {
        DefaultImageLoader loader = new DefaultImageLoader();
        loader.init(application, new ImageLoaderConfig(new OkHttpClient(), null, null));
        INSTANCE.service = loader;
    }

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public ImageLoaderService getService() {
        return service;
    }

    public void load(Context context, ImageView view, String url) {
        service.load(context, view, url);
    }

    public void loadImage(Context context, ImageView view, String url) {
        service.load(context, view, url);
    }

    public void loadUrl(Context context, ImageView view, String url) {
        service.load(context, view, url);
    }

    public void loadImageUrl(Context context, ImageView view, String url) {
        service.load(context, view, url);
    }

    public void display(Context context, ImageView view, String url) {
        service.load(context, view, url);
    }

    public void displayImage(Context context, ImageView view, String url) {
        service.load(context, view, url);
    }

    public void loadResource(Context context, ImageView view, int resId) {
        if (view instanceof DYImageView) {
            service.loadResource(context, (DYImageView) view, resId);
        } else {
            view.setImageResource(resId);
        }
    }

    public void loadImage(Context context, ImageView view, int resId) {
        loadResource(context, view, resId);
    }

    public void loadInto(Context context, ImageView view, int resId) {
        loadResource(context, view, resId);
    }

    /** Fetches the decoded bitmap of url; the callback runs on the main thread. */
    public void load(Context context, String url, ImageLoadCallback callback) {
        service.fetchBitmap(context, url, callback);
    }

    public void loadUrl(Context context, String url, ImageLoadCallback callback) {
        service.fetchBitmap(context, url, callback);
    }

    public void loadBitmap(Context context, String url, ImageLoadCallback callback) {
        service.fetchBitmap(context, url, callback);
    }

    public void loadBitmap(Context context, String url, int blurRadius, ImageLoadCallback callback) {
        service.fetchBitmap(context, url, blurRadius, callback);
    }

    public long getCacheSize() {
        return service.getCacheSize();
    }

    public void clearCache() {
        service.clearCaches();
    }

    /** A decoded bitmap, or error() when it could not be had; complete() ends either way. */
    public interface ImageLoadCallback {
        void onResult(Bitmap bitmap);

        default void error() {
        }

        default void complete() {
        }
    }

    /** The outcome of a load into a view. */
    public interface LoadCallback {
        void onSuccess();

        void onFailure();
    }

    /** A drawable made from a loaded image (a nine-patch), or onFailure. */
    public interface ActionCallback {
        void onResult(Drawable drawable);

        void onFailure();
    }

    /** An image loading back-end. */
    public interface ImageLoaderService {
        void initBasic(Context context, ImageLoaderConfig config);

        void init(@NonNull Context context, @NonNull ImageLoaderConfig config);

        void detach(View view);

        void clearCaches();

        long getCacheSize();

        void load(ImageLoadRequest request);

        void loadResource(Context context, DYImageView view, @NonNull Integer localPic);

        void loadLocal(Context context, ImageView view, @NonNull File file, boolean autoPlayAnimations);

        void loadLocal(Context context, ImageView view, @NonNull Integer resourceId, boolean autoPlayAnimations);

        void load(Context context, DYImageView view, String url);

        void loadResized(Context context, DYImageView view, ImageResizeType resizeType, String url);

        void load(Context context, DYImageView view, String url, LoadCallback loadCallback);

        void load(Context context, DYImageView view, String url, int blurRadius);

        void load(Context context, ImageView view, String url);

        void fetchBitmap(Context context, String url, ImageLoadCallback callback);

        void fetchBitmap(Context context, String url, int blurRadius, ImageLoadCallback callback);

        void fetchBitmap(Context context, String url, ImageLoadCallback callback, boolean withOverlay);

        void loadNinePatch(Context context, String url, BitmapFactory.Options options, ActionCallback callback);
    }
}
