/*
 * Loads a native library, preferring a copy in the app's private lib/compose directory whose MD5
 * matches a value kept in shared preferences. Otherwise it falls back to System.loadLibrary. The
 * compose path is tried only when the so_load_result preference is true, and any failure there
 * returns false so the fallback runs.
 */
package app.nativelib;

import android.content.Context;
import android.content.SharedPreferences;

import app.context.AppConfig;
import app.util.Md5Utils;

import java.io.File;

/**
 * 加载 so 库辅助类
 */
public class NativeLibLoader {
    public static final String PREFS_NAME = "huskar_key";

    public static void loadLibrary(String libName) {
        // An empty or null name is rejected before any lookup.
        if (libName == null || libName.length() == 0) {
            throw new RuntimeException("libName is null");
        }
        if (loadFromComposeDir(libName)) {
            return;
        }
        System.loadLibrary(libName);
    }

    /**
     * 从 compose 目录加载 MD5 校验通过的 so 库。
     */
    public static boolean loadFromComposeDir(String libName) {
        String loadLibName = libName;
        // Normalises the name to a file name: for example "foo" becomes "libfoo.so", and "libfoo"
        // also becomes "libfoo.so".
        if (!loadLibName.startsWith("lib")) {
            loadLibName = "lib" + libName;
        }
        if (!loadLibName.endsWith("so")) {
            loadLibName += ".so";
        }
        try {
            boolean enableCompose = getPrefs(AppConfig.application).getBoolean("so_load_result", false);
            if (enableCompose) {
                File dir = new File(AppConfig.application.getDir("lib", Context.MODE_PRIVATE), "compose");
                if (dir.exists() && dir.isDirectory()) {
                    File[] files = dir.listFiles();
                    for (File file : files) {
                        if (file.getName().equals(loadLibName)) {
                            // The expected MD5 is read from preferences under the normalised file
                            // name, and the library is loaded only when it equals the file's
                            // computed hash.
                            if (Md5Utils.fileMd5(file).equals(getPrefs(AppConfig.application).getString(loadLibName, ""))) {
                                System.load(file.getPath());
                                return true;
                            }
                        }
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable ends the attempt, including a link error from System.load or a null
            // result from listFiles. loadLibrary then falls back to System.loadLibrary.
            return false;
        }
        return false;
    }

    /**
     * 获取 huskar 中的配置项
     *
     * @param context 上下文
     * @return 配置项
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
