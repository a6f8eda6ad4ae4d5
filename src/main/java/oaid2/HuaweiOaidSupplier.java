/*
 * An OaidProvider that fetches the OAID with AdvertisingIdClient.getAdvertisingIdInfo and reports
 * the id or a failure to the callback.
 */
package oaid2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import app.log2.LogUtil2;

import com.evmeto.lib.identify.supplier.huawei.AdvertisingIdClient;

import oaid.callback.OaidCallback;
import oaid.provider.OaidProvider;

public class HuaweiOaidSupplier implements OaidProvider {

    /**
     * The WorkerThread annotation marks this method for background threads only.
     */
    @WorkerThread
    @Override
    public void getOaid(@NonNull Context context, @NonNull OaidCallback callback) {
        try {
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context, callback);
            if (info == null) {
                LogUtil2.log(OaidUtils.TAG, "huawei getAdvertisingIdInfo info is null");
                callback.onFailure("info is null");
            } else {
                callback.onSuccess(info.getId());
                LogUtil2.log(OaidUtils.TAG, "" + info.getId() + " isLimitAdTrackingEnabled:" + info.isLimitAdTrackingEnabled());
            }
        } catch (Exception e) {
            LogUtil2.log(OaidUtils.TAG, "huawei getAdvertisingIdInfo error:" + e.getMessage());
            callback.onFailure("huawei getAdvertisingIdInfo error :" + "");
        }

    }

    @Override
    public void init(Context context) {

    }

    @Override
    public boolean isSupported(Context context) {
        // Reports support unconditionally, and init does nothing.
        return true;
    }

}
