/*
 * Static helpers that read the app's package metadata, its process and foreground state, and
 * device build fields. Package lookups go through the context from DYLibUtilsConfig and fall back
 * to an empty string, null, 0 or -999 instead of throwing. getVersionNumber and
 * getFormattedVersionName both derive their results from the cached value of getVersionName.
 */
package com.evmeto.lib.utils;

import app.util.NumberUtils;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.List;

public class DYAppUtils
{
    /**
     * Empty means not loaded yet; a failed lookup leaves it empty, so the next call tries again.
     */
    private static String cachedVersionName = "";

    /**
     * @return application version name
     */
    public static synchronized String getVersionName ()
    {
        // The method holds the class lock, so concurrent first calls fill the cache one at a time.
        if (TextUtils.isEmpty(cachedVersionName))
        {
            try
            {
                cachedVersionName = DYLibUtilsConfig.getContext().getPackageManager().getPackageInfo(DYLibUtilsConfig.getContext().getPackageName(), 0).versionName;
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }

        return cachedVersionName;
    }

    /**
     * @return application version code
     */
    public static int getVersionCode ()
    {
        return getVersionCodeForPackage(DYLibUtilsConfig.getContext().getPackageName());
    }

    public static int getVersionCodeForPackage (String packageName)
    {
        try
        {
            return DYLibUtilsConfig.getContext().getPackageManager().getPackageInfo(packageName, 0).versionCode;
        }
        catch (Exception ex)
        {
            // Any failure, such as an unknown package name, yields -999 rather than an exception.
            return -999;
        }
    }

    public static int getVersionNumber ()
    {
        int ret = 0;

        try
        {
            // Drops every dot and parses the rest, so "1.2.3" becomes 123; any exception leaves
            // the result at 0.
            ret = NumberUtils.toInt(getVersionName().replace(".", ""));
        }
        catch (Exception e)
        {
        }

        return ret;
    }

    public static String getFormattedVersionName ()
    {
        String ret = "";

        try
        {
            String version = getVersionName();
            int dotIndex = version.indexOf(".");

            // Keeps the first dot and removes the others: "1.2.3" has dotIndex 1, giving "1." plus
            // "23" = "1.23"; with no dot dotIndex is -1, so the name comes back unchanged.
            ret = version.substring(0, dotIndex + 1) + version.substring(dotIndex).replace(".", "");
        }
        catch (Exception e)
        {
        }

        return ret;
    }

    /**
     * @return app name (not package name)
     */
    public static String getAppName ()
    {

        try
        {
            PackageManager pm = DYLibUtilsConfig.getContext().getPackageManager();
            PackageInfo pInfo = pm.getPackageInfo(DYLibUtilsConfig.getContext().getPackageName(), 0);
            ApplicationInfo aInfo = pInfo.applicationInfo;
            // loadLabel gives the label the user sees, not the package id.
            return aInfo.loadLabel(pm).toString();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return "";
    }

    /**
     * @return String applicationId
     */
    public static String getPackageName2 ()
    {
        String packageName = "";

        try
        {
            packageName = DYLibUtilsConfig.getContext().getPackageManager().getPackageInfo(DYLibUtilsConfig.getContext().getPackageName(), 0).packageName;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return packageName;
    }


    public static boolean isAppInForeground (final Context context)
    {
        boolean isTopActivity = true;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the single top task is read, and get(0) needs that list to hold at least one task,
        // otherwise the call throws.
        isTopActivity = manager.getRunningTasks(1).get(0).topActivity
                .getPackageName().equals(context.getPackageName());
        boolean isScreenOn = true;
        PowerManager manager2 = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // A screen that is off counts as not in the foreground, even when this app's activity is
        // on top.
        isScreenOn = manager2.isScreenOn();
        return isTopActivity && isScreenOn;
    }

    public static String getProcessName (Context cxt, int pid)
    {
        try
        {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
            // A null process list yields null, as do no matching pid and any exception.
            if (runningApps == null)
            {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo procInfo : runningApps)
            {
                if (procInfo.pid == pid)
                {
                    return procInfo.processName;
                }
            }
            return null;
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public static String getBuildInfo(){
        // Joins the static field dumps of Build and Build.VERSION after a fixed prefix; each
        // section starts on a new line with its class name.
        return "BUILD_INFO:"+dumpStaticFields(Build.class)+dumpStaticFields(Build.VERSION.class);
    }

    private static String dumpStaticFields(Class<?> clazz){
        StringBuffer sbf = new StringBuffer();
        sbf.append("\nCLASSNAME:"+clazz.getSimpleName());
        Field[] fields = clazz.getDeclaredFields();
        for (Field f:fields){
            try {
                // get(null) reads a static field; a field whose read or toString fails, such as
                // one holding null, is reported and skipped.
                f.setAccessible(true);
                sbf.append(" "+f.getName()+":");
                // The name is appended first, so a failing field still leaves " name:" in the
                // output with no value or newline.
                sbf.append(f.get(null).toString()+"\n");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return sbf.toString();
    }
}
