/*
 * Turns OkHttp's asynchronous callback into two methods. The response body is parsed as JSON, its
 * integer "error" field chooses between onSuccess (zero) and onError (anything else), and its
 * "msg" field becomes the message. Failures produced locally use the codes -1, -2 and -3.
 */
package app.net.http;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 网络访问请求成功Callback，在onSuccess方法中处理请求返回成功的逻辑，在onError方法中处理请求返回错误的逻辑
 */
public abstract class HttpCallback implements Callback {

    abstract public void onSuccess();
    abstract public void onError(int error, String msg);

    @Override
    public void onFailure(Call call, IOException e) {
        // -1 marks a network failure, kept apart from -2 and -3.
        onError(-1, "网络连接失败，稍后重试!");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String resStr = response.body().string();
        if (!TextUtils.isEmpty(resStr)) {
            try {
                JSONObject json = new JSONObject(resStr);
                // Both fields must be present, because a missing field or non-JSON text throws and
                // ends in onError(-3). E.g. {"error":0,"msg":""} calls onSuccess, while
                // {"error":5,"msg":"x"} calls onError(5,"x").
                int errno = json.getInt("error");
                String tips = json.getString("msg");
                if (errno != 0) {
                    // onError错误码
                    onError(errno, tips);
                } else {
                    onSuccess();
                }
            } catch (Exception e) {
                resStr = "数据解析错误，稍后重试!";
                onError(-3, resStr);
            }
        } else {
            resStr = "服务器数据错误，稍后重试!";
            onError(-2, resStr);
        }
    }
}
