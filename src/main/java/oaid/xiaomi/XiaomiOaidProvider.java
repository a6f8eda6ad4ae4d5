/*
 * Adapts XiaomiOaidReflector to the OaidProvider contract, building the reflector once in the
 * constructor. Support checks and OAID lookups delegate to it, and each result or failure is
 * logged under the "DYOaidHelper" tag.
 */
package oaid.xiaomi;

import android.content.Context;

import androidx.annotation.NonNull;

import app.log2.LogUtil2;
import oaid.provider.OaidProvider;
import oaid.callback.OaidCallback;

public class XiaomiOaidProvider implements OaidProvider {

    public XiaomiOaidReflector reflector;

    public XiaomiOaidProvider() {
        reflector = new XiaomiOaidReflector();
    }

    @Override
    public boolean isSupported(Context context) {
        boolean isSupport = reflector.isSupported();
        LogUtil2.log("DYOaidHelper", "xiaomi isSupport oaid :" + isSupport);
        return isSupport;
    }

    /**
     * The reflector returns null rather than throwing when the lookup fails, so onSuccess can
     * receive null. If onSuccess itself throws, the catch still runs and onError follows.
     */
    @Override
    public void getOaid(@NonNull Context context, @NonNull OaidCallback callback) {
        try {
            String oaid = reflector.getOaid(context);
            callback.onSuccess(oaid);
            LogUtil2.log("DYOaidHelper", "xiaomi getOAID succ :" + oaid);
        } catch (Exception e) {
            LogUtil2.log("DYOaidHelper", "xiaomi getOAID error :" + e.getMessage());
            callback.onError("xiaomi " + e.getMessage());
        }
    }

    @Override
    public void release(Context context) {
        // No Shutdown Provided
    }
}
