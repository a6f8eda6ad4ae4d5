/*
 * Receives the bound OAID service's binder, reads the identifier through the AIDL interface and
 * reports it to the stored callback.
 */
package oaid;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import aidl.IOaidService;
import app.log2.LogUtil2;
import oaid.callback.OaidCallback;

public class OaidServiceConnection implements ServiceConnection {

    public OaidCallback callback;

    /**
     * Leaves callback null, so it must be assigned before the service connects.
     */
    public OaidServiceConnection() {
    }

    public OaidServiceConnection(OaidCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            LogUtil2.log("DYOaidHelper", "samsung onServiceConnected");
            // A null interface or an exception from the remote call falls through to onFailure;
            // the return after onSuccess keeps the success path from also reporting failure.
            IOaidService oaidService = IOaidService.Stub.asInterface(iBinder);
            if (oaidService != null) {
                String oaid = oaidService.getOAID();
                LogUtil2.log("DYOaidHelper", "samsung oaid succ : " + oaid);
                callback.onSuccess(oaid);
                return;
            }
        } catch (Exception e) {
            LogUtil2.log("DYOaidHelper", "samsung onServiceConnected error:" + e.getMessage());
        }
        callback.onFailure("samsung 获取失败");
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        LogUtil2.log("DYOaidHelper", "samsung onServiceDisconnected ");
    }
}
