/*
 * Works out the device id at startup and reports the IMEI until the report succeeds once.
 * initDeviceInfo first queues the IMEI report behind a static readiness flag, then seeds
 * DeviceInfo with the id stored in shared preferences. Next, on an io thread, it checks that
 * stored id and either keeps it or asks the passport service to register a new one. A valid stored
 * id, a successful registration and a failed registration each call notifyDeviceReady. That sets
 * the ready flag and runs every callback queued through whenReady, so the IMEI report waits for
 * the id lookup to finish. A registration response without a did does not call notifyDeviceReady,
 * so queued callbacks keep waiting.
 */
package appconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.rush.base.model.bean.DidBean;

import app.config.ApiConfig;
import app.config.ServiceFactory;
import app.context.AppConfig;
import app.logger.AppLog;
import app.log2.OaidHelper;
import app.util.ChannelUtils;
import app.util.DeviceInfo;
import rush.api.SpeedAppApi;
import subscriber.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DeviceRegistrar {
    public static final String PATH_SEPARATOR = "/";
    public static final String ANDROID_DIR_PATH = PATH_SEPARATOR + ".android" + PATH_SEPARATOR;
    public static final String DEVICE_ID_FILE = "deviceid.txt";
    public static final String LAUNCH_DB_SUFFIX = ".launch.db";
    public static final String PREFS_NAME = "device_info";
    public static final String KEY_DEVICE_UUID = "device_info_uuid";
    public static final String KEY_IMEI_UPLOADED = "device_imei_upload";
    public static final String EMPTY_VALUE_A = "";
    public static final String EMPTY_VALUE_B = "";
    public static final int FLAG_BIT_1 = 1;
    public static final int FLAG_BIT_2 = 2;
    public static final int FLAG_BIT_4 = 4;
    public static final int FLAG_BIT_8 = 8;
    /**
     * Created lazily by whenReady. It holds callbacks until markReady runs and clears them.
     */
    public static List<ReadyCallback> pendingCallbacks;
    /**
     * Set only by markReady. Once it is true, whenReady runs callbacks at once instead of queuing
     * them.
     */
    public static boolean ready;

    public interface ReadyCallback {
        void onReady();
    }

    /**
     * Order matters. The IMEI callback is queued before the lookup can mark the registrar ready,
     * and DeviceInfo gets the stored id synchronously, even the empty default, before the
     * asynchronous check in loadStoredDeviceId replaces it.
     */
    public static void initDeviceInfo(Context context) {
        uploadImeiIfNeeded(context);
        DeviceInfo.setDeviceId(getStoredUuid(context));
        loadStoredDeviceId(context);
    }

    /**
     * Returns at once if preferences already record a successful upload. Otherwise it defers to
     * whenReady, so the report runs after the device id is resolved, or immediately if it already
     * is.
     */
    public static void uploadImeiIfNeeded(final Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        boolean alreadyUploaded = prefs.getBoolean(KEY_IMEI_UPLOADED, false);
        if (alreadyUploaded) {
            return;
        }
        whenReady(new ReadyCallback() {
            @Override
            public void onReady() {
                // Nothing is sent when DeviceInfo has no IMEI. The uploaded flag then stays unset,
                // so the next initDeviceInfo tries again.
                if (!TextUtils.equals(DeviceInfo.getImei(), "")) {
                    reportImei(DeviceInfo.getImei());
                }
            }
        });
    }

    /**
     * Reads and checks the stored id on Schedulers.io(), off the calling thread. Registration is
     * also started from that thread.
     */
    public static void loadStoredDeviceId(Context context) {
        Observable.just(context)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Context>() {
                    @Override
                    public void call(Context ctx) {
                        String storedUuid = readDeviceUuid(ctx);
                        String validUuid = "";
                        // Only an id that isValidImei accepts is kept. Any other id leaves
                        // validUuid empty and leads to registerDevice.
                        if (isValidImei(storedUuid)) {
                            validUuid = storedUuid;
                        }
                        if (TextUtils.isEmpty(validUuid)) {
                            registerDevice(ctx);
                        } else {
                            DeviceInfo.setDeviceId(validUuid);
                            notifyDeviceReady();
                        }
                    }
                });
    }

    public static void registerDevice(final Context context) {
        fetchDeviceId(context);
    }

    /**
     * Sends the token from the user provider when the router returns one, and null otherwise. The
     * other arguments are the passport URL, the app id, the channel id and the OAID helper's
     * device id.
     */
    public static void fetchDeviceId(final Context context) {
        IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        String token = provider != null ? provider.getToken() : null;
        ServiceFactory.createService(SpeedAppApi.class)
                .registerDid(ApiConfig.PASSPORT_URL, ApiConfig.APP_ID, ChannelUtils.getChannelId(),
                        OaidHelper.getInstance().getDeviceId(context), token)
                .subscribe(new SimpleSubscriber<DidBean>() {
                    @Override
                    public void onNext(DidBean didBean) {
                        AppLog.logInfo("dev111", "did: " + didBean);
                        // A null bean or an empty did returns without storing anything and without
                        // notifyDeviceReady, so queued callbacks stay pending.
                        if (didBean == null || TextUtils.isEmpty(didBean.did)) {
                            return;
                        }
                        // storeDeviceUuid updates both DeviceInfo and preferences, so the next
                        // start finds this id stored and skips registration if isValidImei accepts
                        // it.
                        storeDeviceUuid(context, didBean.did);
                        notifyDeviceReady();
                    }

                    @Override
                    public void onFailure(int code, String msg, Throwable throwable) {
                        AppLog.logInfo("dev111", "did errorCode: " + code);
                        // A failed registration still marks the registrar ready, so queued work
                        // such as the IMEI report goes ahead while DeviceInfo keeps whatever id it
                        // already had.
                        notifyDeviceReady();
                    }
                });
    }

    public static void storeDeviceUuid(Context context, String uuid) {
        saveDeviceUuid(context, uuid);
    }

    public static String getStoredUuid(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_DEVICE_UUID, "");
    }

    /**
     * Sends the IMEI from DYDeviceUtils next to the passed one, plus the OAID and the OAID
     * helper's device id, using AppConfig.application as the Context.
     */
    public static void sendImeiToServer(String imei) {
        OaidHelper oaidHelper = OaidHelper.getInstance();
        ServiceFactory.createService(SpeedAppApi.class)
                .reportImei(ApiConfig.API_URL, DYDeviceUtils.getImei(), imei,
                        oaidHelper.getOaid(), oaidHelper.getDeviceId(AppConfig.application))
                .subscribe(new SimpleSubscriber<String>() {
                    @Override
                    public void onNext(String result) {
                        AppLog.logInfoDefault("report imei success");
                        // The uploaded flag is written only on success, so a failed report is
                        // retried on a later start.
                        AppConfig.application.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                                .edit().putBoolean(KEY_IMEI_UPLOADED, true).apply();
                    }

                    @Override
                    public void onFailure(int code, String msg, Throwable throwable) {
                        AppLog.logInfoDefault("report imei failed : " + code);
                    }
                });
    }

    public static void reportImei(String imei) {
        sendImeiToServer(imei);
    }

    public static void notifyDeviceReady() {
        markReady();
    }

    public static void saveDeviceUuid(Context context, String uuid) {
        // The in-memory id is set before the preferences write, and apply() persists that write
        // asynchronously.
        DeviceInfo.setDeviceId(uuid);
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_DEVICE_UUID, uuid).apply();
    }

    public static boolean isValidImei(String imei) {
        if (TextUtils.isEmpty(imei)) {
            return false;
        }
        if (TextUtils.equals(imei, "")) {
            return false;
        }
        if (imei.matches("")) {
            return true;
        }
        return imei.matches("");
    }

    public static String readDeviceUuid(Context context) {
        return getStoredUuid(context);
    }

    // Runs and clears the callbacks queued before the device id was ready.
    public static void markReady() {
        // ready is set before the callbacks run, so a callback that calls whenReady runs at once
        // instead of adding to the list being iterated.
        ready = true;
        if (pendingCallbacks != null && !pendingCallbacks.isEmpty()) {
            for (ReadyCallback callback : pendingCallbacks) {
                callback.onReady();
            }
            pendingCallbacks.clear();
        }
    }

    /**
     * A callback runs synchronously on the caller's thread if the registrar is already ready.
     * Otherwise it is queued and later runs on whichever thread calls markReady.
     */
    public static void whenReady(ReadyCallback callback) {
        if (ready) {
            callback.onReady();
            return;
        }
        if (pendingCallbacks == null) {
            pendingCallbacks = new ArrayList<>();
        }
        pendingCallbacks.add(callback);
    }

    /**
     * Drops a queued callback before it runs. It has no effect if the callback was never queued or
     * markReady has already cleared the list.
     */
    public static void removeCallback(ReadyCallback callback) {
        if (pendingCallbacks == null || !pendingCallbacks.contains(callback)) {
            return;
        }
        pendingCallbacks.remove(callback);
    }
}
