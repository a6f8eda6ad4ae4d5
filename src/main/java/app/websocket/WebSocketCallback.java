/*
 * Declares hooks that build a receiver from raw text and report a typed message or an error for a
 * send task.
 */
package app.websocket;

import app.ws.SendTask;

import com.evmeto.sdk.ws.DYWebSocketReceiver;

public abstract class WebSocketCallback<T> {
    public abstract void onError(SendTask task, Exception exception);
    public abstract void onMessage(SendTask task, T message);
    public abstract DYWebSocketReceiver<T> createReceiver(String message) throws Exception;
}
