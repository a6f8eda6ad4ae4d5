// Stand-in for douyu.tv.air.secret.SecretUtilRush, a native library that hands out the app's keys
// (no registry serves it, and this host cannot load it). It holds no keys: every getter answers "".
package douyu.tv.air.secret;

import android.content.Context;

public class SecretUtilRush {

    public static String getAuthKey(Context context) {
        return "";
    }

    public static String getBuglyKey(Context context) {
        return "";
    }

    public static String getUMKey(Context context) {
        return "";
    }

    public static String getSinaAppId(Context context) {
        return "";
    }

    public static String getSinaAppKey(Context context) {
        return "";
    }

    public static String getQQAppId(Context context) {
        return "";
    }

    public static String getQQAppKey(Context context) {
        return "";
    }

    public static String getWxAppId(Context context) {
        return "";
    }

    public static String getWxAppKey(Context context) {
        return "";
    }
}
