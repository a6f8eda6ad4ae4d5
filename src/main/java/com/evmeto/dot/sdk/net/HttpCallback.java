/*
 * Turns OkHttp's callback into a success/error pair by reading a JSON body that carries an int
 * error and a string msg.
 */
package com.evmeto.dot.sdk.net;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class HttpCallback implements Callback {
    /**
     * Network failures are reported through onError.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        // Network failure maps to -1, beside -2 for an empty body and -3 for a body that cannot be
        // parsed.
        onError(-1, "网络错误，稍后重试!");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String realString = response.body().string();
        if (!TextUtils.isEmpty(realString)) {
            try {
                JSONObject jsonObject = new JSONObject(realString);
                int error = jsonObject.getInt("error");
                // A missing msg throws even when error is 0, so such a body reports -3 instead of
                // success.
                String msg = jsonObject.getString("msg");
                if (error != 0) {
                    onError(error, msg);
                } else {
                    onSuccess();
                }
            } catch (Exception e) {
                onError(-3, "数据解析错误，稍后重试!");
            }
        } else {
            onError(-2, "服务器数据错误，稍后重试!");
        }
    }

    public abstract void onSuccess();

    public abstract void onError(int errorCode, String errorMsg);
}
