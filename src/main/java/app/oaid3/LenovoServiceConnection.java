/*
 * Receives the bound vendor service, reads the ID through its interface stub and passes it to the
 * callback.
 */
package app.oaid3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.log2.LogUtil2;
import oaid.callback.OaidCallback;
import app.oaid.lenovo.OaidService;

/**
 * <p>
 * 联想OAID服务连接
 * </p>
 */
public class LenovoServiceConnection implements ServiceConnection {

    public OaidCallback callback;

    /**
     * Leaves callback null; onServiceConnected calls it, so it must be set before the service
     * connects.
     */
    public LenovoServiceConnection() {
    }

    public LenovoServiceConnection(OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            LogUtil2.log("DYOaidHelper", "Lenovo onServiceConnected");
            OaidService oaidService = OaidService.OaidServiceStub.asInterface(service);
            if (oaidService != null) {
                final String oaid = oaidService.getOAID();
                LogUtil2.log("DYOaidHelper", "Lenovo oaid succ : " + oaid);
                callback.onSuccess(oaid);
                return;
            }
        } catch (Exception e) {
            LogUtil2.log("DYOaidHelper", "Lenovo onServiceConnected error:" + e.getMessage());
        }
        callback.onError("Lenovo 获取失败");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        LogUtil2.log("DYOaidHelper", "Lenovo onServiceDisconnected ");
    }
}
