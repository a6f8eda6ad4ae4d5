package com.evmeto.lib.tta;

import java.util.Map;

/**
 * Stand-in for the native TTA library's request description (method, URL, body, headers).
 */
public class TTARequest {
    public String method;
    public String url;
    public byte[] body;
    public Map<String, String> header;
}
