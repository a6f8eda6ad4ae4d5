/*
 * Stores a tag per ad position in ConfigStore, but only one position id has a storage key.
 */
package ad2;

import android.text.TextUtils;

import store.ConfigStore;

@Deprecated
public class SplashAdCache {
    public static final String splashAdKey = "key_splash_ad_splash";

    public static void saveTag(String posid, String tag) {
        String key = mapPosidToKey(posid);
        if (!TextUtils.isEmpty(key)) {
            new ConfigStore().putString(key, tag);
        }
    }

    /**
     * Returns null for every other id, so saveTag writes nothing for those ids.
     */
    public static String mapPosidToKey(String posid) {
        if ("800001".equals(posid)) {
            return splashAdKey;
        }
        return null;
    }

    /**
     * Returns an empty string both for unmapped ids and when nothing has been stored.
     */
    public static String getCachedTag(String posid) {
        String result = "";
        String key = mapPosidToKey(posid);
        if (!TextUtils.isEmpty(key)) {
            result = new ConfigStore().getString(key, "");
        }
        return result;
    }
}
