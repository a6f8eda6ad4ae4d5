/*
 * Narrows the return types of an inherited request-manager base class, so callers get
 * GlideRequestBuilder and GlideRequestManager back without casting themselves. Apart from the
 * constructor, nearly every method forwards to the base method of the same signature and casts its
 * result. Two methods differ: a(Class) builds the GlideRequestBuilder itself, and c(h_2) routes
 * options through GlideOptions before forwarding. Methods that return the manager let option and
 * listener setup be chained while keeping the subclass type.
 */
package app.glide;

import a4.l_2;
import a4.q_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import d4.g_2;
import d4.h_2;

import transition.c_2;
import transition.j_2;

import java.io.File;
import java.net.URL;

public class GlideRequestManager extends j_2 {
    /**
     * All four arguments go straight to the base constructor, and no state of its own is kept
     * here.
     */
    public GlideRequestManager(@NonNull c_2 glide, @NonNull l_2 lifecycle,
                               @NonNull q_2 treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    // 加载为Drawable的请求
    @CheckResult
    @Override
    @NonNull
    public GlideRequestBuilder<Drawable> c() {
        // Generic type arguments are erased, so this cast checks only that the base result is a
        // GlideRequestBuilder at runtime; any other builder class would throw ClassCastException
        // here rather than at the caller.
        return (GlideRequestBuilder<Drawable>) super.c();
    }

    // 加载为File的请求
    @CheckResult
    @Override
    @NonNull
    public GlideRequestBuilder<File> d() {
        return (GlideRequestBuilder<File>) super.d();
    }

    // 加载为GifDrawable的请求
    @CheckResult
    @Override
    @NonNull
    public GlideRequestBuilder<GifDrawable> e() {
        return (GlideRequestBuilder<GifDrawable>) super.e();
    }

    // 加载为File的请求
    @CheckResult
    @Override
    @NonNull
    public GlideRequestBuilder<File> f() {
        return (GlideRequestBuilder<File>) super.f();
    }

    /**
     * Synchronized on this manager instance, like a(h_2) below. The cast back to
     * GlideRequestManager keeps chained calls on the subclass type.
     */
    @NonNull
    @Override
    public synchronized GlideRequestManager b(
            @NonNull h_2 requestOptions) {
        return (GlideRequestManager) super.b(requestOptions);
    }

    // 非GlideOptions的选项先包装为GlideOptions再设置
    @Override
    public void c(@NonNull h_2 toSet) {
        // An argument that is already a GlideOptions is passed on unchanged. Any other options
        // object is handed to the a method of a new GlideOptions, and that call's result is what
        // the base class receives.
        if (toSet instanceof GlideOptions) {
            super.c(toSet);
        } else {
            super.c(new GlideOptions().a(toSet));
        }
    }

    /**
     * This model overload is typed to a File result, unlike the a(Object) overload at the end,
     * which yields a Drawable-typed builder.
     */
    @CheckResult
    @Override
    @NonNull
    public GlideRequestBuilder<File> b(@Nullable Object model) {
        return (GlideRequestBuilder<File>) super.b(model);
    }

    /**
     * 使用GlideRequestBuilder创建指定资源类型的请求
     *
     * @param resourceClass the type of resource to retrieve
     */
    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequestBuilder<ResourceType> a(@NonNull Class<ResourceType> resourceClass) {
        // Instead of forwarding, this constructs the builder directly from two inherited fields,
        // this manager and the requested resource class. It is the only place in this class that
        // creates a GlideRequestBuilder.
        return new GlideRequestBuilder<>(a, this, resourceClass, b);
    }

    @NonNull
    @Override
    public synchronized GlideRequestManager a(@NonNull h_2 requestOptions) {
        return (GlideRequestManager) super.a(requestOptions);
    }

    /**
     * The listener overload returns the manager rather than a builder, so it can be chained before
     * a load call.
     */
    @NonNull
    @Override
    public GlideRequestManager a(g_2<Object> requestListener) {
        return (GlideRequestManager) super.a(requestListener);
    }

    // 加载为Bitmap的请求
    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Bitmap> a() {
        return (GlideRequestBuilder<Bitmap>) super.a();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> a(@Nullable Bitmap bitmap) {
        return (GlideRequestBuilder<Drawable>) super.a(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> a(@Nullable Drawable drawable) {
        return (GlideRequestBuilder<Drawable>) super.a(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> a(@Nullable String string) {
        return (GlideRequestBuilder<Drawable>) super.a(string);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> a(@Nullable Uri uri) {
        return (GlideRequestBuilder<Drawable>) super.a(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> a(@Nullable File file) {
        return (GlideRequestBuilder<Drawable>) super.a(file);
    }

    /**
     * Accepts a nullable boxed resource id, annotated as either a drawable or a raw resource.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> a(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequestBuilder<Drawable>) super.a(resourceId);
    }

    @Deprecated
    @CheckResult
    @Override
    public GlideRequestBuilder<Drawable> a(@Nullable URL url) {
        return (GlideRequestBuilder<Drawable>) super.a(url);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> a(@Nullable byte[] model) {
        return (GlideRequestBuilder<Drawable>) super.a(model);
    }

    /**
     * Catch-all overload. Java picks the more specific String, Uri, File, Integer, URL, byte[],
     * Bitmap or Drawable overloads above at compile time whenever the argument's static type
     * matches one of them.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequestBuilder<Drawable> a(@Nullable Object model) {
        return (GlideRequestBuilder<Drawable>) super.a(model);
    }
}
