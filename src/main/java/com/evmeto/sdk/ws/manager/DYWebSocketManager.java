/*
 * Manages a single OkHttp WebSocket connection to one URI picked from a list, tracking its status
 * as an int: 2 while connecting, 1 after upgrade, -2 after an unusable response, -1 when idle or
 * rejected. connect() leads to doConnect(), which builds the request with an optional token header
 * and opens the socket; the OkHttp listener wraps each response, and bindResponse() sets the state
 * and informs the one internal status listener. Each failure raises reconnectCount, which also
 * selects the next URI, and may arm a timer that notifies the reconnect listener 180 seconds
 * later. close() runs reset(), clearing every field, including the static instance.
 */
package com.evmeto.sdk.ws.manager;

import android.text.TextUtils;

import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.ws.DYWebSocket;
import com.evmeto.sdk.ws.DYWebSocketData;
import com.evmeto.sdk.ws.DYWebSocketResponse;
import com.evmeto.sdk.ws.DYWebSocketResquest;
import com.evmeto.sdk.ws.ReceiveParse;
import com.evmeto.sdk.ws.WsSend;
import com.evmeto.sdk.ws.call.DYWebSocketCall;
import com.evmeto.sdk.ws.callback.DYWebSocketReceiveCallback;
import com.evmeto.sdk.ws.exception.WebSocktNullException;
import com.evmeto.sdk.ws.listener.IDYWebSocketStatusListener;
import com.evmeto.sdk.ws.listener.IReconnectListener;
import com.evmeto.sdk.ws.listener.ISendTimeoutListener;
import com.evmeto.sdk.ws.proto.WsMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

/**
 * @desc websocket manager,it can be singleton and it should have only one instance.
 * <p/>
 * singleton mode.
 */
public class DYWebSocketManager<T> implements IDYWebSocketManager {

    /****************************TAG*********************************************/
    private final static String TAG = "DYWebSocketManager";

    /*****************************pre-connect or connect info ***************** */
    private DYWebSocketResponse response;

    /**************************okhttp******************************************************************/
    private OkHttpClient client;

    /*****************************status****************************************************************/
    private int state = -1;

    /*******************************reconnect***********************************************/
    private boolean autoReconnect;
    /**
     * reconnectTimer and reconnectTask hold at most one pending reconnect notice;
     * scheduleReconnect() replaces the task and cancelReconnect() discards both.
     */
    private Timer reconnectTimer;
    private TimerTask reconnectTask;
    /**
     * Counts failures since the last upgrade and doubles as the round-robin index into uris; it is
     * reset to 0 by onUpgraded and by reset().
     */
    private int reconnectCount;

    /******************************request or response***************************************/
    private Request request;
    /**
     * Set by close() and cleared by connect(); while true, scheduleReconnect() does nothing.
     */
    private boolean closed;


    /***********************************params*******************************/
    private String token;
    /**
     * The constructor replaces this list with the builder's list, which may be null.
     */
    private List<String> uris = new ArrayList<>();
    private String currentUri;


    /*********************************多个链接情况 需要考虑通知那个链接 ？都通知******************/
    private IReconnectListener reconnectListener;

    /**
     * Wrapper built in onOpen; send() and newCall() depend on it, and scheduleReconnect() and
     * reset() null it.
     */
    private DYWebSocket webSocket;

    /**
     * Only register() adds to this list and scheduleReconnect() removes from it; every
     * notification goes through the single statusListener field instead.
     */
    private List<IDYWebSocketStatusListener> statusListeners = Collections.synchronizedList(new ArrayList<IDYWebSocketStatusListener>());
    // 内部存在代码通知,所以存储内部监听器type
    private IDYWebSocketStatusListener statusListener;

    /**
     * 内部类保持外部独立，单例通过内部类创建
     */
    private static class DYWebSocketManagerHolder {
        /**
         * Created on the first getInstance() through create(), so it is the same object if
         * create() already ran; it is not cleared by reset().
         */
        static DYWebSocketManager instance = new Builder().build();
    }

