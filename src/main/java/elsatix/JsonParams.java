/*
 * Builds a JSONObject one string-valued pair at a time and renders it as text.
 */
package elsatix;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonObject的包装类,用于简化json操作
 */
public class JsonParams {
    public JSONObject json;

    public JsonParams() {
        json = new JSONObject();
    }

    public JsonParams put(String name, Object value) {
        try {
            // Every value is stored as its toString() text and null as the string "null", so
            // put("n", 5) yields {"n":"5"}.
            json.put(name, (value == null) ? "null" : value.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String toJson() {
        return (json == null) ? "" : json.toString();
    }

    /**
     * 这里只是简单的透传
     *
     * @param msg
     * @return
     */
    public String passThrough(String msg) {
        return msg;
    }
}
