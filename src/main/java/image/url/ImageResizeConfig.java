/*
 * Keeps, for each image host, the fixed-size and replaceable URL suffixes read from a JSON config,
 * and answers lookups against them for the URL resizer. saveConfig stores the raw JSON in private
 * SharedPreferences and parses it at once, while loadSavedConfig re-parses the stored copy; one of
 * them must run before lookups return anything. Parsing merges into the static maps: a host in the
 * new config replaces its arrays, while hosts absent from it keep their old ones.
 */
package image.url;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evmeto.lib.image.url.ImageResizeType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageResizeConfig {

    public static final String TAG = "NetworkImageUrlConfig";
    public static final String PREFS_NAME = "prefs_image_url_config";
    public static final String KEY_CONFIG = "key_image_url_config";

    /**
     * Maps each host to the fixed suffix names it can serve; filled only by parseConfig.
     */
    public static final Map<String, String[]> fixedSuffixes = new HashMap<>();

    /**
     * Maps each host to the last path segments that may be swapped for a fixed suffix.
     */
    public static final Map<String, String[]> replaceableSuffixes = new HashMap<>();

    @SuppressLint("ApplySharedPref")
    public static void saveConfig(Context context, String config) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the stored value is persisted before the maps are
        // updated.
        sharedPrefs.edit()
                .putString(KEY_CONFIG, config)
                .commit();
        parseConfig(config);
    }

    public static void loadSavedConfig(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // A missing entry yields null, which parseConfig treats as nothing to load.
        parseConfig(sharedPrefs.getString(KEY_CONFIG, null));
    }

    @SuppressLint("ApplySharedPref")
    public static void clearSavedConfig(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Clears only the stored copy; suffixes already parsed into the maps stay in memory.
        sharedPrefs.edit()
                .clear()
                .commit();
    }

    public static synchronized void parseConfig(String config) {
        try {
            if (TextUtils.isEmpty(config)) {
                return;
            }
            // Expects data.resize to be an object keyed by host, where each host holds optional
            // "fixed" and "replaceable" string arrays. A missing level or a malformed value throws
            // and is caught below, so hosts handled before the error keep their new entries and
            // the rest are skipped.
            JSONObject configInfo = new JSONObject(config);
            JSONObject resizeInfo = configInfo.optJSONObject("data").optJSONObject("resize");
            Iterator<String> keyIterator = resizeInfo.keys();
            while (keyIterator.hasNext()) {
                String host = keyIterator.next();
                JSONObject hostInfo = (JSONObject) resizeInfo.get(host);
                JSONArray fixed = hostInfo.optJSONArray("fixed");
                // A host without a "fixed" array keeps whatever fixed suffixes it had before.
                if (fixed != null) {
                    String[] fixedSet = new String[fixed.length()];
                    for (int i = 0; i < fixed.length(); i++) {
                        fixedSet[i] = fixed.getString(i);
                    }
                    fixedSuffixes.put(host, fixedSet);
                }
                JSONArray replaceable = hostInfo.optJSONArray("replaceable");
                if (replaceable != null) {
                    String[] replaceableSet = new String[replaceable.length()];
                    for (int i = 0; i < replaceable.length(); i++) {
                        replaceableSet[i] = replaceable.getString(i);
                    }
                    replaceableSuffixes.put(host, replaceableSet);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the resize type to its suffix name and returns it only if the host's fixed list
     * contains that name. For a host listing "rsbig" and "rsmid", MIDDLE gives "rsmid" but SMALL
     * gives null. AUTO, any other type, or an unknown host also give null.
     */
    public static String findFixedSuffix(String host, ImageResizeType resizeType) {
        String selectedSuffix;
        if (resizeType == ImageResizeType.BASE) {
            selectedSuffix = "rsbase";
        } else if (resizeType == ImageResizeType.BIG) {
            selectedSuffix = "rsbig";
        } else if (resizeType == ImageResizeType.MIDDLE) {
            selectedSuffix = "rsmid";
        } else if (resizeType == ImageResizeType.SMALL) {
            selectedSuffix = "rssmall";
        } else {
            selectedSuffix = null;
        }
        if (TextUtils.isEmpty(selectedSuffix)) {
            return null;
        }
        String[] suffixSet = fixedSuffixes.get(host);
        if (suffixSet != null && suffixSet.length > 0) {
            for (String suffix : suffixSet) {
                if (TextUtils.equals(selectedSuffix, suffix)) {
                    return selectedSuffix;
                }
            }
        }
        return null;
    }

    /**
     * Returns true only for an exact match in the host's replaceable list; an unknown host gives
     * false.
     */
    public static boolean isReplaceable(String host, String suffix) {
        String[] suffixSet = replaceableSuffixes.get(host);
        if (suffixSet != null && suffixSet.length > 0) {
            for (String sfx : suffixSet) {
                if (TextUtils.equals(suffix, sfx)) {
                    return true;
                }
            }
        }
        return false;
    }

}