    public static DYWebSocketManager getInstance() {
        return DYWebSocketManagerHolder.instance;
    }

    private DYWebSocketManager(Builder builder) {
        request = builder.request;
        autoReconnect = builder.reconnect;
        client = builder.client;
        // This keeps the caller's list object, which may be null; reset() later drops the
        // reference without clearing that list.
        uris = builder.uris;
        token = builder.token;
    }

    private static DYWebSocketManager instance;

    /**
     * Double-checked creation: while instance is non-null, later builders are ignored and the
     * existing manager is returned.
     */
    public static DYWebSocketManager create(Builder builder) {
        if (null == instance) {
            synchronized (DYWebSocketManager.class) {
                if (null == instance) {
                    instance = new DYWebSocketManager(builder);
                }
            }
        }
        return instance;
    }

    @Override
    public void setReconnectListener(IReconnectListener reconnectListener) {
        this.reconnectListener = reconnectListener;
    }

    /**
     * 公开连接方法，追加重置关闭flag的动作
     */
    @Override
    public void connect() {
        // Clearing closed lets failures schedule reconnects again after an earlier close().
        closed = false;
        connectIfNeeded();
    }

    /**
     * 连接socket
     */
    private void connectIfNeeded() {

        // States 1 and 2 mean connected or connecting, so nothing is started; -1 and -2 start a
        // new attempt.
        switch (getState()) {
            case 1:
            case 2:
                break;
            default:
                // This is set before doConnect(); if doConnect() returns early it sets the state
                // back to -1 so a later connect() can try again.
                setState(2); // 设置websocket正在连接状态
                doConnect();
                break;
        }
    }

