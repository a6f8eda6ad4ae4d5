/*
 * Sends requests over one OkHttp WebSocket and routes replies back to per-request
 * JsonWebSocketCallback handlers. send() records the request and handler. sendRequest() registers
 * the handler and a new ResponseTimer under the request's msgId, then writes either a binary frame
 * or a JSON text frame. Incoming frames pass through onTextMessage or onBinaryMessage, which find
 * the handler by the id carried in the reply, stop and drop its timer, and deliver data or an
 * error, on the main thread when postToMainThread asks for it. A timer that fires first reports a
 * timeout instead, and close() drops all pending handlers.
 */
package websocket;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evmeto.sdk.ws.DYWebSocketData;
import com.evmeto.sdk.ws.DYWebSocketReceiver;
import com.evmeto.sdk.ws.exception.ReceiveFailureException;
import com.evmeto.sdk.ws.exception.ReceiveNullException;
import com.evmeto.sdk.ws.exception.WebSocktWayException;
import com.evmeto.sdk.ws.proto.WsMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.log.Logger;
import app.websocket.JsonWebSocketCallback;
import app.task.SendTask;
import app.connection.ConnectionListener;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * @描述:
 * 1、目前websocket客户端零星的消息传输
 */
public final class WebSocketClient<T1 extends DYWebSocketData, T2> {
    /**
     * request, responseHandler, timeoutTimer and sendTime describe only the most recent send.
     * Replies and failures report against whichever request was sent last.
     */
    public static final String TAG = "DYWebSocket";
    /**
     * Set only from the ConfigBuilder; every send, close and cancel goes through it.
     */
    public WebSocket socket;
    public SendTask request;// 发送请求的参数信息
    public JsonWebSocketCallback<T2> responseHandler;// 发送请求的回调
    public Map<String, String> headers;
    public String url;
    public String token;
    public String msgId;
    public T1 data;
    public String subProtocol;
    public Class<T2> responseType;
    /**
     * Built on the main Looper, so the client can be constructed on any thread and still repost
     * callbacks to the main thread.
     */
    public Handler mainHandler;
    public boolean postToMainThread;// 是否分配到主线程
    /**
     * Replaced by every createInstance call, so it refers to the most recently built client.
     */
    public static WebSocketClient instance;
    public ResponseTimer timeoutTimer;
    /**
     * Set just before encoding. Both reply paths log their elapsed time against it, so with
     * overlapping sends the figure counts from the latest send.
     */
    public long sendTime;

    public ConnectionListener connectionListener;// 与socket相关的主动回调（主动回调相对socket的回调），目前用于通知socket超时

    /**
     * Handlers keyed by msgId. Filled only by sends with a non-null msgId, emptied one entry at a
     * time as matching replies are handled, and cleared by close.
     */
    public ConcurrentHashMap<String, JsonWebSocketCallback> pendingHandlers = new ConcurrentHashMap<>();
    /**
     * Timers keyed by the same msgId. A matching reply removes and stops its timer so it cannot
     * fire afterwards.
     */
    public ConcurrentHashMap<String, ResponseTimer> pendingTimers = new ConcurrentHashMap<>();
    // 待超时处理的请求集合
    public ConcurrentHashMap<SendTask, JsonWebSocketCallback> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Synchronized on the class so concurrent builds cannot interleave; each call replaces the
     * shared instance.
     */
    public synchronized static WebSocketClient createInstance(
            WebSocketClient.ConfigBuilder config) {
        instance = new WebSocketClient(config);
        return instance;
    }

    public WebSocketClient(WebSocketClient.ConfigBuilder builder) {
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.socket = builder.socket;
        this.postToMainThread = builder.postToMainThread;
        this.connectionListener = builder.connectionListener;
    }

    /**
     * Both this method and ConfigBuilder.build end in createInstance, so every client built
     * through them becomes the shared instance. Calling the constructor directly does not.
     */
    public static WebSocketClient create(WebSocketClient.ConfigBuilder builder) {
        return WebSocketClient.createInstance(builder);
    }

    public static class ConfigBuilder {
        public WebSocket socket;
        public boolean postToMainThread;// 是否分配到主线程
        public ConnectionListener connectionListener;

        public ConfigBuilder() {

        }

