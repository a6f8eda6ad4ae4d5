/*
 * Turns a BlockInfoBean's device and app fields into a JSON string, and logs that string through
 * ElsaTix.d under the "BlockInfo" tag.
 */
package com.evmeto.lib.elsatix.log;

import com.evmeto.lib.elsatix.ElsaTix;
import com.evmeto.lib.elsatix.bean.BlockInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

public class BlockInfoLog {

    private static final String TAG = "BlockInfo";

    public static String toJson(BlockInfoBean b) {
        JSONObject json = new JSONObject();
        try {
            json.put("did", b.did);
            json.put("model", b.model);
            json.put("versionCode", b.versionCode);
            json.put("versionName", b.versionName);
            json.put("systemVersion", b.systemVersion);
            json.put("platform", b.platform);
            // The channel field is written under the short key "chan"; every other field keeps its
            // own name as key.
            json.put("chan", b.channel);
        } catch (JSONException e) {

        }
        // org.json drops a key put with null, so null fields are absent; a JSONException ends the
        // puts early, keeping only the earlier fields.
        return json.toString();
    }

    /**
     * 以JSON形式打印BlockInfoBean
     */
    @Deprecated
    public static void log(BlockInfoBean b) {
        ElsaTix.d(TAG, toJson(b));
    }
}