    private void doConnect() {

        if (null == uris || uris.size() == 0) {
            setState(-1);
            return;
        }
        int size = uris.size();
        // Each pass computes the same index, so currentUri ends up as uris[reconnectCount % size];
        // for example, with 3 URIs and reconnectCount 4 it is uris[1].
        for (int i = 0; i < uris.size(); i++) {
            int index = reconnectCount % size;
            currentUri = uris.get(index);
        }
        if (TextUtils.isEmpty(currentUri)) {
            setState(-1);
            return;
        }
        // Any other scheme is rejected silently: the state goes back to -1 and no listener is
        // told.
        if (!currentUri.startsWith("ws://") && !currentUri.startsWith("wss://")) {
            setState(-1);
            return;
        }
        // The default client pings every 180 seconds, and its dispatcher allows only one request
        // in total and per host.
        if (null == client) {
            client = new OkHttpClient()
                    .newBuilder()
                    .pingInterval(180L, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            client.dispatcher().setMaxRequests(1);
            client.dispatcher().setMaxRequestsPerHost(1);
        }
        // The X-WS-Token header is added only for a non-empty token; reset() sets the token to "",
        // so after close() it is dropped until setToken() is called.
        if (!TextUtils.isEmpty(token)) {
            request = new DYWebSocketResquest.Builder().setUrl(currentUri).addHeader("X-WS-Token", token).build();
        } else {
            request = new DYWebSocketResquest.Builder().setUrl(currentUri).build();
        }
        // Captured before the socket opens so onOpen can log how long the handshake took.
        final Long startTime = System.currentTimeMillis();
        DyNetworkBusinessManager.notifyLogUpload("connect start time: " + startTime);
        if (null != statusListener) {
            statusListener.onConnectStart(request, System.currentTimeMillis());
        }
        DyNetworkBusinessManager.notifyLogUpload("current connect uri = " + currentUri);

        client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(final WebSocket socket, final Response response) {

                Long endTime = System.currentTimeMillis();
                DYWebSocketManager.this.response = new DYWebSocketResponse.Builder().setResponse(response).build();
                DyNetworkBusinessManager.notifyLogUpload("WebSocket建立连接耗时：" + (endTime - startTime) + "毫秒");
                // A send timeout marks the stored response with 410; it does not change state.
                DYWebSocketManager.this.webSocket = new DYWebSocket.Builder().setWebSocket(socket).setSendTimeoutListener(new ISendTimeoutListener() {
                    @Override
                    public void onSendTimeout() {
                        DYWebSocketManager.this.response.setCode(410);
                    }
                }).build();
                DyNetworkBusinessManager.notifyLogUpload( "onOpen()=>websocket" + webSocket);
                // bindResponse() decides the state from the HTTP response, and cancelReconnect()
                // then drops any pending reconnect timer.
                DYWebSocketManager.this.bindResponse(DYWebSocketManager.this.response);
                DYWebSocketManager.this.cancelReconnect();
            }

            @Override
            public void onMessage(final WebSocket socket, final String text) {

                DyNetworkBusinessManager.notifyLogUpload("onMessage()=>text：" + text + "\r\nreceive time：" + System.currentTimeMillis());
                // The message id is parsed from the text only when a status listener is
                // registered.
                if (null != statusListener && text != null) {
                    statusListener.onMessageReceived(text, ReceiveParse.parseMsgId(text));
                }
                if (null != webSocket) {
                    webSocket.onTextReceived(text);
                }
            }

            @Override
            public void onMessage(final WebSocket socket, final ByteString bytes) {
                try {
                    DyNetworkBusinessManager.notifyLogUpload("onMessage()=>bytes：" + bytes);
                    if (null != statusListener && bytes != null) {
                        // The binary frame is decoded as a WsMessage: meta becomes the message id
                        // and payload becomes the text, both built with the platform default
                        // charset. A decode IOException skips onBinaryReceived as well.
                        WsMessage message = WsMessage.ADAPTER.decode(bytes);
                        String msgId = new String(message.meta.toByteArray());
                        statusListener.onMessageReceived(new String(message.payload.toByteArray()), msgId);
                    }
                    if (null != webSocket) {
                        webSocket.onBinaryReceived(bytes);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    DyNetworkBusinessManager.notifyLogUpload("onMessage()=>e：" + e.getMessage());
                }
            }

            @Override
            public void onClosing(final WebSocket socket, final int code, final String reason) {
                DyNetworkBusinessManager.notifyLogUpload("onClosing()=>code：" + code + ", reason：" + reason);
                // Answers the server's close with the normal code 1000.
                socket.close(1000, null);
            }

            @Override
            public void onClosed(final WebSocket socket, final int code, final String reason) {
                DyNetworkBusinessManager.notifyLogUpload("onClosed()=>code：" + code + ", reason：" + reason);
                // close() resets everything and sets closed, so a remote close never leads to a
                // scheduled reconnect.
                close();
            }

            @Override
            public void onFailure(final WebSocket socket, final Throwable t, final Response response) {

                DyNetworkBusinessManager.notifyLogUpload("onFailure()=>exception message：" + t.getMessage() + ", response = " + response);
                // When there is no HTTP response (for example, a network error), the wrapper gets
                // code 500; the count is raised before bindResponse() so the next doConnect()
                // moves to the next URI.
                DYWebSocketManager.this.response = new DYWebSocketResponse.Builder().setResponse(response).build();
                if (null == response) {
                    DYWebSocketManager.this.response.setCode(500);
                }
                setState(-1);
                if (null != statusListener) {
                    statusListener.onConnectFailure(DYWebSocketManager.this.response);
                }
                DYWebSocketManager.this.reconnectCount += 1;
                DYWebSocketManager.this.bindResponse(DYWebSocketManager.this.response);
            }
        });
    }

