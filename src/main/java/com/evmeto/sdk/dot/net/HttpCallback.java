/*
 * Turns OkHttp's Callback into two outcomes, onSuccess or onError(code, message), by parsing the
 * response body as JSON with "error" and "msg" fields.
 */
package com.evmeto.sdk.dot.net;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Http请求回调的封装
 */

public abstract class HttpCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        // Transport failures use code -1; concatenating with "" turns a null exception message
        // into the text "null".
        onError(-1, "" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String result = response.body().string();
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject itemjson = new JSONObject(result);
                int error = itemjson.getInt("error");
                String msg = itemjson.getString("msg");
                // Nonzero server codes pass through unchanged, while local codes are -1 for
                // transport, -2 for an empty body and -3 for unparsable JSON or a missing field.
                if (error != 0) {
                    onError(error, msg);
                } else {
                    onSuccess();
                }
            } catch (Exception e) {
                onError(-3, "数据解析错误，稍后重试!:" + result);
            }
        } else {
            onError(-2, "服务器数据错误，稍后重试!");
        }
    }

    public abstract void onSuccess();

    public abstract void onError(int code, String message);
}
