/*
 * Turns an OkHttp response into onSuccess or onError by reading a JSON body that has an integer
 * error field and a string msg field, where error 0 means success.
 */
package app.net.http2;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 解析响应中的 error / msg 字段并回调结果
 */
public abstract class JsonCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        // Transport failures report code -1; the empty-string concatenation turns a null message
        // into the text null.
        onError(-1, e.getMessage() + "");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String resp = response.body().string();
        if (!TextUtils.isEmpty(resp)) {
            try {
                JSONObject jsonObject = new JSONObject(resp);
                // A missing error or msg field throws and lands in the -3 branch, so a success
                // body must still carry msg.
                final int error = jsonObject.getInt("error");
                final String msg = jsonObject.getString("msg");
                if (error != 0) {
                    onError(error, msg);
                } else {
                    onSuccess();
                }
            } catch (Exception e) {
                onError(-3, "数据解析错误，稍后重试!:" + resp);
            }
        } else {
            onError(-2, "服务器数据错误，稍后重试!");
        }
    }

    public abstract void onSuccess();

    public abstract void onError(int errorCode, String msg);
}
