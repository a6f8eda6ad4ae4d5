/*
 * Receives the binder of a system open-id service and asks it for an id, reporting the outcome
 * through an OaidCallback. When the service connects, onServiceConnected wraps the binder as
 * IOppoOpenId and calls getOaid with this app's package name and the SHA1 hex of its signing
 * certificate. getAppSignature computes that hex once and then caches it. Context and callback
 * come from the two-argument constructor, or must be set before the service connects.
 */
package app.oaid.oppo;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.IBinder;
import android.text.TextUtils;

import com.heytap.openid.IOppoOpenId;

import java.security.MessageDigest;

import app.log2.LogUtil2;
import oaid.callback.OaidCallback;

public final class OppoIdConnection implements ServiceConnection {
    public OaidCallback oaidCallback;
    /**
     * Empty means not yet computed; a failed attempt leaves it empty, so the next call retries the
     * lookup.
     */
    public String signatureCache = "";
    public Context context;

    /**
     * Leaves context and oaidCallback null, so both fields must be assigned before
     * onServiceConnected runs.
     */
    public OppoIdConnection() {
    }

    public OppoIdConnection(OaidCallback oaidCallback, Context context) {
        this.oaidCallback = oaidCallback;
        this.context = context;
    }

    // SHA1 of the package's first signature as lowercase hex, cached after the first success
    private String getAppSignature(String pkgName) {
        if (!TextUtils.isEmpty(signatureCache)) {
            return signatureCache;
        }
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            Signature[] arr = pi.signatures;
            if (arr != null && arr.length > 0) {
                // Only the first signature is hashed, even when the package carries several.
                Signature signature = arr[0];
                byte[] data = signature.toByteArray();
                MessageDigest sha1 = MessageDigest.getInstance("SHA1");
                if (sha1 != null) {
                    byte[] rawSign = sha1.digest(data);
                    StringBuilder sb = new StringBuilder();
                    for (byte item : rawSign) {
                        // (item & 255) | 256 always lands in 256..511, so its hex form has three
                        // digits and substring(1,3) keeps the last two, leading zero included.
                        // E.g. byte 0x0A gives 266, "10a", then "0a", and byte -1 gives 511,
                        // "1ff", then "ff".
                        sb.append(Integer.toHexString(((int) item) & 255 | 256).substring(1, 3));
                    }
                    return signatureCache = sb.toString();
                }
            }
        } catch (Exception e) {
            LogUtil2.log("DYOaidHelper", "oppo getSecurity :" + e.getMessage());
        }
        // Reached when there is no signature or hashing throws; the empty string is then sent to
        // the service unchanged.
        return "";
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        try {
            LogUtil2.log("DYOaidHelper", "oppo onServiceConnected");
            IOppoOpenId idService = IOppoOpenId.Stub.asInterface(service);
            String pkgName = context.getPackageName();
            // A RemoteException from this binder call lands in the catch below.
            String oaid = idService.getOaid(pkgName, getAppSignature(pkgName), "OUID");
            LogUtil2.log("DYOaidHelper", "oppo onServiceConnected oaid:" + oaid);
            // A null or empty id goes to onError. An exception is logged and also goes to
            // onError when a callback is set.
            if(!TextUtils.isEmpty(oaid)) {
                oaidCallback.onSuccess(oaid);
            }else {
                oaidCallback.onError("oppo oaid is null");
            }
        } catch (Exception e) {
            LogUtil2.log("DYOaidHelper", e.getMessage());
            if (oaidCallback != null) {
                oaidCallback.onError("oppo oaid error: " + e.getMessage());
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
