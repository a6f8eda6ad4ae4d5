/*
 * Turns the "roomInfo" param back into a JSON string with fastjson and passes it to the live
 * provider's openLivePlayback. The context must be an Activity.
 */
package com.evmeto.module.bridge;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleLiveProvider;

import jsbridge.BaseBridge;
import jsbridge.BridgeCallback;

import java.util.Map;

public class Share extends BaseBridge {

    public static void share(Context context, Map params, BridgeCallback callback) {
        if (!(context instanceof Activity)) {
            callback.onError(BridgeCallback.CODE_UNKNOWN, "context error");
            return;
        }
        String liveInfo = null;
        try {
            // A serialization failure is reported as CODE_PARAMS_JSON. A missing roomInfo does not
            // fail: fastjson writes it as the text "null".
            liveInfo = JSON.toJSONString(params.get("roomInfo"));
        } catch (Exception e) {
            callback.onError(BridgeCallback.CODE_PARAMS_JSON, "params err");
            return;
        }
        IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        liveProvider.openLivePlayback(context, liveInfo);
        callback.onSuccess(null);
    }
}
