/*
 * Static entry points that fetch the identifier client for the given context through getInstance
 * on every call and forward the query to it unchanged, so callers need no client reference of
 * their own.
 */
package identifier;

import android.content.Context;

public class IdentifierHelper {

    public static boolean isSupported(Context context) {
        return IdentifierClient.getInstance(context).isSupported();
    }

    public static String getId(Context context) {
        return IdentifierClient.getInstance(context).getId();
    }

    public static String getAlternateId(Context context) {
        return IdentifierClient.getInstance(context).getAlternateId();
    }

    public static String getIdByKey(Context context, String key) {
        return IdentifierClient.getInstance(context).getIdByKey(key);
    }

    public static String getIdByKeyAlt(Context context, String key) {
        return IdentifierClient.getInstance(context).getIdByKeyAlt(key);
    }
}
