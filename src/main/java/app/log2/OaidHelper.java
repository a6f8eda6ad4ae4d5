/*
 * Keeps the device OAID in a process-wide singleton, cached in memory and in a KVStore map.
 * initOaid asks the brand-specific provider for the value, which arrives through setOaid. setOaid
 * stores a non-empty value, then calls and clears the queued callbacks. getOaidAsync answers at
 * once when a value is already known, from memory or from storage, and otherwise queues the
 * callback until setOaid runs.
 */
package app.log2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.utils.DYDeviceUtils;

import app.util.KVStore;
import oaid.provider.OaidProvider;

import java.util.ArrayList;
import java.util.List;

public class OaidHelper implements oaid.callback.OaidCallback {

    /**
     * INSTANCE is created when this holder class is first initialized, which happens on the first
     * getInstance call.
     */
    public static class InstanceHolder {
        public static final OaidHelper INSTANCE = new OaidHelper();

        public static OaidHelper getInstance() {
            return INSTANCE;
        }
    }

    public static OaidHelper getInstance() {
        return InstanceHolder.getInstance();
    }


    /**
     * Waiters queued by getOaidAsync; notifyCallbacks calls each one once and then empties the
     * list.
     */
    public List<OaidCallback> callbacks = new ArrayList<>();

    private void notifyCallbacks() {
        if (callbacks != null && callbacks.size() > 0) {
            for (OaidCallback callback : callbacks) {
                callback.onSuccess();
            }
            callbacks.clear();
        }
    }

    /**
     * 请保证 {@link #initOaid(Context)} 已经被调用了
     */
    public void getOaidAsync(OaidCallback callback) {
        // getOaid may read storage here, so a value saved by an earlier run is answered at once.
        if (!TextUtils.isEmpty(getOaid())) {
            callback.onSuccess();
        } else {
            callbacks.add(callback);
        }
    }

    /**
     * 这个回调也可能不会去掉
     */
    public void removeCallback(OaidCallback callback) {
        // Only affects callbacks still queued; callbacks already notified have left the list.
        if (callbacks != null && callbacks.size() > 0) {
            callbacks.remove(callback);
        }
    }

    public String oaid;

    public String getOaid() {
        // While the value is empty, every call reads the store again; once a non-empty value is
        // loaded it stays in memory.
        if (TextUtils.isEmpty(oaid)) {
            KVStore kvStore = KVStore.create(OaidConstants.KV_MAP_NAME);
            oaid = kvStore.getString(OaidConstants.KV_KEY_OAID, "");
            LogUtil2.log(OaidConstants.LOG_TAG, "从缓存中读oaid : " + oaid);
        }
        return oaid;
    }

    /**
     * 获取oaid
     */
    public int initOaid(Context context) {
        // Returns 1 once a request is sent and -1 when context is null, the brand has no provider,
        // or the provider reports no support; 1 does not mean a value has arrived yet.
        OaidProvider oaidProvider = OaidProviderFactory.createProvider();
        if (context != null && oaidProvider != null && oaidProvider.isSupported(context)) {
            oaidProvider.getOaid(context, this);
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Does nothing; values are handled in setOaid.
     */
    @Override
    public void onOaidResult(String value) {
    }

    @Override
    public void setOaid(String value) {
        // Empty values are ignored, so queued callbacks keep waiting.
        if (!TextUtils.isEmpty(value)) {
            this.oaid = value;
            KVStore kvStore = KVStore.create(OaidConstants.KV_MAP_NAME);
            kvStore.encodeString(OaidConstants.KV_KEY_OAID, value);
            notifyCallbacks();
        }
    }

    /**
     * 同步拿到deviceId
     */
    @SuppressLint("HardwareIds")
    public synchronized String getDeviceId(Context context) {
        // Returns the value of DYDeviceUtils.getDeviceBrand() as is; context is not used.
        return DYDeviceUtils.getDeviceBrand();
    }

}
