/*
 * Wraps the OkHttp Response of the WebSocket handshake and routes its HTTP status to one of three
 * listener methods.
 */
package com.evmeto.sdk.ws;

import okhttp3.Response;

public final class DYWebSocketResponse {

    /**
     * Separate from the handshake response's status: it starts at 0 and changes only through
     * setCode.
     */
    private int code;

    private Response response;

    public static class Builder {

        Response response;

        public Builder setResponse(Response response) {
            this.response = response;
            return this;
        }

        public DYWebSocketResponse build() {
            return new DYWebSocketResponse(this);
        }
    }

    public DYWebSocketResponse(Builder builder) {

        this.response = builder.response;
    }

    public int getCode() {
        return code;
    }

    public Response getResponse() {
        return response;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public interface ResponseListener {

        void onUpgraded();

        void onUnauthorized();

        void onOtherCode();
    }

    /**
     * Status 101, the successful protocol switch, calls onUpgraded and 401 calls onUnauthorized;
     * every other status goes to onOtherCode. With no response, nothing is called.
     */
    public void dispatch(ResponseListener listener) {
        if (response != null) {
            switch (response.code()) {
                case 101:
                    listener.onUpgraded();
                    break;

                case 401:
                    listener.onUnauthorized();
                    break;

                default:
                    listener.onOtherCode();
                    break;
            }
        }
    }
}
