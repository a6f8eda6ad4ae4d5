package com.evmeto.sdk.net.business;

import java.util.Arrays;

/**
 * Hands the network layer's business events to the app: log lines, HTTP failures and the token
 * events that the subscribers raise for codes 902/903/110008.
 * Event types: 1 = error report (log), 2 = token expired, 3 = token expired (handled locally).
 */
public class DyNetworkBusinessManager {

    public static final int TYPE_LOG_UPLOAD = 1;
    public static final int TYPE_UPDATE_TOKEN = 2;
    public static final int TYPE_UPDATE_TOKEN_LOCAL = 3;

    public interface BusinessCallback {
    }

    public interface LogUploadCallback extends BusinessCallback {
        void onLogUploadFailed(String appTraceId, String cdnUrl, String ip, String content, Exception e);

        void onLogUploaded(String appTraceId, String cdnUrl, String ip, String content);

        void onLogMessage(String message);
    }

    public interface UpdateTokenCallback extends BusinessCallback {
        void onTokenUpdate(boolean isCache);
    }

    public interface HttpExceptionCallback {
        void onHttpException(int code, String url, String body);
    }

    private static LogUploadCallback logUploadCallback;
    private static UpdateTokenCallback updateTokenCallback;
    private static HttpExceptionCallback httpExceptionCallback;

    public static void setCallback(int type, BusinessCallback callback) {
        if (type == TYPE_LOG_UPLOAD && (callback == null || callback instanceof LogUploadCallback)) {
            logUploadCallback = (LogUploadCallback) callback;
        } else if (type == TYPE_UPDATE_TOKEN && (callback == null || callback instanceof UpdateTokenCallback)) {
            updateTokenCallback = (UpdateTokenCallback) callback;
        }
    }

    public static void setHttpExceptionCallback(HttpExceptionCallback callback) {
        httpExceptionCallback = callback;
    }

    public static void notifyLogUpload(String message) {
        LogUploadCallback callback = logUploadCallback;
        if (callback != null) {
            callback.onLogMessage(message);
        }
    }

    public static void notifyHttpException(int code, String url, String body) {
        HttpExceptionCallback callback = httpExceptionCallback;
        if (callback != null) {
            callback.onHttpException(code, url, body);
        }
    }

    public static void dispatchEvent(int type, int subType, Object... args) {
        switch (type) {
            case TYPE_LOG_UPLOAD:
                notifyLogUpload(Arrays.toString(args));
                break;
            case TYPE_UPDATE_TOKEN:
            case TYPE_UPDATE_TOKEN_LOCAL:
                UpdateTokenCallback callback = updateTokenCallback;
                if (callback != null) {
                    callback.onTokenUpdate(type == TYPE_UPDATE_TOKEN_LOCAL);
                }
                break;
            default:
                break;
        }
    }
}
