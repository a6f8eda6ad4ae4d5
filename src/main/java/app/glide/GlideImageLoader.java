/*
 * Loads images into DYImageView and ImageView targets, and bitmaps into callbacks, by building
 * request chains from the request manager that getRequestManager returns. A URL load goes through
 * blankIfEmpty, buildOptions, applyPlaceholder, loadUrl and applyFade in that order. It then gets
 * an ImageLoadListener that reports to the configured reporter, and the chain ends with
 * a(imageView) on the target view. ImageRequestHandler reuses the same helpers for
 * ImageLoadRequest objects, so the placeholder, Referer and fade rules stay shared. init must run
 * before any load, because it sets the application context, reporter and request handler that the
 * other methods read.
 */
package app.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evmeto.lib.image.url.ImageResizeType;
import com.evmeto.lib.image.view.DYImageView;

import app.glide.transform.BlurTransformation;
import imageapi.ImageLoader;
import app.imageloader.ImageLoadRequest;
import app.imageloader.ImageLoaderConfig;

import d4.g_2;
import d4.h_2;

import e4.n_2;
import e4.p_2;

import transition.i_2;
import transition.j_2;

import debug.DebugFlags;
import util.FileUtils;

import java.io.File;

public class GlideImageLoader implements ImageLoader.ImageLoaderService {

    public static final String BASE_URL = "https://api.example";

    /**
     * Application context set by init. getRequestManager uses it for any non-Activity context, and
     * getCacheSize and clearCache read it, so all of them need init to have run first.
     */
    public Context context;
    public ImageRequestHandler requestHandler;
    /**
     * Taken from the config in init and handed to every ImageLoadListener created here and in
     * ImageRequestHandler; the listener skips it when it is null.
     */
    public imagelog.ImageLoadListener reporter;
    /**
     * Zero blur radius; buildOptions treats it as no blur unless DebugFlags.forceBlur is set.
     */
    public static final int DEFAULT_FLAG = 0x00000000;

    /**
     * Turns null or empty into a single space so isLocalUri, which calls startsWith, never
     * receives null; a non-empty string comes back unchanged.
     */
    private String blankIfEmpty(String str) {
        return TextUtils.isEmpty(str) ? " " : str;
    }

    @Override
    public long getCacheSize() {
        // Measures the image_cache folder under the app cache directory, as reported by
        // FileUtils.getSize.
        File cacheRoot = new File(context.getCacheDir() + "/image_cache");
        return FileUtils.getSize(cacheRoot);
    }

    @Override
    public void init(Context context , @NonNull ImageLoaderConfig config) {
        // Keeps the application context rather than the argument, so a passed Activity is not held
        // after it finishes.
        this.context = context.getApplicationContext();
        this.reporter = config.getReporter();
        // The handler calls back into this loader's helpers and reads its reporter on each
        // request.
        requestHandler = new ImageRequestHandler(this);
        if(!context.getApplicationContext().getCacheDir().exists()){
            context.getApplicationContext().getCacheDir().mkdirs();
        }
    }

    @Override
    public void configure(Context context, @NonNull ImageLoaderConfig config) {
    }

    @Override
    public void clear(View view) {
        if (view != null) {
            // A null view is ignored; otherwise the manager is looked up from the view itself, not
            // from the stored context.
            j_2 manager = g3.c_2.a(view);
            manager.a(view);
        }
    }

