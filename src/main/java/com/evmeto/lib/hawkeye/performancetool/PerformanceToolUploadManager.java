/*
 * Holds one OkHttp client and at most one open WebSocket. connect opens the socket asynchronously.
 * The listener sets the shared webSocket field when the socket opens and clears it on closing,
 * closed or failure. upload sends text only while that field is set.
 */
package com.evmeto.lib.hawkeye.performancetool;

import app.config.ServerSetting;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class PerformanceToolUploadManager{

    public OkHttpClient okHttpClient;
    public WebSocket webSocket;
    /**
     * Created eagerly when the class loads, and shared by PerformanceToolDataManager and every
     * caller of getInstance.
     */
    public static final PerformanceToolUploadManager ourInstance = new PerformanceToolUploadManager();

    public static PerformanceToolUploadManager getInstance() {
        return ourInstance;
    }

    public PerformanceToolUploadManager() {
        okHttpClient = new OkHttpClient.Builder().build();
    }

    public void connect() {
        // The URL goes through ServerSetting.rewrite before the request is built.
        Request request = new Request.Builder().url(ServerSetting.rewrite("ws://10.1.51.38:10035")).build();
        okHttpClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                super.onOpen(webSocket, response);
                // Stored only after the handshake finishes, so uploads before then are dropped.
                PerformanceToolUploadManager.this.webSocket = webSocket;
            }


            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                super.onClosed(webSocket, code, reason);
                PerformanceToolUploadManager.this.webSocket = null;
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                super.onClosing(webSocket, code, reason);
                // Cleared as soon as closing begins, so no sends are attempted on a socket that is
                // shutting down.
                PerformanceToolUploadManager.this.webSocket = null;
            }


            @Override
            public void onMessage(WebSocket webSocket, String text) {
                super.onMessage(webSocket, text);
            }


            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                super.onMessage(webSocket, bytes);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                super.onFailure(webSocket, t, response);
                // This class never reconnects by itself, so sending stops until connect is called
                // again.
                PerformanceToolUploadManager.this.webSocket = null;
            }
        });
    }


    public void upload(String jsonValue) {
        // Reads the field once, so the null check and the send use the same reference even if a
        // listener callback clears the field in between.
        WebSocket webSocket = this.webSocket;
        if (webSocket != null) {
            webSocket.send(jsonValue);
        }
    }


}