    /**
     * @desc dispatch response's status to call.
     */
    private void bindResponse(final DYWebSocketResponse response) {
        // A wrapper without an OkHttp response counts as a failed handshake: the state becomes -2
        // and a reconnect is scheduled.
        if (response == null) {
            return;
        }
        if (null == response.getResponse()) {
            setState(-2);
            scheduleReconnect();
            return;
        }
        // dispatch() calls exactly one of these three branches; the code set in each (101, 401,
        // 500) records which branch ran.
        response.dispatch(new DYWebSocketResponse.ResponseListener() {
            @Override
            public void onUpgraded() {
                // Resetting the count makes the next connection attempt start again from uris[0].
                DYWebSocketManager.this.reconnectCount = 0;
                setState(1);
                if (null != statusListener) {
                    response.setCode(101);
                    statusListener.onConnectSuccess(response);
                }
            }

            @Override
            public void onUnauthorized() {
                setState(-2);
                if (null != statusListener) {
                    response.setCode(401);
                    statusListener.onConnectFailure(response);
                    // scheduleReconnect() is reached only inside the listener check, so with no
                    // listener registered a 401 leaves the state at -2 with no timer armed;
                    // onOtherCode behaves the same way.
                    scheduleReconnect();
                }
            }

            @Override
            public void onOtherCode() {
                setState(-2);
                if (null != statusListener) {
                    response.setCode(500);
                    statusListener.onConnectFailure(response);
                    scheduleReconnect();
                }
            }
        });
    }

    @Override
    public void send(DYWebSocketCall call, DYWebSocketReceiveCallback receiveCallback) {
        // With an open socket, the call is sent and then reported with a null header map. Without
        // one, the callback fails at once with code 3000, so call and receiveCallback must then be
        // non-null.
        if (null != webSocket) {
            webSocket.send(call, receiveCallback);
            if (null != statusListener && null != call && null != call.getWsSend()) {

                statusListener.onSend(call.getWsSend().getModule(), call.getWsSend().getBox(), null, call.getWsSend().getData(), call.getWsSend().getRequestId());
            }
        } else {
            call.setCode(3000);
            call.setMessage("websocket is null");
            receiveCallback.onFailure(call, new WebSocktNullException("websocket is null"));
        }
    }

    /**
     * Returns null until onOpen has built the socket wrapper, and again after scheduleReconnect()
     * or reset() clears it.
     */
    public DYWebSocketCall newCall(WsSend wsSend) {
        if (null == webSocket) {
            return null;
        }
        return new DYWebSocketCall(this, wsSend);
    }

    /**
     * 获取websocket
     */
    @Override
    public DYWebSocket getWebSocket() {
        return webSocket;
    }


    @Override
    public void sendMessage(String type, DYWebSocketData webSocketData, boolean noResponse, String requestId, DYWebSocketReceiveCallback callback) {

    }

    @Override
    public void sendRequest(String module, String box, Map<String, String> header, DYWebSocketData data, String requestId, boolean noResponse, DYWebSocketReceiveCallback callback) {

    }


    @Override
    public void close() {
        // The order matters: reset() sets closed to false, so closed must be set to true
        // afterwards.
        reset();
        closed = true;
    }

    /**
     * Clearing the client means the next doConnect() builds the default client even if a custom
     * one was supplied, and nulling instance lets create() build a fresh manager; a null uris list
     * stays null.
     */
    private void reset() {
        reconnectCount = 0;
        closeSocket();
        cancelReconnect();
        if (null != uris) {
            uris = new ArrayList<>();
        }
        webSocket = null;
        request = null;
        state = -1;
        closed = false;
        client = null;
        token = "";
        currentUri = "";
        instance = null;
    }

    /**
     * Only the state, URI and count accessors are synchronized; the socket callbacks read and
     * write the other fields without locking.
     */
    @Override
    public synchronized int getState() {
        return state;
    }

    @Override
    public synchronized void setState(int state) {
        this.state = state;
    }

    @Override
    public synchronized boolean isConnected() {
        return state == 1;
    }