    @Override
    public void clearCache() {
        // b() runs on the main thread, a() on a worker thread
        if (DebugFlags.isMainThread()) {
            g3.c_2.a(context).b();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    g3.c_2.a(context).a();
                }
            }).start();
        } else {
            g3.c_2.a(context).a();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    g3.c_2.a(context).b();
                }
            });
        }
    }

    @Override
    public void load(ImageLoadRequest request) {
        // Delegates to ImageRequestHandler, which needs init to have run; a request without an
        // image view is dropped there.
        requestHandler.handleRequest(request);
    }

    @Override
    public void load(Context context, DYImageView imageView, Integer drawableId) {
        // A null manager, as for a finishing Activity, ends the call with no load and no callback.
        j_2 manager = getRequestManager(context);
        if (manager == null) {
            return;
        }
        h_2 options = applyPlaceholder(new h_2(), imageView);
        // Loads a resource id with placeholder options only, with no blur or URL handling; the
        // listener reports the fixed source label 'local resouce'.
        applyFade(manager.c().a(drawableId), imageView)
                .a(options)
                .b(new ImageLoadListener(imageView, null, reporter
                        , "local resouce"))
                .a(imageView);
    }

    @Override
    public void load(Context context, DYImageView imageView, String url) {
        // Forwards with DEFAULT_FLAG, so no blur is applied unless DebugFlags.forceBlur is set,
        // and no callback is passed.
        load(context, imageView, url, DEFAULT_FLAG);
    }

    @Override
    public void load(Context context, DYImageView imageView, ImageResizeType resizeType,String url) {
        load(context, imageView, url, DEFAULT_FLAG);
    }

    @Override
    public void load(Context context, DYImageView imageView, String url, ImageLoader.LoadCallback callback) {
        loadImage(context, imageView, url, DEFAULT_FLAG, callback);
    }

    @Override
    public void load(Context context, DYImageView imageView, String url, int blurRadius) {
        loadImage(context, imageView, url, blurRadius,null);
    }

    @Override
    public void load(Context context, ImageView imageView, @NonNull Integer resId, final boolean isGit) {
        // The true branch loads the resource with no listener; the false branch adds one that
        // calls a(1) on a GifDrawable result.
        if (isGit) {
            g3.c_2.e(context)
                    .a(resId)
                    .a(imageView);
        } else {
            g3.c_2.e(context)
                    .a(resId)
                    .b(new g_2<Drawable>() {
                        @Override
                        public boolean a(Drawable resource, Object model, p_2<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource instanceof GifDrawable) {
                                ((GifDrawable) resource).a(1);
                            }
                            return false;
                        }

                        @Override
                        public boolean a(@Nullable GlideException e, Object model, p_2<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).a(imageView);
        }
    }

    @Override
    public void load(Context context, ImageView imageView, @NonNull File file, boolean isGif) {
        // Same branching as the resource-id overload, with a File as the source.
        if (isGif) {
            g3.c_2.e(context)
                    .a(file)
                    .a(imageView);
        } else {
            g3.c_2.e(context)
                    .a(file)
                    .b(new g_2<Drawable>() {
                        @Override
                        public boolean a(Drawable resource, Object model, p_2<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource instanceof GifDrawable) {
                                ((GifDrawable) resource).a(1);
                            }
                            return false;
                        }

                        @Override
                        public boolean a(@Nullable GlideException e, Object model, p_2<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    }).a(imageView);
        }
    }

    @Override
    public void load(Context context, ImageView iv, String url) {
        // Only DYImageView is accepted, because the URL path reads its placeholder, failure and
        // fade settings; any other ImageView throws IllegalArgumentException.
        if (!(iv instanceof DYImageView)) {
            throw new IllegalArgumentException("ImageView's type must be DYImageView this stage!");
        }
        DYImageView imageView = (DYImageView) iv;
        load(context, imageView, url);
    }

    /**
     * Shared path for URL loads into a DYImageView. A null url becomes a single space, which is
     * not a local URI, so it goes through the header-wrapped branch of loadUrl.
     */
    public void loadImage(Context context, DYImageView imageView, String url, int blurRadius, ImageLoader.LoadCallback callback) {
        String url1 = url;
        j_2 manager = getRequestManager(context);
        if (manager == null) {
            return;
        }

        url1 = blankIfEmpty(url1);
        // Placeholder settings are chained after the blur, local-URI and API-level options that
        // buildOptions produced.
        h_2 options = applyPlaceholder(buildOptions(blurRadius, url1), imageView);
        applyFade(loadUrl(manager.c(), url1), imageView)
                .a(options)
                .b(new ImageLoadListener(imageView, callback,reporter, url1))
                .a(imageView);
    }

    @Override
    public void loadBitmap(Context context, String url, ImageLoader.ActionCallback callback) {
        loadBitmap(context, url, DEFAULT_FLAG, callback);
    }

    @Override
    public void loadBitmap(Context context, String url, int blurRadius, ImageLoader.ActionCallback callback) {
        // If no manager is available, the callback is never invoked, not even complete().
        j_2 manager = getRequestManager(context);
        if (manager == null) {
            return;
        }
        url = blankIfEmpty(url);
        h_2 options = buildOptions(blurRadius, url);

        // Built from manager.a() rather than manager.c(), and without placeholders or fade since
        // there is no view; results go to the anonymous target below.
        loadUrl(manager.a(), url)
                .a(options)
                .b(new n_2<Bitmap>() {
                    @Override
                    public void b(@Nullable Drawable errorDrawable) {
                        super.b(errorDrawable);
                        callback.error();
                        callback.complete();
                    }

                    @Override
                    public void a(@NonNull Bitmap resource, @Nullable f4.f_2<? super Bitmap> transition) {
                        callback.success(resource);
                        callback.complete();
                    }
                });
    }

    @Override
    public void loadBitmap(Context context, String url, ImageLoader.ActionCallback callback, boolean minimal) {
        loadBitmap(context, url, DEFAULT_FLAG, callback);
    }

    @Override
    public void loadBitmap(Context context, String url, BitmapFactory.Options options,  ImageLoader.SizeSpec block) {
        throw new RuntimeException("未实现此方法");
    }

    public i_2 loadUrl(i_2 requestBuilder, String url) {
        if (isLocalUri(url)) {
            return requestBuilder.a(url);
        } else {
            return requestBuilder.a(new r3.g_2(url, new r3.j_2.a_2().a("Referer", GlideImageLoader.BASE_URL).a()));
        }
    }

    private boolean isLocalUri(String uri) {
        return uri.startsWith("file://")
                || uri.startsWith("asset://");
    }

    /**
     * Returns null for a finishing Activity or when the lookup throws. The exception is printed
     * and swallowed, and callers treat null as a silent no-op.
     */
    public j_2 getRequestManager(Context context) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    return g3.c_2.e(context);
                }
            } else {
                // Non-Activity contexts use the stored application context rather than the
                // argument, so this branch depends on init.
                return g3.c_2.e(this.context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    private h_2 buildOptions(int blurRadius, String url) {
        h_2 options = new h_2();

        // Blur replaces the fresh options object instead of adding to it. With forceBlur on and a
        // radius of 0, BlurTransformation(0) is still applied.
        if (blurRadius != DEFAULT_FLAG || DebugFlags.forceBlur) {
            options = h_2.c(new BlurTransformation(blurRadius)).a(m3.h_2.a);
        }

        if (isLocalUri(url)) {
            options = options.a(m3.h_2.b);
        }
        if (Build.VERSION.SDK_INT >= 26) {
            options = options.e();
        }
        return options;
    }

    public h_2 applyPlaceholder(h_2 options, DYImageView imageView) {
        h_2 result = options;
        int placeholder = imageView.getPlaceholderImage();
        // Zero or negative ids mean no image, so only positive ids are set; the same rule applies
        // to the failure image below.
        if (placeholder > 0) {
            result = result.e(placeholder);
        }
        int errorHolder = imageView.getFailureImage();
        if (errorHolder > 0) {
            result = result.b(errorHolder);
        }
        return result;
    }

    public i_2 applyFade(i_2 request, DYImageView imageView) {
        // Only whether the fade duration is positive matters. The transition is built with the
        // fixed value 300 and a(true), and a zero duration returns the request unchanged.
        return imageView.getFadeDuration() > 0
                ? request.a(w3.c_2.b((f4.g_2) new f4.c_2.a_2(300).a(true).a()))
                : request;
    }
}
