/*
 * Result of a synchronous TTANet request: HTTP status, protocol, message, raw header strings,
 * stats map and body bytes. The constructor is private, so instances come only from the Builder,
 * through which TTANet fills every field.
 */
package com.evmeto.lib.tta;

import java.util.Map;

public class TTAResponse {
    public int httpCode;
    public String protocol;
    public String message;
    public byte[] body;
    public String[] header;
    public Map<String,String> apmData;

    private TTAResponse() {
    }

    @Override
    public String toString() {
        // body and header are printed with array toString, which gives a type-and-hash form rather
        // than their contents. body must be non-null here or this throws.
        return "TTAResponse{" +
                "httpCode=" + httpCode +
                ", protocol='" + protocol + '\'' +
                ", message='" + message + '\'' +
                ", body=" + body.toString() +
                ", header=" + header +
                ", apmData=" + apmData +
                '}';
    }

    /**
     * Setters write straight into one shared instance, and build hands back that instance, not a
     * copy.
     */
    public static class Builder {
        public TTAResponse response;

        public Builder() {
            response = new TTAResponse();
        }

        public TTAResponse build() {
            return response;
        }

        public Builder setApmData(Map<String, String> apmData) {
            response.apmData = apmData;
            return this;
        }

        public Builder setBody(byte[] body) {
            response.body = body;
            return this;
        }

        public Builder setHeader(String[] header) {
            response.header = header;
            return this;
        }

        public Builder setHttpCode(int httpCode) {
            response.httpCode = httpCode;
            return this;
        }

        public Builder setMessage(String message) {
            response.message = message;
            return this;
        }

        public Builder setProtocol(String protocol) {
            response.protocol = protocol;
            return this;
        }
    }
}
