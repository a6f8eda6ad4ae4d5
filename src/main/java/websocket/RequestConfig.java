/*
 * Builds an OkHttp Request for a WebSocket connection from a URL and headers. Builder.addHeader
 * collects headers in a LinkedHashMap, and build() copies them in insertion order into a
 * Headers.Builder before producing the request. RequestConfig itself only holds references to the
 * builder's objects.
 */
package websocket;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * @描述: 主要功能：把配置和创建配置器分离;
 */

public final class RequestConfig {

    public Request.Builder requestBuilder;
    public Map<String, String> headers;
    public Headers.Builder headersBuilder;

    public RequestConfig(RequestConfig.Builder builder) {
        this.requestBuilder = builder.requestBuilder;
        this.headers = builder.headers;
        this.headersBuilder = builder.headersBuilder;
    }

    public static class Builder {

        public Request.Builder requestBuilder = new Request.Builder();
        public Map<String, String> headers = new LinkedHashMap<>();
        public Headers.Builder headersBuilder = new Headers.Builder();

        public Builder() {

        }

        /**
         * A repeated key replaces the earlier value but keeps its first position in the order.
         */
        public Builder addHeader(String key, String value) {
            if (headers != null)
                headers.put(key, value);
            return this;
        }

        public Builder setUrl(String url) {
            requestBuilder.url(url);
            return this;
        }

        /**
         * setUrl must have been called first, because OkHttp's Request.Builder.build throws when
         * no URL is set.
         */
        public Request build() {
            // set headers
            if (headers != null && !headers.isEmpty()) {
                Iterator<String> it = headers.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    headersBuilder.add(key, headers.get(key).toString());
                }
                // Reached only with at least one header, so with none the request keeps whatever
                // headers requestBuilder already had.
                requestBuilder.headers(headersBuilder.build());
            }
            return requestBuilder.build();
        }
    }
}
