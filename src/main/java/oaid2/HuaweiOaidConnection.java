/*
 * A ServiceConnection that, once the bound identifier service connects, reads the OAID through the
 * AIDL interface and reports it to an OaidCallback.
 */
package oaid2;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.log2.LogUtil2;

import com.evmeto.lib.identify.supplier.huawei.AdvertisingIdClient;
import com.huawei.hms.ads.identifier.aidl.OpenDeviceIdentifierService;

import oaid.callback.OaidCallback;

/**
 * 华为OAID服务的连接回调，连接后读取OAID并通知回调
 */
public final class HuaweiOaidConnection implements ServiceConnection {
    public boolean connected = false;// 连接状态.

    public OaidCallback callback;

    public HuaweiOaidConnection() {
    }

    public HuaweiOaidConnection(OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        try {

            LogUtil2.log(OaidUtils.TAG, "hw onServiceConnected " + System.currentTimeMillis());
            OpenDeviceIdentifierService service = OpenDeviceIdentifierService.Stub.asInterface(binder);
            AdvertisingIdClient.Info info = new AdvertisingIdClient.Info(service.getOaid(), service.isOaidTrackLimited());
            // With the no-arg constructor, callback is null and the result is only logged. The
            // limit-tracking flag is read but not passed on.
            if (callback != null) {
                LogUtil2.log(OaidUtils.TAG, "hw onServiceConnected getOaid succ :" + info.getId());
                callback.onSuccess(info.getId());
            }
        } catch (Throwable e) {
            LogUtil2.log(OaidUtils.TAG, "hw onServiceConnected error:" + e.getMessage() + " time:" + System.currentTimeMillis());
            if (callback != null) {
                callback.onFailure(e.getMessage());
            }
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Disconnection is only logged; the callback is not told.
        LogUtil2.log(OaidUtils.TAG, "hw onServiceDisconnected " + System.currentTimeMillis());
    }
}
