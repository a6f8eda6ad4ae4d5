/*
 * Loads a native library by name. It first looks for the file in a lib directory derived from the
 * app's cache directory and tries several file-name variants there, then falls back to
 * System.loadLibrary.
 */
package app.core;

import android.content.Context;

import java.io.File;

/**
 * .so类库加载类
 *
 */
public final class NativeLibLoader {
    /**
     * Returns true once any System.load succeeds, or when the final System.loadLibrary does not
     * throw; it returns false only if that last call throws. Example: libName "foo" tries lib/foo,
     * then lib/foo.so, then lib/libfoo.so or app_p_lib/libfoo.so, and finally loadLibrary("foo").
     */
    public static boolean loadNativeLibrary(Context context, String libName, LoadErrorListener listener) {
        String libPath = "";
        boolean loadSuccess = false;
        try {
            String tempPath = context.getCacheDir().toString();
            if (tempPath.endsWith("/")) {
                tempPath = tempPath.substring(0, tempPath.length() - 2);
            }
            // The lib directory is the cache directory's parent plus "/lib/". For
            // "/data/user/0/pkg/cache", the last '/' gives "/data/user/0/pkg/lib/". With no '/',
            // libPath stays empty and only loadLibrary is tried.
            int index = tempPath.lastIndexOf('/');
            if (index != -1) {
                libPath = tempPath.substring(0, index) + "/lib/";
            } else {
                libPath = "";
            }
        } catch (Throwable e) {
            // If reading the cache directory throws, the conventional /data/data/<package>/lib/
            // path is used instead.
            libPath = "/data/data/" + context.getPackageName() + "/lib/";
        }

        if (libPath.length() != 0) {
            // 先看lib目录有没有这个文件
            if (!loadSuccess && new File(libPath + libName).exists()) {
                try {
                    System.load(libPath + libName);
                    loadSuccess = true;
                } catch (Throwable e) {
                    if (null != listener)
                        new StringBuilder().append(libPath).append(libName);
                }
            }
            String alterName;
            // The ".so" variant is tried only when the name lacks that suffix. Otherwise alterName
            // is just libName, and the "lib"-prefix step below builds on it.
            if (!loadSuccess && !libName.endsWith(".so")) {
                // 补上.so后缀再试
                alterName = libName + ".so";
                if (new File(libPath + alterName).exists()) {
                    try {
                        System.load(libPath + alterName);
                        loadSuccess = true;
                    } catch (Throwable t2) {
                        if (null != listener)
                            new StringBuilder().append(libPath).append(alterName);
                    }
                }
            } else
                alterName = libName;
            if (!loadSuccess && !alterName.startsWith("lib")) {
                // 文件名不以lib开头时，补一个lib前缀再试
                String pluginName = "lib" + alterName;
                File libFile = new File(libPath + pluginName);

                // 两个地点都检查一遍
                if (!libFile.exists()) {
                    // When lib/ has no prefixed file, libPath itself is switched to app_p_lib/, so
                    // the load below uses whichever directory the file was found in.
                    libPath = libPath.replace("/lib/", "/app_p_lib/");
                    libFile = new File(libPath + pluginName);
                }

                if (libFile.exists()) {
                    try {
                        System.load(libPath + pluginName);
                        loadSuccess = true;
                    } catch (Throwable t) {
                        if (null != listener)
                            new StringBuilder().append(libPath).append(pluginName);
                    }
                }
            }
            // System.loadLibrary gets the bare libName, and the runtime maps it to the platform's
            // file name itself.
            if (!loadSuccess) {
                try {
                    System.loadLibrary(libName);
                } catch (Throwable e) {
                    return false;
                }
            }
        } else {
            try {
                System.loadLibrary(libName);
            } catch (Throwable e) {
                return false;
            }

        }
        return true;
    }

    public interface LoadErrorListener {
    }
}