        public ConfigBuilder setSocket(WebSocket socket) {
            this.socket = socket;
            return this;
        }

        public ConfigBuilder setPostToMainThread(boolean postToMainThread) {
            this.postToMainThread = postToMainThread;
            return this;
        }

        public ConfigBuilder setConnectionListener(ConnectionListener connectionListener) {
            this.connectionListener = connectionListener;
            return this;
        }

        public WebSocketClient build() {
            return WebSocketClient.create(this);
        }
    }


    /**
     * 发消息
     */
    public void send(SendTask request, JsonWebSocketCallback<T2> responseHandler) {
        // Both fields are overwritten before sending, so from here on null frames and parser
        // failures report against this request and handler. The boolean from sendRequest is
        // dropped, so a request rejected by its checks produces no callback.
        this.request = request;
        this.responseHandler = responseHandler;
        sendRequest();
    }

    /**
     * 控制发送
     */
    private boolean sendRequest() {
        // Used only for the log line that measures the time from entry to sending.
        Long sendRequestStartTime = System.currentTimeMillis();

        // These checks return false before anything is registered or any timer is started; for
        // example, a request with an empty token is never queued.
        if (this.request == null) {
            return false;
        }

        if (this.request.getRequestInfo() == null) {
            return false;
        }

        if (TextUtils.isEmpty(this.request.getRequestInfo().getUrl())) {
            return false;
        }

        if (TextUtils.isEmpty(this.request.getRequestInfo().getToken())) {
            return false;
        }

        // A null msgId skips the handler and timer maps, so no reply can be matched to such a
        // send. Its handler is reached only by the timeout or by the error paths that use the
        // latest request.
        this.pendingRequests.put(this.request, this.responseHandler);
        if (this.request.getRequestInfo().getMsgId() != null) {
            this.pendingHandlers.put(this.request.getRequestInfo().getMsgId(), this.responseHandler);
        }
        final ResponseTimer timer = new ResponseTimer();
        // Captured locally so the timeout goes to this send's handler even after a later send
        // replaces responseHandler.
        final JsonWebSocketCallback<T2> timeoutHandler = this.responseHandler;
        timeoutTimer = timer;
        if (this.request.getRequestInfo().getMsgId() != null) {
            this.pendingTimers.put(this.request.getRequestInfo().getMsgId(), timer);
        }
        // Configured before start, because onTimeout reads the request and listener set here.
        timeoutTimer.configure(this.request,
                new ResponseTimer.TimeoutListener() {
                    @Override
                    public void onTimeout(final SendTask request) {
                        // The SendTask passed back is the one this send configured, so only its
                        // own entry is removed.
                        pendingRequests.remove(request);
                        Logger.log(" 超时删除 ：" + request.getRequestInfo().getMsgId());
                        // On the main thread the error is delivered directly. Off it, as on the
                        // timer's thread, it is posted to the main thread.
                        // postToMainThread is not consulted here.
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            request.setErrorCode(WsConstants.TimeoutValues.StatusCodes.TIMEOUT);
                            request.setErrorMessage(WsConstants.TimeoutValues.ErrorMessages.RECEIVE_TIMEOUT);
                            timeoutHandler.onError(request, new ReceiveNullException(WsConstants.TimeoutValues.ErrorMessages.RECEIVE_TIMEOUT));
                        } else {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    request.setErrorCode(WsConstants.TimeoutValues.StatusCodes.TIMEOUT);
                                    request.setErrorMessage(WsConstants.TimeoutValues.ErrorMessages.RECEIVE_TIMEOUT);
                                    timeoutHandler.onError(request, new ReceiveNullException(WsConstants.TimeoutValues.ErrorMessages.RECEIVE_TIMEOUT));
                                }
                            });
                        }

                        // stop acts on this send's own timer, not the field.
                        timer.stop();
                        // Skipped when the builder supplied no connection listener.
                        if (connectionListener != null) {
                            connectionListener.onTimeout();
                        }

