/*
 * Operations of the connection manager: starting and stopping, reading URL, state, socket and
 * retry count, setting a reconnect callback and a monitor, and sending tasks or data with a JSON
 * callback. WebSocketManager implements it, and its state values follow that class's Status
 * constants.
 */
package app.websocket2;

import com.evmeto.sdk.ws.DYWebSocketData;

import java.util.Map;

import app.websocket.JsonWebSocketCallback;
import connection.ConnectionCallback;
import connection.ConnectionMonitor;
import task.SendTask;
import websocket.WebSocketClient;

public interface WebSocketManagerApi {

    void start();

    void stop();

    String getUrl();

    int getState();

    WebSocketClient getSocket();

    int getRetryCount();

    boolean isConnected();

    void setState(int state);

    // 外部回调
    void setCallback(ConnectionCallback callback);

    // 监听连接状态
    void addMonitor(ConnectionMonitor monitor);

    void send(SendTask request, JsonWebSocketCallback callback);

    void sendData(String action, DYWebSocketData content, boolean nonAck, String tag, JsonWebSocketCallback callback);

    void sendDataWithParams(String action, String path, Map<String, String> param, DYWebSocketData content, String tag, boolean nonAck, JsonWebSocketCallback callback);
}
