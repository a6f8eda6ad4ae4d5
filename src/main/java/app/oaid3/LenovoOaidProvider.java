/*
 * Gets the device ID by binding to the vendor ID service. getOaid binds with a
 * LenovoServiceConnection, which delivers the result to the callback, and release unbinds that
 * same connection.
 */
package app.oaid3;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.log2.LogUtil2;
import oaid.callback.OaidCallback;
import oaid.provider.OaidProvider;

/**
 * <p>
 * 联想设备获取OAID信息
 * </p>
 */
public class LenovoOaidProvider implements OaidProvider {

    public static final String SERVICE_PACKAGE = "com.zui.deviceidservice";
    public static final String SERVICE_CLASS = "com.zui.deviceidservice.DeviceidService";

    public LenovoServiceConnection service;

    @Override
    public boolean isSupported(Context ctx) {
        // Claims support on every device; a missing service only shows up as a failed bind.
        return true;
    }

    @Override
    public void getOaid(@NonNull Context context, @NonNull OaidCallback callback) {
        try {
            Intent intent = new Intent();
            intent.setClassName(SERVICE_PACKAGE, SERVICE_CLASS);
            // A failed bind never connects, so it is reported here; a throwing bind never reaches
            // the callback.
            service = new LenovoServiceConnection(callback);
            // When the bind returns false, the connection never fires, so the error is reported
            // here; an exception skips the callback and is only logged.
            boolean result = context.bindService(intent, service, Context.BIND_AUTO_CREATE);
            if (result) {
                LogUtil2.log("DYOaidHelper", "绑定成功");
            } else {
                LogUtil2.log("DYOaidHelper", "绑定失败");
                callback.onError("Lenovo 绑定失败");
            }
        } catch (Exception e) {
            LogUtil2.log("DYOaidHelper", "Lenovo getOaid error:" + e.getMessage());
        }
    }

    /**
     * Any exception from unbinding is caught and logged.
     */
    @Override
    public void release(Context context) {
        try {
            context.unbindService(service);
        } catch (Exception e) {
            LogUtil2.log("DYOaidHelper", "Lenovo shutDown succ");
        }
    }
}
