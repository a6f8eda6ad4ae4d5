/*
 * Wraps a bridge callback with a list of bridge names that are permitted. isAllowed checks a name
 * against that list. sendMessage nests the given map under the "msg" key and passes it to the
 * callback's onSuccess.
 */
package app.bridge;

import com.alibaba.fastjson.JSONObject;

import jsbridge.BridgeCallback;

import java.util.HashMap;
import java.util.List;

public class BridgeWhitelist {

    public List<String> allowedNames;
    public BridgeCallback channel;

    public BridgeWhitelist(BridgeCallback channel, List<String> allowedNames) {
        this.channel = channel;
        this.allowedNames = allowedNames;
    }

    public boolean isAllowed(String bridgeName) {
        // With no list supplied, every name is rejected.
        if (allowedNames == null)
            return false;
        return allowedNames.contains(bridgeName);
    }

    public void sendMessage(HashMap<String, Object> data) {
        JSONObject responseData = new JSONObject();
        responseData.put("msg", data);
        channel.onSuccess(responseData);
    }

}
