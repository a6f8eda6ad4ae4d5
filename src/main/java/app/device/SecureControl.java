/*
 * Holds the process-wide flag that gates device-information reads in this package. A lazily built
 * singleton loads the flag from SecureConfigStore and keeps it in memory. enable and disable
 * update both the memory copy and the store, and isEnabled is true only when the flag equals
 * ENABLED_VALUE.
 */
package app.device;

import android.text.TextUtils;
import android.util.Log;

import app.context.AppConfig;
import app.util.ToastUtils;

public class SecureControl {
    /**
     * Loaded when the singleton is built. ENABLED_VALUE can be used here although it is declared
     * below, because it is a compile-time constant.
     */
    public String cachedFlag = SecureConfigStore.read(SecureConfigStore.KEY_SECURE_ENABLED, "", ENABLED_VALUE);
    public static final String ENABLED_VALUE = "1";
    public static final String DISABLED_VALUE = "0";

    public SecureControl() {
    }

    public static class SingletonHolder {
        /**
         * The holder class defers construction, and with it the store read, until getInstance
         * first runs. Class initialization makes that construction thread-safe.
         */
        public static final SecureControl SINGLE_INSTANCE = new SecureControl();

        public static SecureControl get() {
            return SINGLE_INSTANCE;
        }
    }

    public static SecureControl getInstance() {
        return SingletonHolder.get();
    }

    public boolean isEnabled() {
        // An empty flag, as left by a store read that failed with a general exception, is read
        // again on the next call.
        if (TextUtils.isEmpty(cachedFlag)) {
            cachedFlag = SecureConfigStore.read(SecureConfigStore.KEY_SECURE_ENABLED, "", ENABLED_VALUE);
        }
        // In debug builds, every call made while the flag is not enabled logs the caller's stack
        // trace and shows a toast.
        if (AppConfig.debug && !ENABLED_VALUE.equals(cachedFlag)) {
            Log.e("SecureFrequencyMgr", "拦截了" + Log.getStackTraceString(new Throwable()));
            ToastUtils.showShortToast("没有同意隐私权限，不能获取设备相关信息!! 请检查初始化时机是否正确!");
        }
        return ENABLED_VALUE.equals(cachedFlag);
    }

    public void enable() {
        cachedFlag = ENABLED_VALUE;
        SecureConfigStore.write(SecureConfigStore.KEY_SECURE_ENABLED, ENABLED_VALUE);
    }


    public void disable() {
        cachedFlag = DISABLED_VALUE;
        SecureConfigStore.write(SecureConfigStore.KEY_SECURE_ENABLED, DISABLED_VALUE);
    }

}
