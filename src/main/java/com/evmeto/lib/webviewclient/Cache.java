package com.evmeto.lib.webviewclient;

import java.util.Map;

/**
 * One cached web resource: where its body is stored, its type and encoding, the response line and headers, and
 * when it was stored. Serialized as JSON in the web cache's list file.
 */
public class Cache {
    public int statusCode;
    public String reasonPhrase;
    public Map<String, String> responseHeaders;
    private String mimeType;
    private String encoding;
    private String filePath;
    private long startTime;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
