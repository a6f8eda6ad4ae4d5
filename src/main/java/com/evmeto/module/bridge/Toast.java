/*
 * Shows a short toast with the caller's "content" text and reports success; missing or empty
 * content is rejected with CODE_PARAMS_NOT_FOUND naming the key.
 */
package com.evmeto.module.bridge;

import android.content.Context;
import android.text.TextUtils;

import jsbridge.BridgeCallback;
import jsbridge.BaseBridge;

import app.util.ToastUtils;

import java.util.Map;

public class Toast extends BaseBridge {

    public static void showToast(Context context, Map paramMap, BridgeCallback bridgeCallback){
        String content = (String)paramMap.get("content");
        if(TextUtils.isEmpty(content)){
            bridgeCallback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "content");
            return;
        }

        ToastUtils.showShortToast((CharSequence) content);

        bridgeCallback.onSuccess(null);
    }

}
