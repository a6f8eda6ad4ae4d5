package com.evmeto.lib.tta;

import java.util.Map;

/**
 * One request for the native client: method, url, body and extra headers.
 */
public class TTARequest {
    public String method = "GET";
    public String url;
    public byte[] body;
    public Map<String, String> header;

    public TTARequest(String method, String url, byte[] body, Map<String, String> header) {
        this.method = method;
        this.url = url;
        this.body = body;
        this.header = header;
    }
}
