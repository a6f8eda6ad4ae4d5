/*
 * Helpers that read settings from the Hawkeye singleton's common interface and fall back to
 * built-in defaults when the singleton or the interface is absent or a value is empty. The getters
 * except getApplication check Hawkeye.getInstance() and getCommonInterface() for null before use.
 * getApplication, and through it showToast, only checks the common interface and does not check
 * the instance. The class also holds null-check helpers and a walk from a Context to its Activity.
 */
package com.evmeto.lib.hawkeye.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.lib.hawkeye.Hawkeye;

public class HawkeyeUtils {
    public static final String TAG = "Utils";
    /**
     * Returned by getUUID when no common interface is set.
     */
    public static final String DEFAULT_DID = "10000000000000000000000000001511";


    @NonNull
    public static <T> T checkNotNull(@Nullable T arg) {
        return checkNotNull(arg, "Argument must not be null");
    }

    @NonNull
    public static <T> T checkNotNull(@Nullable T obj, @NonNull String message) {
        // Throws NullPointerException with the given message; otherwise returns the argument
        // unchanged, so the call can be used inline.
        if(obj == null) {
            throw new NullPointerException(message);
        } else {
            return obj;
        }
    }

    /**
     * 获取当前 Context 中的 Activity
     */
    @Nullable
    public static Activity findActivity(@NonNull Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        } else if (context instanceof ContextWrapper) {
            // Unwraps one ContextWrapper layer per call through getBaseContext until an Activity
            // is found. A Context that is neither a wrapper nor an Activity ends the walk with
            // null.
            return findActivity(((ContextWrapper) context).getBaseContext());
        }
        return null;
    }

    public static String getUUID() {
        if (Hawkeye.getInstance() != null && Hawkeye.getInstance().getCommonInterface() != null) {
            // Under the common-interface check, the value is taken from field d of the common
            // bean.
            return Hawkeye.getInstance().getCommonBean().d;
        }
        return DEFAULT_DID;
    }

    public static boolean inRequestBlackList(String mUrl) {
        if (Hawkeye.getInstance() != null && Hawkeye.getInstance().getCommonInterface() != null) {
            String[] urls = Hawkeye.getInstance().getCommonInterface().requestUrlBlackList();
            // Uses a substring match: returns true as soon as any entry occurs anywhere in the
            // URL, and false when no interface is set.
            for (String item : urls) {
                if (mUrl.contains(item)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Application getApplication() {
        if (Hawkeye.getInstance().getCommonInterface() != null) {
            return Hawkeye.getInstance().getCommonInterface().getApplication();
        } else {
            // Without a common interface, the Hawkeye context must itself be an Application, or
            // the cast throws ClassCastException.
            return (Application) Hawkeye.getInstance().getContext();
        }
    }

    public static void showToast(String mText) {
        // Uses the application context, so no Activity is needed.
        Toast.makeText(getApplication(), mText, Toast.LENGTH_SHORT).show();
    }

    public static boolean isDEBUG() {
        if (Hawkeye.getInstance() != null && Hawkeye.getInstance().getCommonInterface() != null) {
            return Hawkeye.getInstance().getCommonInterface().isDebug();
        }
        // Debug is off unless the interface reports otherwise.
        return false;
    }

    public static String getApmUrl() {
        if (Hawkeye.getInstance() != null && Hawkeye.getInstance().getCommonInterface() != null) {
            // A null or empty configured URL falls back to the default, as does a missing
            // interface. The two upload-URL getters below follow the same rule.
            if (TextUtils.isEmpty(Hawkeye.getInstance().getCommonInterface().getAPMUrl())) {
                return "https://apmconfig.example";
            } else {
                return Hawkeye.getInstance().getCommonInterface().getAPMUrl();
            }
        }
        return "https://apmconfig.example";
    }

    public static String getCommonUploadUrl() {
        if (Hawkeye.getInstance() != null && Hawkeye.getInstance().getCommonInterface() != null) {
            if (TextUtils.isEmpty(Hawkeye.getInstance().getCommonInterface().commonUploadUrl())) {
                return "https://mapm.example/mapm/collect";
            } else {
                return Hawkeye.getInstance().getCommonInterface().commonUploadUrl();
            }
        }
        return "https://mapm.example/mapm/collect";
    }

    public static String getProbeUploadUrl() {
        if (Hawkeye.getInstance() != null && Hawkeye.getInstance().getCommonInterface() != null) {
            if (TextUtils.isEmpty(Hawkeye.getInstance().getCommonInterface().probeUploadUrl())) {
                return "https://mapm.example/acp/collect";
            } else {
                return Hawkeye.getInstance().getCommonInterface().probeUploadUrl();
            }
        }
        return "https://mapm.example/acp/collect";
    }
}
