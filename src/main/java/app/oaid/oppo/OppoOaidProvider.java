/*
 * Implements OaidProvider by binding to the com.heytap.openid service and handing the lookup to an
 * OppoIdConnection. Once the service connects, that connection passes the id or an error to the
 * caller's callback. getOaid returns right after binding, so results arrive asynchronously, and
 * release unbinds only the connection made by the latest getOaid call.
 */
package app.oaid.oppo;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.log2.LogUtil2;
import oaid.callback.OaidCallback;
import oaid.provider.OaidProvider;

public class OppoOaidProvider implements OaidProvider {
    public  OppoIdConnection connection;
    @Override
    public boolean isSupported(Context context) {
        // Reports support unconditionally; whether the service exists only shows when bindService
        // is tried.
        return true;
    }

    @Override
    public void getOaid(@NonNull Context context, @NonNull OaidCallback oaidCallback) {
        try {
            Intent intent = new Intent("com.heytap.openid.IdentifyService");
            intent.setPackage("com.heytap.openid");
            // setAction replaces the action given to the constructor, so the bound intent carries
            // only this second action plus the fixed package.
            intent.setAction("action.com.heytap.openid.OPEN_ID_SERVICE");
            connection = new OppoIdConnection(oaidCallback, context);
            boolean isOk = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
            // A failed bind or an exception is only logged, and the callback is never invoked in
            // that case.
            if(isOk) {
                LogUtil2.log("DYOaidHelper", "绑定成功");
            }
            else {
                LogUtil2.log("DYOaidHelper", "绑定失败");
            }
        } catch (Exception e) {
            LogUtil2.log("DYOaidHelper", e.getMessage());
        }
    }

    @Override
    public void release(Context context) {
        try {
            // Any exception from unbinding, such as for a connection that was never bound, is only
            // logged.
            context.unbindService(connection);
        } catch (Exception e) {
            LogUtil2.log("DYOaidHelper", "oppo shutdown error:"+e.getMessage());
        }
    }
}