                        Logger.log("超时停止" + request.getRequestInfo().getMsgId());

                    }
                });
        // Started before encoding and socket.send, so encoding time counts toward the 2000 ms
        // window.
        timeoutTimer.start();

        this.sendTime = System.currentTimeMillis();

        String protocolType = this.request.getRequestInfo().getProtocolType();

        // The comparison is exact and case-sensitive. Any other protocol type returns false with
        // the handler and timer already registered, so the caller later gets the timeout error.
        switch (protocolType) {
            case "PB":
                // The binary frame carries the token, msgId and data but not the URL, which only
                // the JSON form includes.
                ByteString result = RequestEncoder.encodeFrame(this.request.getRequestInfo().getToken(), this.request.getRequestInfo().getMsgId(), null, this.request.getRequestInfo().getData());

                Logger.log(" 调用到发送请求耗时：" + (sendTime - sendRequestStartTime) + "毫秒");

                // OkHttp returns false when the frame cannot be queued, for instance once the
                // socket is closing; the response timer keeps running in that case.
                return socket.send(ByteString.of(result.toByteArray()));
            case "JSON":
                String result2 = RequestEncoder.buildRawRequest(this.request.getRequestInfo().getUrl(), this.request.getRequestInfo().getToken(),
                        this.request.getRequestInfo().getMsgId(), null, this.request.getRequestInfo().getData());

                Logger.log(" 调用到发送请求耗时：" + (sendTime - sendRequestStartTime) + "毫秒");

                return socket.send(result2);
        }

        return false;
    }


    /**
     * 消息回传
     *
     * @param text
     */
    public void onTextMessage(String text) {
        // Elapsed time is measured from the latest send, whichever request this reply answers.
        Logger.log("发送请求到响应耗时：" + (Long.valueOf(System.currentTimeMillis()) - this.sendTime) + "毫秒");

        // A null frame reports 600 RECEIVE_NULL to the latest handler, and pending timers are left
        // running.
        if (text == null) {
            request.setErrorCode(WsConstants.TimeoutValues.StatusCodes.NULL_RESPONSE);
            request.setErrorMessage(WsConstants.TimeoutValues.ErrorMessages.RECEIVE_NULL);
            responseHandler.onError(request, new ReceiveNullException(WsConstants.TimeoutValues.ErrorMessages.RECEIVE_NULL));
            return;
        }
        final Long request_start = System.currentTimeMillis();
        // The parser splits the frame into payload and header arrays, and header[1] is used as the
        // message id. Parse failures come back through onFailure.
        ResponseParser.dispatch(text, new ProtocolCallback() {
            @Override
            public void onMessage(String[] payload, String[] header) {
                // A linear search for the entry whose key equals header[1]. Keys are unique, so at
                // most one entry is handled, and the break ends the loop.
                for (Map.Entry entry : pendingHandlers.entrySet()) {
                    if (!((String) entry.getKey()).equals(header[1])) {
                        continue;
                    }
                    // Removing and stopping the timer first keeps it from firing a timeout for a
                    // request that has been answered.
                    pendingTimers.remove(header[1]).stop();
                    final JsonWebSocketCallback callback =
                            pendingHandlers.get(header[1]);
                    // The last payload element is the body; the handler's createReceiver turns it
                    // into a receiver with error, msg and data.
                    final DYWebSocketReceiver receiver = callback.createReceiver(
                            payload[payload.length - 1]);
                    Logger.log("协议解析耗时：" + (Long.valueOf(System.currentTimeMillis()) - request_start) + "毫秒");
                    if (receiver != null) {
                        final Long login_room = System.currentTimeMillis();
                        // Error 0 means success, and a success with null data calls nothing at
                        // all.
                        if (receiver.error == 0) {
                            final Object data = receiver.data;
                            // Reposted only when postToMainThread is set and the current thread is
                            // not the main one; otherwise the callback runs synchronously on this
                            // thread.
                            if (postToMainThread && Looper.myLooper() != Looper.getMainLooper()) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (data != null) {
                                            Long login_room1 = System.currentTimeMillis();
                                            callback.onMessage(request, data);
                                            Logger.log("线程切换的耗时：" + (login_room1 - login_room) + "毫秒");
                                        }

                                    }
                                });
                            } else {
                                if (data != null) {
                                    callback.onMessage(request, data);
                                    Logger.log("回调给UI耗时" + (System.currentTimeMillis() - login_room) + "毫秒");
                                }
                            }
                        } else {
                            if (postToMainThread && Looper.myLooper() != Looper.getMainLooper()) {
                                Logger.log("thread change start time：" + login_room);
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Long login_room1 = System.currentTimeMillis();
                                        Logger.log("线程切换的耗时：" + (login_room1 - login_room) + "毫秒");
                                        Logger.log("thread change end time：" + login_room1);
                                        // The error code and message are written inside the
                                        // runnable, right before onError runs on the main thread.
                                        request.setErrorCode(receiver.error);
                                        request.setErrorMessage(receiver.msg);
                                        callback.onError(request, new ReceiveNullException(receiver.msg));
                                    }
                                });

                            } else {
                                request.setErrorCode(receiver.error);
                                request.setErrorMessage(receiver.msg);
                                callback.onError(request, new ReceiveNullException(receiver.msg));
                            }
                        }
                    } else {
                        // A null receiver is reported as 600 RECEIVE_NULL to the matched handler.
                        request.setErrorCode(WsConstants.TimeoutValues.StatusCodes.NULL_RESPONSE);
                        request.setErrorMessage(WsConstants.TimeoutValues.ErrorMessages.RECEIVE_NULL);
                        callback.onError(request, new ReceiveNullException(WsConstants.TimeoutValues.ErrorMessages.RECEIVE_NULL));
                    }
                    // Removed whatever the outcome, and before any posted callback runs, so a
                    // second reply with the same id finds no handler.
                    pendingHandlers.remove(header[1]);
                    break;
                }
            }

            @Override
            public void onFailure(int code, String message, Throwable t) {
                // Parser failures carry the parser's own code and message, go to the latest
                // request and handler, and have their cause wrapped in a new Exception.
                request.setErrorCode(code);
                request.setErrorMessage(message);
                responseHandler.onError(request, new Exception(t));
            }
        });
    }

    /**
     * 二进制消息回传
     *
     * @param bytes
     */
    public void onBinaryMessage(ByteString bytes) {

        Logger.log("发送请求到响应耗时：" + (Long.valueOf(System.currentTimeMillis()) - this.sendTime) + "毫秒");

        // Handled as in onTextMessage: 600 RECEIVE_NULL goes to the latest handler.
        if (bytes == null) {
            request.setErrorCode(WsConstants.TimeoutValues.StatusCodes.NULL_RESPONSE);
            request.setErrorMessage(WsConstants.TimeoutValues.ErrorMessages.RECEIVE_NULL);
            responseHandler.onError(request, new ReceiveNullException(WsConstants.TimeoutValues.ErrorMessages.RECEIVE_NULL));
            return;
        }
        final Long request_start = System.currentTimeMillis();
        try {

            // Malformed bytes throw here and end in the catch below.
            WsMessage wsMessage = WsMessage.ADAPTER.a(bytes);

            // The meta bytes are decoded with the platform default charset. connId is the msgId
            // the request was sent with, and keys its entry in pendingHandlers.
            final String connId = new String(wsMessage.meta.toByteArray());

            // Matching uses the id carried in the frame, as for text replies, so a binary reply
            // resolves the request it answers even after a later send.
            for (Map.Entry<String, JsonWebSocketCallback> entry : pendingHandlers.entrySet()) {
                if (!entry.getKey().equals(connId)) {
                    continue;
                }
                pendingTimers.remove(connId).stop();
                final JsonWebSocketCallback callback =
                        pendingHandlers.get(connId);

                // status_code can be null, and Integer.valueOf(200).equals treats null like any
                // other non-200 value. So 200 proceeds, while 500 or a missing code takes the
                // error branch.
                final Integer statusCode = wsMessage.status_code;
                final Long request_receive = System.currentTimeMillis();

                if (!Integer.valueOf(200).equals(statusCode)) {

                    if (postToMainThread && Looper.myLooper() != Looper.getMainLooper()) {

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Long login_room1 = System.currentTimeMillis();
                                // Only the error code is set on this path; the message keeps
                                // whatever the request already held.
                                request.setErrorCode(statusCode);
                                callback.onError(request, new WebSocktWayException(WsConstants.TimeoutValues.ErrorMessages.WAY_EXCEPTION));
                                Logger.log("线程切换的耗时：" + (login_room1 - request_receive) + "毫秒");
                            }
                        });
                    } else {
                        request.setErrorCode(statusCode);
                        callback.onError(request, new WebSocktWayException(WsConstants.TimeoutValues.ErrorMessages.WAY_EXCEPTION));
                        Logger.log("回调给UI耗时" + (System.currentTimeMillis() - request_receive) + "毫秒");
                    }

                    Logger.log("WebSocket'way exception，statusCode = " + statusCode);
                    // Returns at once, so no later entry is scanned.
                    return;
                }

                // The payload bytes are decoded with the platform default charset, as the meta
                // bytes are.
                String str_data = new String(wsMessage.payload.toByteArray());

                Logger.log(" response = " + str_data);
                final DYWebSocketReceiver receiver = callback.createReceiver(str_data);

                Logger.log("协议解析耗时：" + (Long.valueOf(System.currentTimeMillis()) - request_start) + "毫秒");

                if (receiver != null) {
                    final Long login_room = System.currentTimeMillis();
                    final Object data = receiver.data;
                    // Unlike the text path, receiver.error and msg are copied onto the request,
                    // and onMessage is called whatever the error value is and even when data is
                    // null.
                    if (postToMainThread && Looper.myLooper() != Looper.getMainLooper()) {

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Long login_room1 = System.currentTimeMillis();
                                request.setErrorCode(receiver.error);
                                request.setErrorMessage(receiver.msg);
                                callback.onMessage(request, data);
                                Logger.log("线程切换的耗时：" + (login_room1 - login_room) + "毫秒");
                            }
                        });
                    } else {
                        request.setErrorCode(receiver.error);
                        request.setErrorMessage(receiver.msg);
                        callback.onMessage(request, data);
                        Logger.log("回调给UI耗时" + (System.currentTimeMillis() - login_room) + "毫秒");
                    }

                } else {
                    // A null receiver becomes 600 RECEIVE_NULL for the matched handler.
                    request.setErrorCode(WsConstants.TimeoutValues.StatusCodes.NULL_RESPONSE);
                    request.setErrorMessage(WsConstants.TimeoutValues.ErrorMessages.RECEIVE_NULL);
                    callback.onError(request, new ReceiveNullException(WsConstants.TimeoutValues.ErrorMessages.RECEIVE_NULL));
                }
                pendingHandlers.remove(connId);
                break;
            }

        } catch (Exception e) {
            // Any exception from decoding, or from a callback run synchronously on this thread,
            // ends here and reaches the latest handler as 400 REQUEST_FAILURE. Callbacks already
            // posted to the main thread are outside this try.
            e.printStackTrace();
            Logger.log("协议解析异常，耗时：" + (Long.valueOf(System.currentTimeMillis()) - request_start) + "毫秒");
            request.setErrorCode(WsConstants.TimeoutValues.StatusCodes.BAD_REQUEST);
            request.setErrorMessage(WsConstants.TimeoutValues.ErrorMessages.REQUEST_FAILURE);
            responseHandler.onError(request, new ReceiveFailureException(WsConstants.TimeoutValues.ErrorMessages.REQUEST_FAILURE));
        }

    }

    /**
     * ResponseParser.dispatch reports through this interface: onMessage gets the split payload and
     * header of a text frame, and onFailure gets a code, message and cause when parsing fails.
     */
    public interface ProtocolCallback {

        void onMessage(String[] payload, String[] header);

        void onFailure(int code, String message, Throwable t);
    }

    /**
     * pendingHandlers is cleared before the close, so replies arriving during the close handshake
     * match nothing and are dropped; pending timers are not stopped and can still fire. The result
     * is OkHttp's, which is false when a close had already started or the socket was cancelled.
     */
    public boolean close(final int code, @Nullable String reason) {
        if (pendingHandlers != null) {
            pendingHandlers.clear();
        }
        boolean result = socket.close(code, reason);
        return result;
    }

    /**
     * Releases the socket at once, without the close handshake and without touching the pending
     * maps or timers.
     */
    public void cancel() {
        socket.cancel();
    }


    /**
     * 旧的发送接口，方法体为空
     */
    @Deprecated
    public void sendLegacy(final String url, final String token, final Map<String, String> headers, final String msgId, final T1 data, final String requestId,
                           final boolean postToMainThread, final JsonWebSocketCallback<T2> handler) {
    }

}
