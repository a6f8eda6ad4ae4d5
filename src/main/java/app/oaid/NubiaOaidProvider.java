/*
 * Supplies the device OAID on Nubia devices by handing the work to the helper's Nubia
 * implementation and logging each check and result. getOaid answers synchronously through the
 * callback, with a failure for an empty or null id and a success with the id otherwise. release
 * does nothing.
 */
package app.oaid;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.log2.LogUtil2;
import com.getui.gtc.dim.oaid.OaidHelper;
import oaid.callback.OaidCallback;
import oaid.provider.OaidProvider;

public class NubiaOaidProvider implements OaidProvider {

    @Override
    public boolean isSupported(Context context) {
        // A new NubiaImpl is made on each call, so no state carries over between isSupported and
        // getOaid.
        boolean isNubia = new OaidHelper.NubiaImpl().isSupported(context);
        LogUtil2.log("DYOaidHelper", "nubia isSupport:" + isNubia);
        return isNubia;
    }

    @Override
    public void getOaid(@NonNull Context context, @NonNull OaidCallback callback) {
        String oaid = new OaidHelper.NubiaImpl().getOaid(context);
        if (TextUtils.isEmpty(oaid)) {
            callback.onFailure("nubia 空的oaid");

            LogUtil2.log("DYOaidHelper", "nubia oaid fail");
        } else {
            callback.onSuccess(oaid);
            LogUtil2.log("DYOaidHelper", "nubia oaid:" + oaid);
        }

    }

    @Override
    public void release(Context context) {

    }
}
