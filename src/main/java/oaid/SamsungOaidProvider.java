/*
 * Fetches the OAID by binding to a vendor device-id service, named by explicit package and class,
 * and the result arrives asynchronously through OaidServiceConnection. The connection is kept in a
 * field so release can unbind it later. isSupported reports true without checking whether the
 * service is installed.
 */
package oaid;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.log2.LogUtil2;
import oaid.callback.OaidCallback;
import oaid.provider.OaidProvider;

public class SamsungOaidProvider implements OaidProvider {

    // 服务信息
    public static final String SERVICE_PACKAGE = "com.samsung.android.deviceidservice";
    public static final String SERVICE_CLASS = "com.samsung.android.deviceidservice.DeviceIdService";

    // 连接信息
    public OaidServiceConnection connection;

    @Override
    public void getOaid(@NonNull Context context, @NonNull OaidCallback callback) {
        try {
            Intent intent = new Intent();
            intent.setClassName(SERVICE_PACKAGE, SERVICE_CLASS);

            // Each call replaces the stored connection, so release unbinds only the latest one.
            connection = new OaidServiceConnection(callback);
            boolean hasBind = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // On false the system never connects, so the failure is reported from this path.
            if (hasBind) {
                // bind succ
                LogUtil2.log("DYOaidHelper", "绑定成功");
            } else {
                LogUtil2.log("DYOaidHelper", "绑定失败");
                callback.onFailure("samsung 绑定失败");
            }
        } catch (Exception e) {
            // An exception while binding is only logged; the callback is not notified on this
            // path.
            LogUtil2.log("DYOaidHelper", "samsung getOAID error:" + e.getMessage());
        }
    }

    @Override
    public void release(Context context) {
        try {
            context.unbindService(connection);
        } catch (Exception e) {
            LogUtil2.log("DYOaidHelper", "samsung shutDown succ");
        }
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }
}
