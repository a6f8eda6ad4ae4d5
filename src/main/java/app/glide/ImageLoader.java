/*
 * Static entry points that forward each call to a static method of g3.c_2, so callers need no
 * direct reference to it. getImageLoader and every getRequestManager overload cast the result to
 * GlideRequestManager, which throws ClassCastException if the returned object is of another type.
 * The members marked VisibleForTesting suppress the matching lint warning, so production code can
 * call them too.
 */
package app.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;

public final class ImageLoader {


    @Nullable
    public static File getCacheFile(@NonNull Context c, @NonNull String cacheKey) {
        // Passes through whatever g3.c_2.a(context, cacheKey) returns, which is marked nullable,
        // so callers must handle a missing file.
        return g3.c_2.a(c, cacheKey);
    }

    @Nullable
    public static File getCacheDir(@NonNull Context c) {
        return g3.c_2.c(c);
    }

    @NonNull
    public static GlideRequestManager getImageLoader(@NonNull Context context) {
        return (GlideRequestManager) g3.c_2.e(context);
    }

    @NonNull
    public static g3.c_2 getGlide(@NonNull Context context) {
        return g3.c_2.a(context);
    }



    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void clearMemory() {
        g3.c_2.k();
    }

    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlide(g3.c_2 glide) {
        g3.c_2.a(glide);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initialize(@NonNull Context context, @NonNull g3.d_2 builder) {
        g3.c_2.a(context, builder);
    }

    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void trimMemory() {
        g3.c_2.j();
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull Activity activity) {
        // Each overload picks a different g3.c_2.a overload by argument type, and every result
        // goes through the same cast.
        return (GlideRequestManager) g3.c_2.a(activity);
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull FragmentActivity activity) {
        return (GlideRequestManager) g3.c_2.a(activity);
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull Fragment fragment) {
        return (GlideRequestManager) g3.c_2.a(fragment);
    }

    @Deprecated
    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull android.app.Fragment fragment) {
        return (GlideRequestManager) g3.c_2.a(fragment);
    }

    @NonNull
    public static GlideRequestManager getRequestManager(@NonNull View view) {
        return (GlideRequestManager) g3.c_2.a(view);
    }
}
