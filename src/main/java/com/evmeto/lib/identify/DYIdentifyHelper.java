/*
 * Obtains the device OAID through the MSA identifier SDK on Android 8.0 (API 26) and later, and
 * also reads the Android ID. initOaid loads the library and registers this singleton as the
 * listener; the SDK then delivers the identifier to OnSupport, which keeps it in memory and
 * persists it in a DYKV store. getOaid falls back to the stored value, so an identifier saved on
 * an earlier run is available before the callback fires.
 */
package com.evmeto.lib.identify;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.utils.DYKV;

public class DYIdentifyHelper implements IIdentifierListener {

    private static DYIdentifyHelper instance;
    private static final String TAG = "DYOaidHelper";
    private String oaid;

    private static final String KV_MAP_NAME = "kv_map_oaid";
    private static final String KV_KEY_OAID = "kv_key_oaid";

    /**
     * Creates the single instance lazily, checking again inside the class lock so that two racing
     * threads create only one.
     */
    public static DYIdentifyHelper getInstance() {
        if (instance == null) {
            synchronized (DYIdentifyHelper.class) {
                if (instance == null) {
                    instance = new DYIdentifyHelper();
                }
            }
        }
        return instance;
    }

    private DYIdentifyHelper() {

    }

    /**
     * Below API 26 every public method returns -1 or an empty string.
     */
    private boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    //init三方库进行初始化
    public int initOaid(Context context) {
        try {
            if (!isSupported()) {
                return -1;
            }
            long startTime = System.currentTimeMillis();
            // The library entry must be loaded before InitSdk is called; the time this takes is
            // logged.
            JLibrary.InitEntry(context);
            StepLog.log(TAG, "init time -> " + (System.currentTimeMillis() - startTime));
            return initSdk(context);
        } catch (Exception e) {
            StepLog.log(TAG, "int error ->" + e.getMessage());
            return -1;
        }
    }

    //获取错误返回码
    private int initSdk(Context context) {
        if (!isSupported()) {
            return -1;
        }
        // Passing this as the listener routes the identifier to OnSupport; the returned code is
        // only logged and then handed back unchanged.
        int ret = MdidSdkHelper.InitSdk(context, true, this);
        if (ret == 1008612) {
            StepLog.log(TAG, "getDeviceIds error -> " + "不支持的设备");
        } else if (ret == 1008613) {
            StepLog.log(TAG, "getDeviceIds error -> " + "加载配置文件出错");
        } else if (ret == 1008611) {
            StepLog.log(TAG, "getDeviceIds error -> " + "不支持的设备厂商");
        } else if (ret == 1008614) {
            StepLog.log(TAG, "getDeviceIds error -> " + "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (ret == 1008615) {
            StepLog.log(TAG, "getDeviceIds error -> " + "反射调用出错");
        } else {
            StepLog.log(TAG, "getDeviceIds error -> " + "CallFromReflect else : value:" + ret);
        }
        return ret;
    }

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        // Without a supplier, nothing is cached and no shutdown is attempted.
        if (idSupplier == null) {
            StepLog.log(TAG, "OnSupport error -> supplier is null");
            return;
        }
        String oaid = idSupplier.getOAID();
        // An empty OAID leaves any earlier value in memory and in the store untouched.
        if (!TextUtils.isEmpty(oaid)) {
            this.oaid = oaid;
            StepLog.log(TAG, "getOaid from SDK " + oaid);
            DYKV.getInstance(KV_MAP_NAME).putString(KV_KEY_OAID, oaid);
        }
        // The supplier is shut down whether or not it produced an OAID.
        idSupplier.shutDown();
    }

    /**
     * 获取oaid
     *
     * @return oaid
     */
    public String getOaid() {
        if (!isSupported()) {
            return "";
        }
        // The store is read only while the field is empty; if the stored value is also empty, the
        // field stays empty and the next call reads the store again.
        if (TextUtils.isEmpty(oaid)) {
            oaid = DYKV.getInstance(KV_MAP_NAME).getString(KV_KEY_OAID, "");
            StepLog.log(TAG, "read oaid from mmkv : " + oaid);
        }
        return oaid;
    }

    public String getAndroidId(Context context) {
        try {
            if (!isSupported()) {
                return "";
            }
            if (context == null) {
                return "";
            }
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            StepLog.log(TAG, "getAndroidId error :" + e.getMessage());
            return "";
        }
    }
}