    @Override
    public synchronized String getCurrentUri() {
        return currentUri;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Stores the caller's list itself; doConnect() reads it on each attempt.
     */
    public void setUris(List<String> uris) {
        this.uris = uris;
    }


    @Override
    public synchronized int getReconnectCount() {
        return reconnectCount;
    }

    /**
     * @param statusListener
     * @desc 注册监听接口
     */
    @Override
    public void register(IDYWebSocketStatusListener statusListener) {
        // The listener must be non-null, because onConnectStart is called on it right away with
        // the current request, which is null before the first connect.
        this.statusListener = statusListener;
        if (null == statusListeners) {
            statusListeners = Collections.synchronizedList(new ArrayList<IDYWebSocketStatusListener>());
        }
        // 注册时候调用  统计链接耗时，走预链接
        this.statusListener.onConnectStart(request,System.currentTimeMillis());
        statusListeners.add(this.statusListener);
    }

    // websocket Builder
    public static final class Builder {
        private Request request;
        private OkHttpClient client;
        private boolean reconnect;

        private List<String> uris;
        private String token;

        public Builder() {
        }

        public Builder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Builder setReconnect(boolean reconnect) {
            this.reconnect = reconnect;
            return this;
        }

        public Builder setRequest(Request request) {
            this.request = request;
            return this;
        }

        public Builder setUris(List<String> uris) {
            this.uris = uris;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public DYWebSocketManager build() {
            return DYWebSocketManager.create(this);
        }
    }

    /********************************重连方法*****************************************************/
    /**
     * @desc 开启定时任务执行重连，通知重连监听，间隔180秒
     */
    private synchronized void scheduleReconnect() {
        DyNetworkBusinessManager.notifyLogUpload("preReconn()");
        // The non-short-circuit | evaluates both operands; nothing is scheduled when
        // auto-reconnect is off or the manager was closed.
        if (!autoReconnect | closed) {
            return;
        }
        if (null == reconnectTimer) {
            reconnectTimer = new Timer();
        }
        // Cancelling the old task keeps at most one pending notice, and nulling the socket makes
        // send() fail with 3000 until a new onOpen.
        if (null != reconnectTask) {
            reconnectTask.cancel();
        }
        if (null != webSocket) {
            webSocket = null;
        }

        // 服务端断开 客户端自己发起重连任务
        reconnectTask = new TimerTask() {

            @Override
            public void run() {
                if (null != reconnectListener) {
                    reconnectListener.onReconnect();
                }
            }
        };
        DyNetworkBusinessManager.notifyLogUpload("retry reconnetCount = " + reconnectCount);
        // The listener is told the current count and then removed from the list, while the
        // statusListener field keeps receiving events.
        if (null != statusListener) {
            statusListener.onReconnect(reconnectCount);
            if (null != statusListeners) {
                statusListeners.remove(statusListener);
            }
        }

        if (null != reconnectTimer && null != reconnectTask) {
            // This is a one-shot delay of 180000 ms (180 seconds), not a repeating schedule.
            reconnectTimer.schedule(reconnectTask, 180000L);
        }
    }


    /**
     * 关闭socket客户端
     */
    private void closeSocket() {
        if (null != client) {
            // cancelAll stops queued and running calls on this client's dispatcher before the
            // socket itself is closed.
            client.dispatcher().cancelAll();
        }

        // A normal close with 1000 is tried first; if OkHttp refuses it, 1001 is tried instead.
        if (null != webSocket && !webSocket.close(1000, "close normal")) {
            webSocket.close(1001, "close going away");
        }
    }

    /**
     * 取消重连定时器和任务
     */
    private void cancelReconnect() {
        if (null != reconnectTimer) {
            // A cancelled Timer cannot be reused, so it is nulled and scheduleReconnect() creates
            // a new one.
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        if (null != reconnectTask) {
            reconnectTask.cancel();
            reconnectTask = null;
        }
    }
}
