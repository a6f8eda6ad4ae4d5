/*
 * Keeps one shared WebSocket connection over OkHttp and retries after failures. start() calls
 * tryConnect(), which marks the state as connecting and calls connect(). connect() picks a URL by
 * retryCount, builds the request with an optional token header and opens the socket. Handshake and
 * failure results from OkHttp's listener threads go to bindConnectResult(), which sets the state,
 * tells the current monitor and, on error, calls preReconnect() to run the callback's
 * onReconnect() 180 seconds later. A successful handshake zeroes retryCount and each failure
 * raises it, and stop() or a completed close resets the connection fields and blocks retries.
 */
package app.websocket2;

import android.text.TextUtils;

import com.evmeto.sdk.ws.DYWebSocketData;
import com.evmeto.sdk.ws.exception.WebSocktNullException;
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

import app.websocket.JsonWebSocketCallback;
import connection.ConnectionCallback;
import connection.ConnectionListener;
import connection.ConnectionMonitor;
import app.log.Logger;
import task.SendTask;
import websocket.HandshakeResult;
import websocket.RequestConfig;
import websocket.ResponseParser;
import websocket.WebSocketClient;
import websocket.WsRequest;

/**
 * WebSocket连接管理工具类
 * 1.管理并连接到WebSocket
 * 2.处理WebSocket连接异常重连机制
 */
public class WebSocketManager<T> implements WebSocketManagerApi {

    public static final String TAG = "DYWebSocketManager";
    /**
     * Rebuilt by every connect() from url and token, so a request given through the builder is
     * replaced on the first attempt.
     */
    public Request request;
    //请求地址
    public List<String> urls = new ArrayList<>();
    /**
     * 定时服务，用于重连机制
     */
    public Timer reconnectTimer;
    /**
     * 定时服务任务标识
     */
    public TimerTask reconnectTask;

    /**
     * When false, preReconnect() returns at once; it is set only through the builder.
     */
    public boolean reconnectEnabled;

    /**
     * Result of the latest handshake or failure; onConnectionLost writes 410 into it, and
     * bindConnectResult overwrites its status code before handing it to the monitor.
     */
    public HandshakeResult connectResult;
    public String url;

    /**
     * Built lazily by connect() when null and set to null by reset(), so after a stop a client
     * passed through the builder is no longer used.
     */
    public OkHttpClient client;

    /**
     * Websocket状态
     */
    public int state = -1;

    //记录WS连接失败的次数
    public int retryCount;

    /**
     * Set by stop() and cleared by start(); while it is true, preReconnect() schedules nothing.
     */
    public boolean manuallyClosed;

    /**
     * Non-null from onOpen until the next reconnect or reset; send() and newRequest() check it to
     * decide whether a socket is open.
     */
    public WebSocketClient socket;

    /**
     * Filled by getOrCreate(); reset() sets it to null so the next getOrCreate() builds a new
     * manager.
     */
    public static WebSocketManager instance;

    /**
     * Sent as the X-WS-Token header when non-empty; reset() empties it, so later attempts omit the
     * header until setToken() is called.
     */
    public String token;

    //监听事件
    public ConnectionCallback callback;

    //监听连接过程
    public ConnectionMonitor monitor;
    /**
     * Monitors are only added here and removed on retry; events go to the single monitor field,
     * not to this list.
     */
    public List<ConnectionMonitor> monitors = Collections.synchronizedList(new ArrayList<ConnectionMonitor>());

    public static final class WebSocketManagerBuilder {

        public String token;

        public boolean reconnectEnabled;

        public Request request;

        public OkHttpClient client;

        public List<String> urls;

        public WebSocketManagerBuilder() {
        }

        public static Request getRequest(WebSocketManagerBuilder b) {
            return b.request;
        }

        public static boolean isReconnectEnabled(WebSocketManagerBuilder b) {
            return b.reconnectEnabled;
        }

        public static OkHttpClient getClient(WebSocketManagerBuilder b) {
            return b.client;
        }

        public static List getUrls(WebSocketManagerBuilder b) {
            return b.urls;
        }

        public static String getToken(WebSocketManagerBuilder b) {
            return b.token;
        }

        public WebSocketManagerBuilder setClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public WebSocketManagerBuilder setReconnectEnabled(boolean reconnectEnabled) {
            this.reconnectEnabled = reconnectEnabled;
            return this;
        }

        public WebSocketManagerBuilder setRequest(Request request) {
            this.request = request;
            return this;
        }

        public WebSocketManagerBuilder setUrls(List<String> urls) {
            this.urls = urls;
            return this;
        }

        public WebSocketManagerBuilder setToken(String token) {
            this.token = token;
            return this;
        }

