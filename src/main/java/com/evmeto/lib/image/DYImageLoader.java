package com.evmeto.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evmeto.lib.image.loader.fresco.FrescoImageLoader;
import com.evmeto.lib.image.utils.Preconditions;
import com.evmeto.lib.image.view.DYImageView;

/**
 * 图片加载器（外观模式），实例化于此；
 *
 */
public class DYImageLoader {

    /**
     * 利用好单例模式，获得图片加载器对象，通过它加载图片；
     */
    private static DYImageLoader instance;

    //利用加载器接口，根据不同框架，写不同的实现类，这里面默认使用fresco框架
    private Loader loader;

    /**
     * Facade over a Loader implementation. Every public call is forwarded to the loader chosen at
     * init.
     */
    private DYImageLoader(Loader loader) {
        this.loader = loader;
    }

    /**
     * 使用fresco作为图片加载库，对框架进行初始化
     *
     * @param context 上下文
     */
    public static void init(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        Loader loader = new FrescoImageLoader();
        loader.init(context);
        instance = new DYImageLoader(loader);
    }

    /**
     * 使用默认的fresco作为图片加载库，对框架进行初始化
     *
     * @param context 上下文
     */
    public static void initDefault(@NonNull Context context) {
        Preconditions.checkNotNull(context);
        Loader loader = new FrescoImageLoader();
        loader.init(context);
        instance = new DYImageLoader(loader);
    }

    /**
     * 给外界一个方法，调用此方法，获取图片加载器对象（单例模式）
     *
     * @return ImageLoader对象，同时绑定了一个特定框架的加载器
     */
    public static DYImageLoader getInstance() {
        // Any instance method used before init or initDefault fails here with a RuntimeException
        // instead of a NullPointerException later.
        if (instance == null) {
            throw new RuntimeException("ImageLoader has not been initialized !");
        }
        return instance;
    }

    public void display(@NonNull DYImageOption option) {
        // Despite @NonNull, a null option is ignored rather than rejected.
        if (option == null) {
            return;
        }
        loader.display(option);
    }

    /**
     * 占位图显示逻辑
     *
     * @param view 显示图
     * @param res  drawable 或 Multi Layer Drawable
     */
    public void loadResource(Context context, DYImageView view, @NonNull Integer res) {
        // A null view is silently skipped. The Context is not checked and is forwarded as given.
        if (view == null) {
            return;
        }
        loader.loadResource(context, view, res);
    }

    /**
     * 显示图片逻辑
     *
     * @param context
     * @param imageView
     * @param url
     */
    public void loadUrl(Context context, DYImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        loader.loadUrl(context, imageView, url);
    }

    /**
     * 显示图片逻辑 (成功或者失败）
     *
     * @param context
     * @param imageView
     * @param url
     * @param listener
     */
    public void loadUrlWithListener(Context context, DYImageView imageView, String url, OnLoadListener listener) {
        if (imageView == null) {
            return;
        }
        loader.loadUrlWithListener(context, imageView, url, listener);
    }

    /**
     * 显示图片逻辑:(支持占位图)
     *
     * @param context
     * @param imageView
     * @param url
     */
    public void loadUrlWithPlaceholder(Context context, DYImageView imageView, int placholder, String url) {
        // This method takes the placeholder before the url, but the Loader takes url then resId.
        // The arguments are swapped here on purpose to match.
        if (imageView == null) {
            return;
        }
        loader.loadUrlWithPlaceholder(context, imageView, url, placholder);
    }

    /**
     * res is forwarded as is, including null.
     */
    public void loadImageResource(Context context, ImageView imageView, @DrawableRes @Nullable @RawRes Integer res) {
        if (imageView == null) {
            return;
        }
        loader.loadImageResource(context, imageView, res);
    }

    public void loadImageUrl(Context context, ImageView imageView, String url) {
        if (imageView == null) {
            return;
        }
        loader.loadImageUrl(context, imageView, url);
    }

    /**
     * @param view
     * @see Loader#clearView(View)
     */
    @Deprecated
    public void clearView(View view) {
        // Unlike the load methods, this and the cache methods below have no null guard and forward
        // directly.
        loader.clearView(view);
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        loader.clear();
    }

