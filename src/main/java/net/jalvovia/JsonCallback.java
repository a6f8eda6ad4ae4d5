/*
 * Adapts OkHttp's Callback to an envelope JSON format. A transport failure becomes onError(-1,
 * message) and an empty body becomes onError(-2). An unparsable body, or one missing error or msg,
 * becomes onError(-3) with the raw text. A nonzero error passes the server's code and msg to
 * onError, and error 0 hands the data field to onSuccess.
 */
package net.jalvovia;

import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 处理返回格式为 {"error":0,"msg":"请求成功","data":{...}} 的响应
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public abstract class JsonCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        onError(-1, "" + e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // string() reads the whole body into memory and can be consumed only once.
        String json = response.body().string();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                int error = jsonObject.getInt("error");
                String msg = jsonObject.getString("msg");
                if (error != 0) {
                    onError(error, msg);
                } else {
                    // optString returns an empty string when data is absent, and a nested object
                    // as its JSON text.
                    String data = jsonObject.optString("data");
                    onSuccess(data);
                }
            } catch (Exception e) {
                onError(-3, "数据解析错误，稍后重试!:" + json);
            }
        } else {
            onError(-2, "服务器数据错误，稍后重试!");
        }

    }

    public abstract void onSuccess(String data);

    public abstract void onError(int error, String msg);
}
