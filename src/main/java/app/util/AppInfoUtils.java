/*
 * Reads the app's own package details through the PackageManager of AppContextHolder's context and
 * works out the current process name. The version name and process name are cached in public
 * static fields after a successful lookup. getFormattedVersion and getVersionCodeInt both derive
 * their values from that cached version name. The process name comes from a fallback chain: the
 * API 28 call, then reflection on ActivityThread, then the ActivityManager's running-process list.
 */
package app.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AppInfoUtils {
    /**
     * Loads the label from the package's ApplicationInfo. Any failure, such as a missing context
     * or package, is printed and yields an empty string.
     */
    public static String getAppName() {
        try {
            PackageManager packageManager = AppContextHolder.getAppContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(AppContextHolder.getAppContext().getPackageName(), 0);
            return packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static int getVersionCode() {
        return getVersionCodeOf(AppContextHolder.getAppContext().getPackageName());
    }

    /**
     * Synchronized so the lazy fill of cachedVersionName happens under the class lock. A failed
     * lookup or a null versionName leaves the cache empty, so the next call queries the
     * PackageManager again.
     */
    public static synchronized String getVersionName() {
        if (TextUtils.isEmpty(cachedVersionName)){
            try {
                // 来自包信息的原始内容
                String nowVersionName = AppContextHolder.getAppContext().getPackageManager().getPackageInfo(AppContextHolder.getAppContext().getPackageName(), 0).versionName;
                cachedVersionName = nowVersionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cachedVersionName;
    }

    /**
     * 格式化版本名,只保留第一个小数点,例如1.33.4则1.334
     *
     * @return 格式化后的版本名,失败时返回空串
     */
    public static String getFormattedVersion() {
        String weiFormat = "";
        try {
            String versionName = getVersionName();
            int headDotIndex = versionName.indexOf(".");
            // Keeps everything up to and including the first dot, then appends the rest with all
            // dots stripped: "1.33.4" gives "1." + "334" = "1.334". With no dot, indexOf is -1,
            // substring(-1) throws, and the empty string is returned.
            weiFormat = versionName.substring(0, headDotIndex + 1) + versionName.substring(headDotIndex).replace(".", "");
        } catch (Exception e) {
            return weiFormat;
        }
        return weiFormat;
    }

    /**
     * 版本名去掉小数点后转为整数
     *
     * @return 失败时返回0
     */
    public static int getVersionCodeInt() {
        int versionCodeInt = 0;
        try {
            String verName = getVersionName();
            // Drops every dot before parsing, so "1.33.4" becomes "1334". Any exception here
            // leaves 0.
            versionCodeInt = NumberUtils.toInt(verName.replace(".", ""));
        } catch (Exception e) {
        }
        return versionCodeInt;
    }

    /**
     * Any exception, such as the package not being installed, yields -999.
     */
    public static int getVersionCodeOf(String packageName) {
        try {
            return AppContextHolder.getAppContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        }
        catch (Exception ignored) {
            return -999;
        }
    }

    public static String getPackageName() {
        String pkgName = "";
        try {
            pkgName = AppContextHolder.getAppContext().getPackageManager().getPackageInfo(AppContextHolder.getAppContext().getPackageName(), 0).packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 来自包信息的原始内容
        return pkgName;
    }

    /**
     * Returns the cached processName when it is set; otherwise it tries each source in turn and
     * stores what it finds. The last fallback's result is stored even when null, and since
     * isEmpty(null) is true the chain runs again on the next call. The context is only used by
     * that last fallback.
     */
    public static String getProcessName(Context context) {

        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        if (!TextUtils.isEmpty(processName = getProcessNameApi28())) {
            return processName;
        }
        if (!TextUtils.isEmpty(processName = getCurrentProcessName())) {
            return processName;
        }
        return processName = getProcessNameFromManager(context);
    }

    public static String getCurrentProcessName() {
        // 通过反射ActivityThread.currentProcessName获取进程名
        String processName = null;
        try {
            // ActivityThread is a hidden framework class, so it is loaded and its static
            // currentProcessName is invoked by reflection. Any Throwable is printed and leaves
            // null.
            Class<?> activityThread = Class.forName(
                    "android.app.ActivityThread", false, Application.class.getClassLoader());
            Method getProcessName = activityThread.getDeclaredMethod("currentProcessName");
            getProcessName.setAccessible(true);
            Object threadName = getProcessName.invoke(null);
            if (threadName instanceof String) {
                processName = (String) threadName;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return processName;
    }

    /**
     * 当前env 仅为调试用
     */
    public static String getBuildInfo() {
        return "BUILD_INFO:" + dumpStaticFields(Build.class) + dumpStaticFields(Build.VERSION.class);
    }

    /**
     * Reads each declared field with get(null), which only works for static fields. A field whose
     * read throws or whose value is null is printed and stays in the output as its name and a
     * colon, with no value or line break.
     */
    public static String dumpStaticFields(Class clazz) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\nCLASSNAME:" + clazz.getSimpleName());
        Field[] fields = clazz.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                buffer.append(" " + field.getName() + ":");
                buffer.append(field.get(null).toString() + "\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * 获取进程名
     */
    @Deprecated
    public static String getProcessNameCompat(Context context, int pID) {
        // Ignores pID and delegates to getProcessName, which always looks up the calling process.
        return getProcessName(context);
    }

    public static String processName;

    public static String getProcessNameFromManager(@NonNull Context context) {
        if (context == null) {
            return null;
        }
        // Matches the running-process list against this process's pid. Returns null when the
        // service, the list or a matching entry is missing.
        int pid = Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
            if (appProcessList != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcessList) {
                    if (appProcess.pid == pid) {
                        return appProcess.processName;
                    }
                }
            }
        }
        return null;
    }

    public static String getProcessNameApi28() {
        // Application.getProcessName exists only from API 28 (P); earlier versions get null, so
        // getProcessName moves on to the next source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return null;
    }

    public static String cachedVersionName = "";
}
