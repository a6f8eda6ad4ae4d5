/*
 * Adds a random trace id header to each request while the static enabled flag is set. It then
 * passes the call, context, listener and response to MetricsRecorder.finishCall.
 */
package app.net;

import android.content.Context;

import java.io.IOException;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.dalnevia.MetricsCallback;
import app.dalnevia.MetricsRecorder;

/**
 * Description :拦截器，添加TraceID的头
 *
 */
public class TraceIdInterceptor implements Interceptor {

    /**
     * Static, so changing it affects every instance at once.
     */
    public static boolean enabled = true;

    public Context context;

    public Random random = new Random();

    public MetricsCallback listener;

    public TraceIdInterceptor(Context context, MetricsCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 生成traceid
     *
     * @return traceid
     */
    private String generateTraceId() {

        // Builds 16 hex digits, with the first drawn from 0 to 7, then a colon, the same 16 digits
        // again, :0:02 and a four-digit number. A draw of 42 is padded to 0042, so the id is
        // always 42 characters long.
        StringBuilder t = new StringBuilder();
        for (int i = 0; i < 16; i++) {

            if (i == 0) {
                t.append(Integer.toHexString(random.nextInt(8)));
            } else {
                t.append(Integer.toHexString(random.nextInt(16)));
            }
        }

        String sessionId = t.toString();
        t.append(":").append(sessionId).append(":0:02");
        String num = String.valueOf(random.nextInt(10000));
        int len = num.length();
        if (len < 4) {
            for (int j = 0; j < (4 - len); j++) {
                t.append("0");
            }
        }
        t.append(num);
        return t.toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Call call = chain.call();
        Request request = chain.request();
        if (enabled) {
            request = request.newBuilder().addHeader("x-dy-traceid", generateTraceId()).build();
        }

        // If proceed throws, MetricsRecorder is not called for this call.
        final Response response = chain.proceed(request);

        //添加网络请求的监听统计
        MetricsRecorder.finishCall(call, context, listener, response);
        return response;
    }

}