        /**
         * Delegates to getOrCreate(), so while a manager exists this builder's settings are
         * ignored and that manager is returned.
         */
        public WebSocketManager build() {
            return getOrCreate(this);
        }
    }

    /**
     * Copies the builder fields as they are; urls may be null, which connect() treats as nothing
     * to connect to.
     */
    public WebSocketManager(WebSocketManagerBuilder builder) {
        this.request = WebSocketManagerBuilder.getRequest(builder);
        this.reconnectEnabled = WebSocketManagerBuilder.isReconnectEnabled(builder);
        this.client = WebSocketManagerBuilder.getClient(builder);
        this.urls = WebSocketManagerBuilder.getUrls(builder);
        this.token = WebSocketManagerBuilder.getToken(builder);
    }

    /**
     * Returns the holder's manager, which keeps the same object even after reset() clears
     * instance.
     */
    public static WebSocketManager getInstance() {
        return WebSocketManager.WebSocketManagerHolder.INSTANCE;
    }

    public static class WebSocketManagerHolder {
        /**
         * Created on first getInstance() through getOrCreate(): if a manager was already built,
         * that one is kept; otherwise an empty builder gives no URLs, no token and reconnect
         * disabled.
         */
        public static WebSocketManager INSTANCE = new WebSocketManagerBuilder().build();
    }

