/*
 * Glide module registered through @GlideModule. In its builder hook it passes the builder an h_2
 * made from the context, the "image_cache" directory name and a limit of 1024 × 1024 × 100 =
 * 104,857,600 bytes. Its registry hook is empty, and a() returns false.
 */
package com.evmeto.lib.image.loader.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import app.glide.registry.a_2;

import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;

import transition.c_2;
import transition.d_2;

import o3.h_2;

@GlideModule
public class CustomCachingGlideModule extends a_2 {
    public static final String CACHE_DIR_NAME = "image_cache";
// 100mb磁盘缓存限制
    private static final int DISK_CACHE_SIZE = 1024 * 1024 * 100;

    @Override
    public boolean a() {
        return false;
    }

    @Override
    public void a(@NonNull Context context, @NonNull c_2 glide, @NonNull Registry registry) {
    }

    @Override
    public void a(Context context, d_2 builder) {
        builder.a(new h_2(context, CACHE_DIR_NAME, DISK_CACHE_SIZE));
    }
}