    /**
     * 加载图片
     *
     * @param context
     * @param imageUrl
     */
    public void loadBitmap(Context context, String imageUrl, OnBitmapListener listener) {
        // An empty url or a null listener returns without any callback, so onFailure is never
        // called for these inputs.
        if (TextUtils.isEmpty(imageUrl) || listener == null) return;
        loader.loadBitmap(context, imageUrl, listener);
    }

    /**
     * 加载指定尺寸的图片
     * @param width 指定宽度
     */
    public void loadBitmapWithSize(Context context, String imageUrl, int width, OnBitmapListener listener) {
        // width is forwarded unchecked. Only the url and listener are guarded, as in loadBitmap.
        if (TextUtils.isEmpty(imageUrl) || listener == null) return;
        loader.loadBitmapWithSize(context, imageUrl, width, listener);
    }

    /**
     * 当前图片缓存
     *
     * @return
     */
    public long getCacheSize() {
        return loader.getCacheSize();
    }

    /**
     * Callback for raw bitmap loads. onStart is declared separately from the two outcome
     * callbacks.
     */
    public interface OnBitmapListener {
        void onStart();

        void onBitmap(Bitmap loadedImage);

        void onFailure();
    }

    /**
     * 图片加载器接口
     */
    public interface Loader {

        /**
         * 初始化，这里一般是完成第三方框架初始化
         *
         * @param context 上下文
         */
        void init(Context context);

        /**
         * 加载下载显示逻辑
         *
         * @param options
         */
        void display(DYImageOption options);

        /**
         * 加载资源显示逻辑
         *
         * @param context
         * @param imageView
         * @param res
         */
        void loadResource(Context context, DYImageView imageView, @NonNull Integer res);

        /**
         * 图片加载库加载图片
         *
         * @param context   上下文
         * @param imageView 需要显示的ImageView
         * @param url       图片地址
         */
        void loadUrl(Context context, DYImageView imageView, String url);


        /**
         * 外部监听逻辑
         *
         * @param context
         * @param imageView
         * @param url
         * @param listener
         */
        void loadUrlWithListener(Context context, DYImageView imageView, String url, OnLoadListener listener);

        /**
         * 占位图显示逻辑
         *
         * @param context
         * @param imageView
         * @param url
         * @param resId
         */
        void loadUrlWithPlaceholder(Context context, DYImageView imageView, String url, int resId);

        /**
         * 图片加载库加载图片
         *
         * @param context   上下文
         * @param imageView 需要显示的ImageView
         * @param res       drawable 或 Multi Layer Drawable
         */
        void loadImageResource(Context context, ImageView imageView, @DrawableRes @NonNull @RawRes Integer res);

        /**
         * 图片加载库加载图片
         *
         * @param context   上下文
         * @param imageView 需要显示的ImageView
         * @param url       图片地址
         */
        void loadImageUrl(Context context, ImageView imageView, String url);

        /**
         * 图片加载器提供的View清除缓存方法
         *
         * @param view 需要清除缓存的控件
         */

        void clearView(View view);

        /**
         * 修剪内存
         *
         * @param context 上下文
         */
        void trimMemory(Context context);

        /**
         * 清理所有缓存
         */
        void clear();

        /**
         * 加载图片
         *
         * @param context
         * @param imageUrl
         */
        void loadBitmap(Context context, String imageUrl, OnBitmapListener listener);

        /**
         * 根据传入的参数，加载指定大小的图片
         * @param context
         * @param imageUrl 图片链接
         * @param width 指定宽度
         * @param listener 加载结果Callback
         */
        void loadBitmapWithSize(Context context, String imageUrl, int width, OnBitmapListener listener);

        /**
         * 图片缓存大小
         *
         * @return
         */
        long getCacheSize();
    }

    /**
     * Outcome callback for loadUrlWithListener. It carries no bitmap or error detail.
     */
    public interface OnLoadListener {
        void onSuccess();

        void onFailure();
    }
}
