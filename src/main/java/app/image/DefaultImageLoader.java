/*
 * Loads images into views, mostly through Fresco, with Glide and GifImageLoader used for the cases
 * the class comment names. init sets up the Fresco pipeline at most once per process, then creates
 * the helper loaders. Every public DYImageView load ends in one private load. It normalizes the
 * URL, builds a postprocessor chain of overlay and blur, and sets a new Drawee controller on the
 * view, reusing the old one. fetchBitmap decodes without a view and hands a mutable copy to a
 * callback, either on the main thread or on a cached pool. loadNinePatch builds on fetchBitmap.
 * init or initBasic must run before any load, because they set appContext, requestLoader and
 * pipelineHelper.
 */
package app.image;

import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.evmeto.lib.image.url.ImageResizeType;
import com.evmeto.lib.image.view.DYImageView;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.listener.RequestLoggingListener;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import blur.BlurPostprocessor;
import cache.MemoryCacheParamsSupplier;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import gif.GifImageLoader;
import imageapi.ImageLoadRequest;
import imageapi.ImageLoaderConfig;
import imageapi.ImageLoader.ActionCallback;
import imageapi.ImageLoader.ImageLoadCallback;
import imageapi.ImageLoader.ImageLoaderService;
import imageapi.ImageLoader.LoadCallback;
import imagelog.ImageLoadListener;
import network.OkHttpFetcher;
import app.postprocess.OverlayPostprocessor;
import image.url.ImageUrlResizer;
import debug.DebugDraw;
import debug.DebugFlags;
import util.NinePatchUtils;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * ImageLoaderService backed mainly by Fresco. http(s) URLs ending in .gif go to GifImageLoader,
 * and loadLocal goes through Glide.
 */
public class DefaultImageLoader implements ImageLoaderService {

    public static final String BASE_URL = "https://media.example";

    /**
     * Blur radius that means no blur; any other value adds a BlurPostprocessor to the chain.
     */
    public static final int NO_BLUR = 0;

    /**
     * Directory under the app cache dir that holds the Fresco disk cache; getCacheSize measures
     * this same path.
     */
    public static final String CACHE_DIR_NAME = "image_cache";

    /**
     * Application context set by init or initBasic; later preference reads, blur processors and
     * cache measuring all use it.
     */
    public Context appContext;

    /**
     * Created lazily by getExecutor for fetchBitmap callbacks that should not run on the main
     * thread.
     */
    public Executor executor;

    /**
     * Global listener taken from the config in init; it stays null after initBasic alone, so the
     * Fresco load path checks it before each call.
     */
    public ImageLoadListener callback;

    /**
     * Read from preferences only when init starts Fresco; if Fresco was already initialized, it
     * keeps its default of false.
     */
    public boolean downsampleEnabled;

    /**
     * Set together with downsampleEnabled; it decides whether the private load adds the overlay
     * only in debug mode (true) or always (false).
     */
    public boolean postprocessorEnabled;

    /**
     * Bound to the main looper on first use by postToMainThread.
     */
    public Handler mainHandler;

    /**
     * Serves the request-object path through load(ImageLoadRequest).
     */
    public DraweeImageLoader requestLoader;

    /**
     * Handles the http(s) .gif URLs chosen by isGifUrl.
     */
    public GifImageLoader pipelineHelper;

    @Override
    public void detach(View view) {
    }

    /**
     * Lighter setup than init: it sets the context and both helper loaders but does not start
     * Fresco or read the listener or preference flags, so Fresco must already be initialized
     * before Fresco-backed loads.
     */
    @Override
    public void initBasic(Context context, ImageLoaderConfig config) {
        this.appContext = context.getApplicationContext();
        requestLoader = new DraweeImageLoader();
        pipelineHelper = new GifImageLoader();
        pipelineHelper.init(appContext, config);
    }


