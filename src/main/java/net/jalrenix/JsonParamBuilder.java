/*
 * Fluent builder over a JSONObject that stores every value as a string, with null stored as the
 * literal "null"; JSONException is printed and swallowed so that chaining continues.
 */
package net.jalrenix;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParamBuilder {
    public JSONObject params;

    public JsonParamBuilder() {
        this.params = new JSONObject();
    }

    public JsonParamBuilder put(String name, Object value) {
        try {
            // For example, put("n", 5) stores the string "5", not a number.
            params.put(name, value == null ? "null" : value.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String toJson() {
        return params == null ? "" : params.toString();
    }
}