    //连接
    private void connect() {
        // Puts the state back to -1 from the connecting value set by tryConnect(), so a later
        // start() can try again.
        if (urls == null || urls.size() == 0) {
            setState(-1);
            return;
        }
        int size = urls.size();
        // Every pass assigns the same element, index retryCount modulo the list size, so URLs
        // rotate with the failure count: with three URLs and retryCount 4, index 1 is used.
        for (int i = 0; i < urls.size(); i++) {
            url = urls.get(retryCount % size);
        }
        if (TextUtils.isEmpty(url)) {
            setState(-1);
            return;
        }
        if (!url.startsWith("ws://") && !url.startsWith("wss://")) {
            setState(-1);
            return;
        }
        // Built only when no client was supplied: 180-second pings, retry on connection failure,
        // and the dispatcher limited to one request in total and per host.
        if (client == null) {
            client = new OkHttpClient()
                    .newBuilder()
                    .pingInterval(180, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
            client.dispatcher().setMaxRequests(1);
            client.dispatcher().setMaxRequestsPerHost(1);
        }
        // Rebuilding the request on each attempt makes token and URL changes apply to the next
        // connect.
        if (!TextUtils.isEmpty(token)) {
            this.request = new RequestConfig.Builder().setUrl(url).addHeader(USER_TOKEN, token).build();
        } else {
            this.request = new RequestConfig.Builder().setUrl(url).build();
        }
        final Long startTime = System.currentTimeMillis();
        Logger.log("connect start time: " + startTime);

        if (monitor != null) {
            monitor.onConnectStart(request, System.currentTimeMillis());
        }
        Logger.log("current connect uri = " + url);
        // newWebSocket returns at once; the outcome arrives later through this listener on
        // OkHttp's threads.
        client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                Long endTime = System.currentTimeMillis();
                connectResult = new HandshakeResult.HandshakeBuilder()
                        .setResponse(response)
                        .build();
                long cost = (endTime - startTime);
                Logger.log("WebSocket建立连接耗时：" + cost + "毫秒");
                // The socket is set before bindConnectResult, so it is already usable when the
                // monitor hears of success.
                socket = new WebSocketClient.ConfigBuilder()
                        .setSocket(webSocket)
                        .setConnectionListener(new ConnectionListener() {
                            @Override
                            public void onConnectionLost() {
                                // A later loss only marks the stored result with 410; no state
                                // change or reconnect happens here.
                                connectResult.setStatusCode(410);
                            }
                        })
                        .build();
                Logger.log("onOpen()=>websocket" + socket);
                bindConnectResult(connectResult);
                // Stops any reconnect still pending from an earlier failure.
                cancelTimers();
            }

            @Override
            public void onMessage(WebSocket webSocket, ByteString bytes) {
                try {
                    Logger.log("onMessage()=>bytes：" + bytes);
                    if (monitor != null && bytes != null) {
                        // Frames are decoded only when a monitor is set: meta becomes the tag and
                        // payload the text, both read with the default charset. If decoding
                        // throws, socket.onBinaryMessage is skipped for that frame.
                        WsMessage msg = WsMessage.ADAPTER.decode(bytes);
                        String tag = new String(msg.meta.toByteArray());
                        monitor.onMessage(new String(msg.payload.toByteArray()), tag);
                    }
                    if (socket != null) {
                        socket.onBinaryMessage(bytes);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.log("onMessage()=>e：" + e.getMessage());
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                Logger.log("onMessage()=>text：" + text + "\r\nreceive time：" + System.currentTimeMillis());
                if (monitor != null && text != null) {
                    // The message id is parsed from the text for the monitor before the socket
                    // wrapper handles it.
                    monitor.onMessage(text, ResponseParser.getMsgId(text));
                }
                if (socket != null) {
                    socket.onTextMessage(text);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                Logger.log("onClosing()=>code：" + code + ", reason：" + reason);
                // Answers the peer's close with the normal code 1000.
                webSocket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                // Every completed close, from either side, ends in stop(), so no reconnect follows
                // until start() is called.
                Logger.log("onClosed()=>code：" + code + ", reason：" + reason);
                //关闭
                stop();
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                Logger.log("onFailure()=>exception message：" + t.getMessage() + ", response = " + response);
                connectResult = new HandshakeResult.HandshakeBuilder()
                        .setResponse(response)
                        .build();
                // A failure with no HTTP response is recorded as status 500.
                if (response == null) {
                    connectResult.setStatusCode(500);
                }
                setState(-1);
                if (monitor != null) {
                    monitor.onConnectFailed(connectResult);
                }
                // retryCount is raised before bindConnectResult so the next connect() takes the
                // next URL; with no response, bindConnectResult replaces the -1 above with -2 and
                // calls preReconnect().
                retryCount++;
                bindConnectResult(connectResult);
            }
        });
    }

    /**
     * 检测重连需要开启的定时任务
     */
    private synchronized void preReconnect() {
        Logger.log("preReconn()");
        // The non-short-circuit | gives the same result as || here.
        if (!reconnectEnabled | manuallyClosed) {
            return;
        }
        if (reconnectTimer == null) {
            reconnectTimer = new Timer();
        }
        // Cancelling the old task keeps at most one reconnect pending.
        if (reconnectTask != null) {
            reconnectTask.cancel();
        }
        if (socket != null) {
            socket = null;
        }
        // The task only calls the callback's onReconnect(), not connect(), so without a callback
        // nothing reconnects.
        reconnectTask = new TimerTask() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onReconnect();
                }
            }
        };
        Logger.log("retry reconnetCount = " + retryCount);
        if (monitor != null) {
            monitor.onRetry(retryCount);
            // The monitor still receives later events through the field after it is taken out of
            // the list.
            if (monitors != null) {
                monitors.remove(monitor);
            }
        }
        if (reconnectTimer != null && reconnectTask != null) {
            // Delay in milliseconds: 180 * 1000 = 180000.
            reconnectTimer.schedule(reconnectTask, RECONNECT * 1000);
        }
    }

    @Override
    public synchronized boolean isConnected() {
        // 1 is STATUS_CONNECTED; connecting (2), error (-2) and idle (-1) all return false.
        return state == 1;
    }

    /**
     * Returns every field to its unconnected value. urls gets a new list, so the list passed to
     * setUrls or the builder is left as it is.
     */
    private void reset() {
        retryCount = 0;
        // closeSocket() must run before client and socket are set to null, because it needs both.
        closeSocket();
        cancelTimers();
        // A null list stays null; otherwise connect() finds an empty list and does nothing until
        // setUrls() is called.
        if (urls != null) {
            urls = new ArrayList<>();
        }
        socket = null;
        request = null;
        state = -1;
        manuallyClosed = false;
        client = null;
        token = "";
        url = "";
        instance = null;
    }

    @Override
    public void stop() {
        // manuallyClosed is set after reset(), which clears it; the other order would let a later
        // failure schedule a reconnect.
        reset();
        manuallyClosed = true;
    }

    @Override
    public synchronized String getUrl() {
        return url;
    }

    @Override
    public synchronized int getState() {
        return state;
    }

    @Override
    public WebSocketClient getSocket() {
        return socket;
    }

    @Override
    public synchronized int getRetryCount() {
        return retryCount;
    }

    @Override
    public void addMonitor(ConnectionMonitor monitor) {
        // Replaces the current monitor, so only the latest one gets events; onConnectStart is sent
        // at once with the current request, which is null before the first connect and after
        // reset().
        this.monitor = monitor;
        if (monitors == null) {
            monitors = Collections.synchronizedList(new ArrayList<ConnectionMonitor>());
        }
        this.monitor.onConnectStart(request, System.currentTimeMillis());
        monitors.add(this.monitor);
    }

    @Override
    public void start() {
        //新建或重连情况的判断
        manuallyClosed = false;
        // Clearing manuallyClosed first lets failures after this start schedule reconnects again.
        tryConnect();
    }

    private void tryConnect() {
        int currState = getState();
        // Does nothing while connected (1) or connecting (2).
        if (currState != WebSocketManager.Status.STATUS_CONNECTED &&
                currState != WebSocketManager.Status.STATUS_CONNECTING) {
            setState(WebSocketManager.Status.STATUS_CONNECTING);
            connect();
        }

    }

    @Override
    public synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * Double-checked creation on the class lock: the first builder wins until reset() clears
     * instance.
     */
    public static WebSocketManager getOrCreate(WebSocketManager.WebSocketManagerBuilder builder) {
        if (instance == null) {
            synchronized (WebSocketManager.class) {
                if (instance == null) {
                    instance = new WebSocketManager(builder);
                }
            }
        }
        return instance;
    }

    private void closeSocket() {
        if (client != null) {
            //清除所有请求
            client.dispatcher().cancelAll();
        }
        if (socket != null) {
            // close returns false when the socket is already closing or closed; only then is 1001
            // tried.
            if (!socket.close(1000, "close normal")) {
                socket.close(1001, "close going away");
            }
        }
    }

    private void cancelTimers() {
        if (reconnectTimer != null) {
            // A cancelled Timer cannot be reused, so the field is set to null and preReconnect()
            // creates a new one.
            reconnectTimer.cancel();
            reconnectTimer = null;
        }
        if (reconnectTask != null) {
            reconnectTask.cancel();
            reconnectTask = null;
        }
    }

    @Override
    public void setCallback(ConnectionCallback callback) {
        this.callback = callback;
    }

    /**
     * 重连的时间间隔（秒）
     */
    private static final int RECONNECT = 180;

    /**
     * Header that connect() uses to carry the token.
     */
    public static final String USER_TOKEN = "X-WS-Token";


    /**
     * 处理服务器返回的状态
     */
    private void bindConnectResult(HandshakeResult connectResult) {
        if (connectResult != null) {
            // No response means the socket never opened: state -2 and a reconnect attempt.
            if (connectResult.getResponse() == null) {
                setState(Status.STATUS_CONNECT_ERROR);
                preReconnect();
            } else {
                // dispatch chooses one of the callbacks from the response; success zeroes
                // retryCount, so URL rotation starts over after the next failure.
                connectResult.dispatch(new HandshakeResult.HandshakeCallback() {
                    @Override
                    public void onSwitchingProtocols() {
                        retryCount = 0;
                        setState(Status.STATUS_CONNECTED);
                        //连接成功回调
                        if (monitor != null) {
                            connectResult.setStatusCode(101);
                            monitor.onConnectSuccess(connectResult);
                        }
                    }

                    @Override
                    public void onUnauthorized() {
                        setState(Status.STATUS_CONNECT_ERROR);//401，未授权
                        if (monitor != null) {
                            connectResult.setStatusCode(401);
                            monitor.onConnectFailed(connectResult);
                        }
                        // Unauthorized and error responses both reconnect without changing
                        // retryCount.
                        preReconnect();
                    }

                    @Override
                    public void onError() {
                        setState(Status.STATUS_CONNECT_ERROR);
                        if (monitor != null) {
                            connectResult.setStatusCode(500);
                            monitor.onConnectFailed(connectResult);
                        }
                        preReconnect();
                    }
                });
            }
        }
    }

    /**
     * WebSocket 状态
     */
    public static class Status {
        //已连接
        public static final int STATUS_CONNECTED = 1;
        //连接中
        public static final int STATUS_CONNECTING = 2;
        //连接失败
        public static final int STATUS_CONNECT_ERROR = -2;

    }

    /**
     * Returns null while no socket is open, so callers must check before sending.
     */
    public SendTask newRequest(WsRequest value) {
        if (socket == null) {
            return null;
        } else {
            return new SendTask(this, value);
        }
    }

    @Override
    public void send(SendTask request, JsonWebSocketCallback callback) {
        // The monitor hears of the send only when the task carries a request. Without a socket,
        // request and callback must be non-null: the task gets code 3000 and onError is called.
        if (socket != null) {
            socket.send(request, callback);
            if (monitor != null && request != null && request.getRequest() != null) {
                monitor.onSend(request.getRequest().getMethod(), request.getRequest().getPath(), null, request.getRequest().getToken(), request.getRequest().getBody());
            }
        } else {
            request.setErrorCode(INNER_SOCKET_NULL);
            request.setErrorMessage("websocket is null");
            callback.onError(request, new WebSocktNullException("websocket is null"));

        }
    }

    /**
     * Error code put on a SendTask when send() finds no socket.
     */
    public static final int INNER_SOCKET_NULL = 3000;

    @Override
    public void sendData(String tags, DYWebSocketData content, boolean ack, String tag, JsonWebSocketCallback callback) {

    }

    @Override
    public void sendDataWithParams(String action, String path, Map<String, String> param, DYWebSocketData content, String tag, boolean ack, JsonWebSocketCallback callback) {

    }

    /**
     * Takes effect on the next connect(), where the request is built.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The list is kept by reference; reset() drops it without clearing the caller's list.
     */
    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
