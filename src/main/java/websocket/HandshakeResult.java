/*
 * Wraps the OkHttp response to a WebSocket upgrade request and turns its HTTP status into one of
 * three callbacks. A HandshakeBuilder carries the response into the constructor, and dispatch then
 * reads response.code() directly.
 */
package websocket;

import okhttp3.Response;

/**
 * @描述: websocket握手响应结果，根据http响应码分发回调
 */

public final class HandshakeResult {

    /**
     * Never taken from the response: it stays 0 until setStatusCode is called, and dispatch
     * ignores it.
     */
    public int statusCode;// http响应状态码
    public Response response;

    public HandshakeResult(HandshakeBuilder builder) {
        this.response = builder.response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void dispatch(HandshakeResult.HandshakeCallback callback) {

        // With no response, dispatch returns without calling anything. Any code other than 101 or
        // 401, 200 included, goes to onError.
        if (response != null) {
            switch (response.code()) {
                case WsConstants.HttpStatus.SWITCHING_PROTOCOLS:
                    callback.onSwitchingProtocols();
                    break;
                case WsConstants.HttpStatus.UNAUTHORIZED:
                    callback.onUnauthorized();
                    break;
                default:
                    callback.onError();
                    break;
            }
        }
    }

    public Response getResponse() {
        return response;
    }


    public interface HandshakeCallback {
        void onSwitchingProtocols();

        void onUnauthorized();

        void onError();
    }

    public static class HandshakeBuilder {

        public Response response;

        public HandshakeBuilder setResponse(Response response) {
            this.response = response;
            return this;
        }

        public HandshakeResult build() {
            return new HandshakeResult(this);
        }
    }

}
