/*
 * Applies per-request connect, read and write timeouts, in milliseconds, taken from three custom
 * headers. It then removes those headers before passing the request on, whether or not they
 * parsed.
 */
package app.net;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.log.Logger;

/**
 * Description :用于处理设置的网络超时时间，通过header头来定义
 *
 */
public class TimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        try {
            // 0 means "not set", so a header value of 0 keeps the timeout the chain already has.
            int customConnectTimeout = 0;
            int customReadTimeout = 0;
            int customWriteTimeout = 0;
            String customConnectTimeoutStr = request.header("custom_connect_timeout");
            if (null != customConnectTimeoutStr) {
                customConnectTimeout = Integer.valueOf(customConnectTimeoutStr);
            }
            String customReadTimeoutStr = request.header("custom_read_timeout");
            if (null != customReadTimeoutStr) {
                customReadTimeout = Integer.valueOf(customReadTimeoutStr);
            }
            String customWriteTimeoutStr = request.header("custom_write_timeout");
            if (null != customWriteTimeoutStr) {
                customWriteTimeout = Integer.valueOf(customWriteTimeoutStr);
            }

            //按header中的值设置超时时间
            if (customConnectTimeout != 0) {
                chain = chain.withConnectTimeout(customConnectTimeout, TimeUnit.MILLISECONDS);
            }

            if (customReadTimeout != 0) {
                chain = chain.withReadTimeout(customReadTimeout, TimeUnit.MILLISECONDS);
            }

            if (customWriteTimeout != 0) {
                chain = chain.withWriteTimeout(customWriteTimeout, TimeUnit.MILLISECONDS);
            }
        } catch (NumberFormatException ne) {
            Logger.log("设置的超时时间格式不对 == "+ne.getMessage());
        }
        //清除模块定制的header头
        request = request.newBuilder()
                .removeHeader("custom_connect_timeout")
                .removeHeader("custom_read_timeout")
                .removeHeader("custom_write_timeout")
                .build();
        //调用后续的链式调用
        return chain.proceed(request);
    }
}