    @Override
    public void init(@NonNull Context context, @NonNull ImageLoaderConfig config) {
        this.appContext = context.getApplicationContext();
        this.callback = config.getLoadListener();
        requestLoader = new DraweeImageLoader();

        // Makes sure the cache directory exists, because the disk cache config below uses it as
        // its base path.
        if (!appContext.getApplicationContext().getCacheDir().exists()) {
            appContext.getApplicationContext().getCacheDir().mkdirs();
        }

        // Fresco is set up once per process; a second init skips this block but still replaces the
        // helpers and registers one more component callback.
        if (!Fresco.hasBeenInitialized()) {
            // One config, capped at 200 MB and shrinking to 100 MB and then 60 MB as device space
            // runs low, serves both the main and the small-image cache, so they share the
            // image_cache directory.
            DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(appContext)
                    .setBaseDirectoryPath(appContext.getApplicationContext()
                            .getCacheDir())
                    .setBaseDirectoryName(CACHE_DIR_NAME)
                    .setMaxCacheSize(200 * ByteConstants.MB)
                    .setMaxCacheSizeOnLowDiskSpace(100 * ByteConstants.MB)
                    .setMaxCacheSizeOnVeryLowDiskSpace(60 * ByteConstants.MB)
                    .build();

            MemoryTrimmableRegistry memoryTrimmableRegistry = NoOpMemoryTrimmableRegistry.getInstance();
            // If the trim type's suggested ratio equals that of one of the three memory-pressure
            // types checked, the whole bitmap memory cache is dropped; other trim types leave it
            // alone.
            memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
                @Override
                public void trim(MemoryTrimType trimType) {
                    final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();
                    if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                            ) {
                        ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                    }
                }
            });
            // Both flags are fixed for the life of the pipeline; the preference setters below only
            // take effect when a later init actually starts Fresco.
            postprocessorEnabled = isPostprocessorEnabled(appContext);
            downsampleEnabled = isDownSampleEnabled(appContext);
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000x1000 decode
            // takes about 2 MB rather than 4 MB, with no alpha channel.
            ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(appContext)
                    .setNetworkFetcher(new OkHttpFetcher(config.getOkHttpClient()))
                    .setBitmapsConfig(Bitmap.Config.RGB_565)
                    .setMainDiskCacheConfig(diskCacheConfig)
                    .setSmallImageDiskCacheConfig(diskCacheConfig)
                    .setMemoryTrimmableRegistry(memoryTrimmableRegistry)
                    .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier(appContext, config))
                    .setDownsampleEnabled(downsampleEnabled)// 是否启用Fresco自带Resize的功能
                    .setImageDecoderConfig(config.getImageDecoderConfig())
                    // Fresco's native libraries are not loaded here: Java memory chunks and transcoder.
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .experiment().setNativeCodeDisabled(true)
                    .build();
            Fresco.initialize(appContext, imagePipelineConfig, null, false);
        }
        pipelineHelper = new GifImageLoader();
        pipelineHelper.init(appContext, config);
        // Registered on every init call; onLowMemory empties the Fresco memory caches and leaves
        // the disk cache in place.
        appContext.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration configuration) {
            }

            @Override
            public void onLowMemory() {
                Fresco.getImagePipeline().clearMemoryCaches();
            }

        });
    }

    /**
     * Builds the pool on first use; callers reach it from the synchronized fetchBitmap.
     */
    private Executor getExecutor() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    @Override
    public void clearCaches() {
        // Clears both the memory caches and the disk caches of the pipeline.
        Fresco.getImagePipeline().clearCaches();
    }

    @Override
    public long getCacheSize() {
        long fileSize = 0;
        try {
            File fileDir = new File(appContext.getApplicationContext().getCacheDir(), CACHE_DIR_NAME);
            fileSize = computeDirSize(fileDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileSize;
    }

    @Override
    public void load(ImageLoadRequest request) {
        // Hands request objects to DraweeImageLoader, which has no gif branch.
        requestLoader.load(request);
    }

    /**
     * 以省略protocol为前提，本地图片url必须以file://开头
     */
    public static String normalizeUrl(String url) {
        // Null or empty input becomes a single space instead of null, so the callers' Uri.parse
        // still gets a string.
        if (TextUtils.isEmpty(url)) {
            return " ";
        }
        if (url.startsWith("file:///android_asset/")) {
            return url.replace("file:///android_asset/", "asset:///");
        } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://") || url.startsWith("asset://") || url.startsWith("res://")) {
            return url;
        }
        File file = new File(url);
        if (file.exists() && !url.startsWith("file://")) {
            return "file://" + url;
        }
        return url;
    }

    /**
     * Defaults to true when the preference has never been written.
     */
    public static boolean isPostprocessorEnabled(Context context) {
        SharedPreferences pre = context.getSharedPreferences("prefs_lib_dyimage", Context.MODE_PRIVATE);
        return pre.getBoolean("key_opt_postprocessor", true);
    }

    /**
     * Written asynchronously with apply; the pipeline reads it only in init.
     */
    public static void setPostprocessorEnabled(Context context, boolean enabled) {
        SharedPreferences pre = context.getSharedPreferences("prefs_lib_dyimage", Context.MODE_PRIVATE);
        pre.edit().putBoolean("key_opt_postprocessor", enabled).apply();
    }


    @Override
    public void loadResource(Context context, DYImageView view, @NonNull Integer localPic) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = context.getDrawable(localPic);
        } else {
            drawable = context.getResources().getDrawable(localPic);
        }
        //处理动画形式的localPic
        if (drawable instanceof AnimationDrawable) {
            // Clears the current image before the hierarchy is replaced.
            view.setImageDrawable(null);
            GenericDraweeHierarchyBuilder hiBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
            if (DebugFlags.enabled) {
                // In debug mode a color filter tints the drawable.
                drawable.setColorFilter(DebugDraw.createColorFilter(DebugDraw.debugColor));
            }
            view.setHierarchy(hiBuilder.setPlaceholderImage(drawable).build());
            ((AnimationDrawable) drawable).start();
        } else if (drawable instanceof GradientDrawable || drawable instanceof StateListDrawable) {
            GenericDraweeHierarchyBuilder hiBuilder = new GenericDraweeHierarchyBuilder(context.getResources());
            if (DebugFlags.enabled) {
                drawable.setColorFilter(DebugDraw.createColorFilter(DebugDraw.debugColor));
            }
            view.setHierarchy(hiBuilder.setPlaceholderImage(drawable).build());
        } else {
            view.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + localPic));
        }
    }

    @Override
    public void loadLocal(Context context, ImageView view, @NonNull File file, boolean autoPlayAnimations) {
        if(autoPlayAnimations) {
            Glide.with(context).load(file).into(view);
        } else {
            Glide.with(context).load(file).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Drawable drawable, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                    if (drawable instanceof GifDrawable) {
                        ((GifDrawable) drawable).setLoopCount(1);
                    }
                    return false;
                }
            }).into(view);
        }
    }

    @Override
    public void loadLocal(Context context, ImageView view, @NonNull Integer resourceId, boolean autoPlayAnimations) {
        if (autoPlayAnimations) {
            Glide.with(context).load(resourceId).into(view);
        } else {
            Glide.with(context).load(resourceId).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(@NonNull Drawable drawable, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                    if (drawable instanceof GifDrawable) {
                        ((GifDrawable) drawable).setLoopCount(1);
                    }
                    return false;
                }
            }).into(view);
        }
    }

    @Override
    public void load(Context context, DYImageView view, String url) {
        load(context, view, url, (LoadCallback) null);
    }

    @Override
    public void loadResized(final Context context, final DYImageView view, final ImageResizeType resizeType, final String url) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            if (resizeType != null) {
                load(context, view, ImageUrlResizer.resize(url, resizeType, view.getWidth()), NO_BLUR, true, null);
            } else {
                load(context, view, url, NO_BLUR, true, null);
            }
        } else {
            // 尺寸未知时等到绘制前再加载
            view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                // Runs once: it reads the width at pre-draw time, starts the load, removes itself,
                // and returns true so that drawing goes ahead.
                @Override
                public boolean onPreDraw() {
                    if (resizeType != null) {
                        String resizedUrl = ImageUrlResizer.resize(url, resizeType, view.getWidth());
                        load(context, view, resizedUrl, NO_BLUR, true, null);
                    } else {
                        load(context, view, url, NO_BLUR, true, null);
                    }
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }
    }

    @Override
    public void load(Context context, DYImageView view, String url, LoadCallback loadCallback) {
        load(context, view, url, NO_BLUR, false, loadCallback);
    }

    @Override
    public void load(Context context, DYImageView view, String url, int blurRadius) {
        load(context, view, url, blurRadius, false, null);
    }

    private void load(Context context, final DYImageView view, final String url, int blurRadius, boolean resize, final LoadCallback loadCallback) {
        // GIF URLs skip the Fresco controller, the postprocessors and the ResizeOptions built in
        // this method.
        if (isGifUrl(url)) {
            pipelineHelper.load(context, view, url, blurRadius, loadCallback);
        } else {
            AbstractDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();
            Uri uri = Uri.parse(normalizeUrl(url));
            builder.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    if (loadCallback != null) {
                        loadCallback.onFailure();
                    }
                    if (callback != null) {
                        callback.onFailure(view, url, throwable.getMessage());
                    }
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                    super.onFinalImageSet(id, imageInfo, anim);
                    if (loadCallback != null) {
                        loadCallback.onSuccess();
                    }
                    if (callback != null) {
                        callback.onSuccess(view, url);
                    }
                }
            });
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setRequestListener(new RequestLoggingListener());
            // With the flag on, the overlay is added only in debug mode, and the chain is attached
            // only if it holds a processor, so a plain load carries no postprocessor.
            if (postprocessorEnabled) {
                BitmapPostprocessorChain postprocessor = new BitmapPostprocessorChain();
                if (DebugFlags.enabled) {
                    postprocessor.addProcessor(new OverlayPostprocessor());
                }
                if (blurRadius != NO_BLUR) {
                    postprocessor.addProcessor(new BlurPostprocessor(appContext, blurRadius));
                }
                if (postprocessor.hasProcessors()) {
                    requestBuilder.setPostprocessor(postprocessor);
                }
            } else {
                // With the flag off, the overlay is always added and the chain is always attached.
                BitmapPostprocessorChain postprocessor = new BitmapPostprocessorChain();
                postprocessor.addProcessor(new OverlayPostprocessor());
                if (blurRadius != NO_BLUR) {
                    postprocessor.addProcessor(new BlurPostprocessor(appContext, blurRadius));
                }
                requestBuilder.setPostprocessor(postprocessor);
            }
            // ResizeOptions need both downsampling and a caller that asked for resize; a view not
            // yet measured (width or height 0) gets no resize.
            if (downsampleEnabled && resize) {
                int width = view.getWidth();
                int height = view.getHeight();
                if (width > 0 && height > 0) {
                    requestBuilder.setResizeOptions(new ResizeOptions(width, height));
                }
            }
            ((PipelineDraweeControllerBuilder) builder.setImageRequest(requestBuilder.build()))
                    .setOldController(view.getController());
            // Animated results start playing as soon as they are set.
            builder.setAutoPlayAnimations(true);
            view.setController(builder.build());
        }
    }

    @Override
    public void load(Context context, ImageView view, String url) {
        if (view instanceof DYImageView) {
            load(context, (DYImageView) view, url);
        } else {
            throw new IllegalArgumentException("ImageView's type must be DYImageView this stage!");
        }
    }

    @Override
    public void fetchBitmap(Context context, String url, ImageLoadCallback callback) {
        fetchBitmap(context, url, NO_BLUR, callback);
    }

    @Override
    public synchronized void fetchBitmap(Context context, String url, int blurRadius, ImageLoadCallback callback) {
        fetchBitmap(context, url, blurRadius, callback, true, true);
    }

    @Override
    public void fetchBitmap(final Context context, final String url, ImageLoadCallback callback, boolean withOverlay) {
        fetchBitmap(context, url, NO_BLUR, callback, true, withOverlay);
    }


    /**
     * 获取bitmap
     *
     * @param runOnMainThread  true: 回调在主线程执行 false: 回调在其他线程执行
     */
    private synchronized void fetchBitmap(final Context context, final String url, int blurRadius, ImageLoadCallback callback, boolean runOnMainThread, boolean withOverlay) {
        // Builds a progressive request for the normalized URL, with an overlay if asked and blur
        // if the radius is not NO_BLUR; unlike the view loads, the chain is attached even when it
        // is empty.
        com.facebook.imagepipeline.request.ImageRequestBuilder builder = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(normalizeUrl(url)))
                .setProgressiveRenderingEnabled(true);

        final BitmapPostprocessorChain postProcessor = new BitmapPostprocessorChain();
        if (withOverlay) {
            postProcessor.addProcessor(new OverlayPostprocessor());
        }
        if (blurRadius != NO_BLUR) {
            postProcessor.addProcessor(new BlurPostprocessor(appContext, blurRadius));
        }
        builder.setPostprocessor(postProcessor);
        final ImageRequest imageRequest = builder.setRequestListener(new RequestLoggingListener())
                .build();
        // The pipeline gets the application context as its caller context, unless the given one is
        // null or is already an Application.
        com.facebook.datasource.DataSource<CloseableReference<CloseableImage>> fetchDataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest,
                ((context == null || context instanceof Application) ? context : context.getApplicationContext()));
        // UiThreadImmediateExecutorService delivers on the main thread, running directly if
        // already there; otherwise the cached pool runs the callback.
        Executor executor = runOnMainThread ? UiThreadImmediateExecutorService.getInstance() : getExecutor();
        fetchDataSource.subscribe(new BaseBitmapDataSubscriber() {

            @Override
            protected void onNewResultImpl(@Nullable Bitmap bitmap) {
                // On success complete() comes before onResult; on failure it comes after error().
                callback.complete();
                // A null bitmap is passed through unchanged.
                if (bitmap == null) {
                    callback.onResult(bitmap);
                } else {
                    //make a mutable copy
                    Bitmap tmpBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    // The copy is ARGB_8888 and belongs to the caller, so it stays usable after
                    // the pipeline closes its own reference once this method returns.
                    callback.onResult(tmpBitmap);
                }
            }

            @Override
            protected void onFailureImpl(com.facebook.datasource.DataSource dataSource) {
                callback.error();
                callback.complete();
            }
        }, executor);
    }

    @Override
    public void loadNinePatch(final Context context, String url, final BitmapFactory.Options options, final ActionCallback
            callback) {
        fetchBitmap(context, url, NO_BLUR, new ImageLoadCallback() {
            @Override
            public void onResult(final Bitmap bitmap) {
                // Rebuilds a request from the URL only to derive the encoded cache key that the
                // main disk cache is looked up by.
                ImageRequest imageRequest = com.facebook.imagepipeline.request.ImageRequestBuilder
                        .newBuilderWithSource(Uri.parse(url))
                        .build();
                final CacheKey cacheKey = com.facebook.imagepipeline.cache.DefaultCacheKeyFactory
                        .getInstance()
                        .getEncodedCacheKey(imageRequest, this);
                BinaryResource resource = ImagePipelineFactory.getInstance().getMainFileCache().getResource(cacheKey);
                // A missing cache entry, a missing file, or a bitmap that NinePatchUtils cannot
                // turn into a drawable each end in onFailure.
                if (resource == null) {
                    postCallback(callback);
                    return;
                }
                FileBinaryResource fileBinaryRes = (FileBinaryResource) resource;
                File file = fileBinaryRes.getFile();
                if (file == null) {
                    postCallback(callback);
                    return;
                }
                // Decodes on the pool thread; when options are given, they control the decode.
                Bitmap bmp = options != null ? BitmapFactory.decodeFile(file.getAbsolutePath(), options) : BitmapFactory.decodeFile(file.getAbsolutePath());
                final NinePatchDrawable drawable = NinePatchUtils.createNinePatchDrawable(context, bmp);
                if (drawable == null) {
                    postCallback(callback);
                    return;
                }
                postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(drawable);
                    }
                });
            }

            @Override
            public void error() {
                postCallback(callback);
            }

            @Override
            public void complete() {

            }
        }, false, true);
    }

    /**
     * Posts onFailure so that the ActionCallback runs on the main thread.
     */
    private void postCallback(final ActionCallback callback) {
        postToMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }

    /**
     * The handler is created on first use and reused afterwards.
     */
    private void postToMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * 获取目录文件大小
     */
    public long computeDirSize(File dir) throws Exception {
        // listFiles returns null for a non-directory or an unreadable directory, which then counts
        // as 0.
        final File[] files = dir.listFiles();
        if (files == null) {
            return 0;
        }
        long size = 0;
        // Adds file lengths and recurses into subdirectories: a.jpg of 10 bytes plus sub/b.jpg of
        // 5 bytes gives 15.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                size = size + computeDirSize(files[i]);
            } else {
                size = size + files[i].length();
            }
        }
        return size;
    }

    public static boolean isGifUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))
                && url.endsWith(".gif");
    }

    public static boolean isDownSampleEnabled(Context context) {
        // Defaults to true; uses the same preference file as the postprocessor flag.
        SharedPreferences preferences = context.getSharedPreferences("prefs_lib_dyimage", Context.MODE_PRIVATE);
        return preferences.getBoolean("key_down_sample_size", true);
    }

    public static void setDownSampleEnabled(Context context, boolean downSampleEnabled) {
        // Takes effect only when a later init starts Fresco.
        SharedPreferences preferences = context.getSharedPreferences("prefs_lib_dyimage", Context.MODE_PRIVATE);
        preferences.edit().putBoolean("key_down_sample_size", downSampleEnabled).apply();
    }

}
