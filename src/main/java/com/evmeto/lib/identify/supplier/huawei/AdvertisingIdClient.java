/*
 * Obtains the Huawei advertising identifier and its tracking-limit flag. getAdvertisingIdInfo
 * first loads a saved RSA public key, and a refresh of that key is queued in the background. On
 * API 24 and above, when a key is present, it reads three Settings.Global values and checks the
 * digest against them. When the check passes, it returns them at once and queues a service bind.
 * Otherwise, and on older APIs, it binds the OpenIDs service in the Huawei package, returns null
 * and leaves the outcome to the HuaweiOaidConnection built with the callback. All background work
 * shares the single EXECUTOR.
 */
package com.evmeto.lib.identify.supplier.huawei;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.Keep;

import app.log2.LogUtil2;

import oaid.callback.OaidCallback;

import oaid2.FruitNameStore;
import oaid2.HuaweiOaidConnection;
import oaid2.OaidUtils;

import java.io.IOException;
import java.security.interfaces.RSAPublicKey;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AdvertisingIdClient {

    public static final String HUAWEI_PACKAGE = "com.huawei.hwid";
    public static final String OPENID_SERVICE_ACTION = "com.uodis.opendevice.OPENIDS_SERVICE";
    public static final String OAID_KEY = "pps_oaid";
    public static final String TRACK_LIMIT_KEY = "pps_track_limit";
    public static final String OAID_DIGEST_KEY = "pps_oaid_digest";

    public static final int NO_FLAGS = 0;
    /**
     * Has the same value as Context.BIND_AUTO_CREATE, so the service is created on bind if it is
     * not running.
     */
    public static final int BIND_AUTO_CREATE = 1;
    public static final int KEEP_ALIVE_SECONDS = 60;
    public static final int QUEUE_CAPACITY = 512;
    /**
     * Uses no core threads and at most one worker, which dies after 60 idle seconds, so queued
     * tasks run one at a time in order. Once 512 tasks wait, DiscardPolicy drops new ones without
     * any error, so a queued bind or key refresh may silently never run.
     */
    public static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(0, 1, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(QUEUE_CAPACITY), new ThreadPoolExecutor.DiscardPolicy());

    @Keep
    public static final class Info {
        public final String advertisingId;
        public final boolean limitAdTrackingEnabled;
        @Keep
        public Info(String advertisingId, boolean isLimitAdTrackingEnabled) {
            this.advertisingId = advertisingId;
            this.limitAdTrackingEnabled = isLimitAdTrackingEnabled;
        }

        @Keep
        public final String getId() {
            return advertisingId;
        }

        @Keep
        public final boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }

    public static Info fetchAdvertisingIdInfo(final Context context, OaidCallback callback) throws IOException {
        // Delegates directly, so this also returns null when the bind succeeds.
        return bindOpenIdService(context, callback);
    }

    public static Info bindOpenIdService(Context context, OaidCallback callback) throws IOException {
        try {
            // Throws NameNotFoundException when the Huawei package is absent; the catch turns that
            // into an IOException.
            context.getPackageManager().getPackageInfo(HUAWEI_PACKAGE, 0);
            HuaweiOaidConnection huaweiOaidConnection = new HuaweiOaidConnection(callback);
            Intent intent = new Intent(OPENID_SERVICE_ACTION);
            intent.setPackage(HUAWEI_PACKAGE);
            if (!context.bindService(intent, huaweiOaidConnection, BIND_AUTO_CREATE)) {
                LogUtil2.log("DYOaidHelper", "bindService fail");
                throw new IOException("bind failed");
            }
            // Any result comes later through the ServiceConnection, not through this return value.
            return null;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IOException("Service not found");
        }
    }

    public static void updateAdvertisingIdInfoAsync(final Context context, final OaidCallback callback) {
        // Failures are logged and swallowed, so callers get no signal; if the queue is full the
        // task is discarded.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    fetchAdvertisingIdInfo(context, callback);
                } catch (Throwable ignore) {
                    LogUtil2.log("DYOaidHelper", "huawei updateAdvertisingIdInfo:" + ignore.getMessage());
                }
            }
        });
    }

    @Keep
    public static Info getAdvertisingIdInfo(Context context, OaidCallback callback) throws IOException {
        // May be null on first use, before any background refresh has saved a key; the check below
        // then falls back to binding.
        RSAPublicKey publicKey = loadRsaPublicKey(context);

        //如果公钥没加载，或者说sdk版本低
        if (publicKey == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //直接用原始方式
            LogUtil2.log("DYOaidHelper", "执行 requestAdvertisingIdInfo");
            return bindOpenIdService(context, callback);
        } else {
            //从Settings.Global中获取oaid和isTrack
            Info info = null;
            try {
                boolean result = false;
                LogUtil2.log("DYOaidHelper", "读取 Settings.Global");
                // Any of the three values may be null; string concatenation then yields the text
                // "null", and the emptiness test below rejects that case.
                String oaid = Settings.Global.getString(context.getContentResolver(), OAID_KEY);
                String oaidTrackLimited = Settings.Global.getString(context.getContentResolver(), TRACK_LIMIT_KEY);
                String oaidSignature = Settings.Global.getString(context.getContentResolver(), OAID_DIGEST_KEY);
                // The digest covers the identifier followed by the flag with no separator; for
                // example "abc" and "false" hash as "abcfalse".
                String allInfoString = oaid + oaidTrackLimited;
                String infoSignHex = OaidUtils.sha256Hex(allInfoString);
                if (OaidUtils.verifySignature(infoSignHex, oaidSignature, publicKey)) {
                    result = true;
                }
                // All three conditions must hold; a bind is still queued so the callback path runs
                // alongside the immediate answer.
                if (!TextUtils.isEmpty(oaid) && !TextUtils.isEmpty(oaidTrackLimited) && result) {
                    updateAdvertisingIdInfoAsync(context, callback);
                    // Boolean.valueOf gives true only for "true" in any letter case; "1" or "yes"
                    // give false.
                    info = new Info(oaid, Boolean.valueOf(oaidTrackLimited));
                    return info;
                }
            } catch (Throwable ignore) {
                LogUtil2.log("DYOaidHelper", "huawei getAdvertisingIdInfo error:" + ignore.getMessage());
            }
            LogUtil2.log("DYOaidHelper", "执行 requestAdvertisingIdInfo");
            return bindOpenIdService(context, callback);
        }
    }

    /**
     * Returns the key parsed from the value already saved, then queues a query that saves a new
     * value; the refreshed key affects later calls, not this one.
     */
    public static RSAPublicKey loadRsaPublicKey(final Context context) {
        //读取已保存的公钥
        FruitNameStore store = new FruitNameStore(context);
        String pubStorePkg = store.getFruitName();
        RSAPublicKey publicKey = OaidUtils.parsePublicKey(pubStorePkg);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                //从手机中获取公钥
                String pubStore = OaidUtils.queryPubStore(context);
                store.saveFruitName(pubStore);
            }
        });
        //先返回已保存的公钥，后台刷新
        return publicKey;
    }

    /**
     * 检查设备是否支持华为oaid
     *
     * @param context context
     * @return oaid是否支持
     */
    public static boolean isServiceAvailable(Context context) {
        // Stays false unless the package exists and at least one service in it answers the OpenIDs
        // action; any exception also yields false.
        boolean serviceAvailable = false;

        try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(HUAWEI_PACKAGE, 0);

            // 获取执行解析该Intent的组件集合
            List<ResolveInfo> list = pm.queryIntentServices(new Intent(OPENID_SERVICE_ACTION).setPackage(HUAWEI_PACKAGE), NO_FLAGS);
            // 判断组件集合是否为空，不为空则支持
            if (list != null && !list.isEmpty()) {
                serviceAvailable = true;
            }
        } catch (Exception ignore) {
            // ignore
        }

        return serviceAvailable;
    }
}
