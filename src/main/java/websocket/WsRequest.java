/*
 * Holds one web socket request: method, path, message id, headers, body, a ready flag and a token.
 * Values are collected on the nested Builder and copied field by field into the request by build,
 * the constructor reading them through Builder's static getters. The token has no builder setter,
 * so it comes only from the builder's public field or from setToken on the request.
 */
package websocket;

import androidx.annotation.NonNull;

import com.evmeto.sdk.ws.DYWebSocketData;

import java.util.Map;

public final class WsRequest {
    public String method;
    public String path;
    public String token;
    public String msgId;
    public DYWebSocketData body; //payload
    public Map<String, String> headers;
    /**
     * Copied from the builder; false unless setReady(true) was called.
     */
    public boolean ready;

    public WsRequest(Builder build) {
        method = Builder.getMethod(build);
        path = Builder.getPath(build);
        // Plain assignment, so the request holds the same map instance the builder was given.
        headers = Builder.getHeaders(build);
        token = Builder.getToken(build);
        msgId = Builder.getMsgId(build);
        body = Builder.getBody(build);
        ready = build.ready;
    }

    public String getMethod() {
        return this.method;
    }

    public String getToken() {
        return this.token;
    }

    public String getPath() {
        return path;
    }

    public String getMsgId() {
        return this.msgId;
    }

    public DYWebSocketData getBody() {
        return this.body;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Lets the token be supplied after the request has been built.
     */
    public void setToken(String mToken) {
        this.token = mToken;
    }

    public static class Builder {

        public String path;

        public String token;

        public String msgId;

        /**
         * POST unless setMethod is called; setMethod(null) stores null.
         */
        public String method = "POST";

        public boolean ready;

        public Map<String, String> headers;

        public DYWebSocketData body; //payload

        public Builder() {
        }

        public static String getMethod(Builder builder) {
            return builder.method;
        }

        public static String getPath(Builder builder) {
            return builder.path;
        }

        /**
         * Returns the raw Map type, which the constructor assigns to the typed headers field
         * through an unchecked conversion.
         */
        public static Map getHeaders(Builder builder) {
            return builder.headers;
        }

        public static String getToken(Builder builder) {
            return builder.token;
        }

        public static String getMsgId(Builder builder) {
            return builder.msgId;
        }

        public static DYWebSocketData getBody(Builder builder) {
            return builder.body;
        }

        public Builder setMethod(String method) {
            this.method = method;
            return this;
        }

        public Builder setPath(@NonNull String path) {
            this.path = path;
            return this;
        }

        public Builder setMsgId(String msgId) {
            this.msgId = msgId;
            return this;
        }

        public Builder setReady(boolean ready) {
            this.ready = ready;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setBody(@NonNull DYWebSocketData body) {
            this.body = body;
            return this;
        }

        /**
         * Each call creates a new request from the builder's current values, so one builder can
         * produce several requests.
         */
        public WsRequest build() {
            return new WsRequest(this);
        }
    }
}
