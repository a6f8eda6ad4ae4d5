/*
 * Picks per-request timeouts from the custom_connect_timeout and custom_read_timeout values, with
 * missing or zero values becoming 10000 ms, then passes the request on via chain.a. A non-numeric
 * value in either one skips both settings and leaves the chain unchanged.
 */
package net.landevex;

import app.log.Logger;

import ig.m_2;
import ig.q_2;
import ig.s_2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/***
 * 用于解析 http 请求 header 中的超时配置
 */
public class TimeoutInterceptor implements m_2 {

    @Override
    public s_2 a(m_2.a_2 chain) throws IOException {

        q_2 request = chain.request();

        try {
            String conn = request.a("custom_connect_timeout");
            int connTimeout = 0;
            if (conn != null) {
                connTimeout = Integer.parseInt(conn);
            }

            String read = request.a("custom_read_timeout");
            int readTimeout = 0;
            if (read != null) {
                readTimeout = Integer.parseInt(read);
            }

            // Zero counts as unset, so custom_connect_timeout=0 still yields 10000 ms; negative
            // numbers pass through unchanged.
            if (connTimeout != 0) {
                chain = chain.withConnectTimeout(connTimeout , TimeUnit.MILLISECONDS);
            } else {
                chain = chain.withConnectTimeout(10000, TimeUnit.MILLISECONDS);
            }


            if (readTimeout != 0) {
                chain = chain.a(readTimeout , TimeUnit.MILLISECONDS);
            } else {
                chain = chain.a(10000, TimeUnit.MILLISECONDS);
            }


        } catch (NumberFormatException numberFormatException) {
            Logger.log("设置的超时时间格式不对 == " + numberFormatException.getMessage());
        }

        request = request.e().a("custom_connect_timeout")
                .a("custom_read_timeout")
                .a("custom_write_timeout")
                .a();

        return chain.a(request);
    }
}
