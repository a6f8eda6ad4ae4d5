/*
 * Sends requests described by a DYWebSocketCall over an OkHttp WebSocket and delivers each reply
 * to the callback registered for its request id. doSend validates the request, stores the callback
 * and a started DYWebSocketTimerWatch under String.valueOf(requestId), then serialises the request
 * as protobuf bytes or JSON text according to its data type. The two receive handlers take the id
 * from a reply, stop and drop that id's watch, let the matched callback parse the body, and call
 * onSuccess or onFailure. They post to the main thread when threadSwitch is set and the current
 * thread is another. A reply that does not arrive in time produces code 410 from the watch.
 */
package com.evmeto.sdk.ws;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.Nullable;
import android.text.TextUtils;

import com.evmeto.sdk.net.business.DyNetworkBusinessManager;
import com.evmeto.sdk.ws.call.DYWebSocketCall;
import com.evmeto.sdk.ws.callback.DYWebSocketReceiveCallback;
import com.evmeto.sdk.ws.exception.ReceiveFailureException;
import com.evmeto.sdk.ws.exception.ReceiveNullException;
import com.evmeto.sdk.ws.exception.WebSocktWayException;
import com.evmeto.sdk.ws.listener.ISendTimeoutListener;
import com.evmeto.sdk.ws.proto.WsMessage;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Wraps one OkHttp WebSocket and tracks the latest request through the fields call and
 * receiveCallback. Text replies are matched to callbacks by X-WS-Msg-Id and binary replies by the
 * id in their meta. Each build() replaces the shared static instance.
 */
public final class DYWebSocket<T1 extends DYWebSocketData, T2> {

    private static final String TAG = "DYWebSocket";

    private String protocol;

    private String url;
    private String key;
    private Map<String, String> headers;

    private T1 requestData;
    private String requestName;

    /**
     * Most recently created watch; each doSend overwrites it, while the watch for each request is
     * looked up in watchesByMsgId.
     */
    private DYWebSocketTimerWatch timerWatch;
    private Class<T2> responseClass;
    /**
     * Set in doSend once the watch is running. Both receive handlers log the time since it, so
     * with several requests in flight the figure is measured from the latest send.
     */
    private long sendTime;

    /**
     * Supplied by the Builder; sending, close and cancel all go through this socket, so build()
     * needs setWebSocket before any of them are used.
     */
    private WebSocket webSocket;

    /**
     * Latest call passed to send. Failures that cannot be tied to a message id (null reply, parse
     * error, decode exception) write their code and message here.
     */
    private DYWebSocketCall call;
    private static DYWebSocket instance;

    /**
     * When true, result callbacks for replies handled off the main thread are posted to
     * mainHandler; when false they run on the thread that delivered the reply. The timeout path
     * decides by thread alone and ignores this flag.
     */
    private boolean threadSwitch;
    /**
     * Optional; invoked on the watchdog thread after each timeout, once the failure has been
     * delivered or posted.
     */
    private ISendTimeoutListener sendTimeoutListener;

    /**
     * Maps String.valueOf(requestId) to its callback. A reply whose id is not a key here is
     * ignored, and requests with a null id never get an entry. Entries are removed after their
     * reply is handled, and close drops them all.
     */
    private ConcurrentHashMap<String, DYWebSocketReceiveCallback> callbacksByMsgId = new ConcurrentHashMap<>();
    /**
     * Same keys as callbacksByMsgId; a matching reply removes and stops the watch so its timeout
     * does not fire as well.
     */
    private ConcurrentHashMap<String, DYWebSocketTimerWatch> watchesByMsgId = new ConcurrentHashMap<>();
    /**
     * Keyed by the call object itself; an entry is added on every send that passes validation and
     * removed when that call times out.
     */
    private ConcurrentHashMap<DYWebSocketCall, DYWebSocketReceiveCallback> callbacksByCall = new ConcurrentHashMap<>();
    /**
     * Latest callback passed to send; it receives the same unmatched failures as the call field.
     * Matched replies use the callback from callbacksByMsgId instead.
     */
    private DYWebSocketReceiveCallback<T2> receiveCallback;

    /**
     * Bound to the main looper, so posted runnables run on the Android main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Fields left unset keep Java defaults: no socket, threadSwitch false and no timeout listener.
     */
    public static class Builder {

        WebSocket webSocket;
        boolean threadSwitch;
        ISendTimeoutListener sendTimeoutListener;

        public Builder setWebSocket(WebSocket webSocket) {
            this.webSocket = webSocket;
            return this;
        }

        public Builder setThreadSwitch(boolean threadSwitch) {
            this.threadSwitch = threadSwitch;
            return this;
        }

        public Builder setSendTimeoutListener(ISendTimeoutListener sendTimeout) {
            this.sendTimeoutListener = sendTimeout;
            return this;
        }

        public DYWebSocket build() {
            return DYWebSocket.create(this);
        }
    }

    private DYWebSocket(Builder builder) {

        this.webSocket = builder.webSocket;
        this.threadSwitch = builder.threadSwitch;
        this.sendTimeoutListener = builder.sendTimeoutListener;
    }

    /**
     * Synchronized on the class, so concurrent builds cannot interleave the assignment; instance
     * holds whichever object was created last.
     */
    private synchronized static DYWebSocket create(Builder builder) {
        instance = new DYWebSocket(builder);
        return instance;
    }

    /**
     * Only the latest call and callback are kept in fields. Reply handlers read these fields, so a
     * later send changes where an earlier reply's code and message are written.
     */
    public void send(DYWebSocketCall call, DYWebSocketReceiveCallback<T2> receiveCallback) {
        this.call = call;
        this.receiveCallback = receiveCallback;
        doSend();
    }

    /**
     * Returns false without sending or registering anything when the call, its request, host or
     * path is missing. Otherwise the callback is registered and the timer started before
     * serialisation, and the result is webSocket.send's return value, or false for an unknown data
     * type.
     */
    private boolean doSend() {

        // Taken before validation so the logged duration covers validation, registration and timer
        // start up to sendTime.
        Long startSendTime = System.currentTimeMillis();

        if (call == null) {
            return false;
        }

        if (call.getRequest() == null) {
            return false;
        }

        if (TextUtils.isEmpty(call.getRequest().getHost())) {
            return false;
        }

        if (TextUtils.isEmpty(call.getRequest().getPath())) {
            return false;
        }

        // Example: a request id of 42 is stored under the key "42", which a reply must carry
        // exactly to be matched.
        callbacksByCall.put(call, receiveCallback);
        if (call.getRequest().getRequestId() != null) {
            callbacksByMsgId.put(String.valueOf(call.getRequest().getRequestId()), receiveCallback);
        }

        // Reports a timeout to the callback if no response arrives in time
        final DYWebSocketTimerWatch watch = new DYWebSocketTimerWatch();
        // Captured now because a later send overwrites the receiveCallback field; the timeout must
        // report to the callback of this request.
        final DYWebSocketReceiveCallback<T2> timeoutCallback = receiveCallback;
        timerWatch = watch;
        if (call.getRequest().getRequestId() != null) {
            watchesByMsgId.put(String.valueOf(call.getRequest().getRequestId()), watch);
        }
        // When reached from Watchdog, onTimeout runs on its daemon thread, which has no looper, so
        // the else branch posts the failure to the main thread.
        timerWatch.watch(call, new DYWebSocketTimerWatch.TimeOutListener() {
            @Override
            public void onTimeout(final DYWebSocketCall call) {
                callbacksByCall.remove(call);

                DyNetworkBusinessManager.notifyLogUpload(" 超时删除 ：" + call.getRequest().getRequestId());

                if (Looper.myLooper() == Looper.getMainLooper()) {
                    // Code 410 with a ReceiveNullException marks a timeout, distinct from 600 for
                    // an empty reply.
                    call.setCode(410);
                    call.setMsg("receive timeout");
                    timeoutCallback.onFailure(call,
                            new ReceiveNullException("receive timeout"));
                } else {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            call.setCode(410);
                            call.setMsg("receive timeout");
                            timeoutCallback.onFailure(call,
                                    new ReceiveNullException("receive timeout"));
                        }
                    });
                }
                // The watchdog has already fired here; stop only marks the watchdog stopped and
                // this watch inactive again.
                watch.stop();
                if (sendTimeoutListener != null) {
                    sendTimeoutListener.onSendTimeout();
                }

                DyNetworkBusinessManager.notifyLogUpload("超时停止" + call.getRequest().getRequestId());
            }
        }).start();

        sendTime = System.currentTimeMillis();

        // PB builds a protobuf frame from path, id and params; JSON builds a text frame that also
        // carries the host. Any other value sends nothing and returns false, yet the watch is
        // already running, so the callback still gets the 410 timeout about two seconds later.
        String dataType = call.getRequest().getDataType();
        boolean sent;

        switch (dataType) {
            case "PB":
                ByteString byteString = SendParse.buildPb(call.getRequest().getPath(), call.getRequest().getRequestId(),
                        null, call.getRequest().getParams());
                DyNetworkBusinessManager.notifyLogUpload(" 调用到发送请求耗时：" + ((Long) sendTime - startSendTime) + "毫秒");
                // OkHttp's send returns false when it does not enqueue the frame, for example once
                // the socket is closing or closed.
                sent = webSocket.send(ByteString.of(byteString.toByteArray()));
                break;

            case "JSON":
                String str = SendParse.buildJson(call.getRequest().getHost(),
                        call.getRequest().getPath(), call.getRequest().getRequestId(), null, call.getRequest().getParams());
                DyNetworkBusinessManager.notifyLogUpload(" 调用到发送请求耗时：" + ((Long) sendTime - startSendTime) + "毫秒");
                sent = webSocket.send(str);
                break;

            default:
                sent = false;
                break;
        }
        return sent;
    }

    /**
     * Handles a text reply. A null reply fails the latest call with code 600; otherwise
     * ReceiveParse.parse calls the listener below synchronously, on this thread, before this
     * method returns.
     */
    public void onTextReceived(String response) {

        DyNetworkBusinessManager.notifyLogUpload("发送请求到响应耗时："
                + ((Long) System.currentTimeMillis() - sendTime) + "毫秒");

        if (response == null) {
            call.setCode(600);
            call.setMsg("receive is null");

            receiveCallback.onFailure(call,
                    new ReceiveNullException("receive is null"));
        } else {
            final Long parseStartTime = System.currentTimeMillis();


            ReceiveParse.parse(response, new IParseListener() {

                @Override
                public void onParsed(String[] data,
                                                String[] msgId) {
                    Long receiveStartTime = 0L;

                    // At most one entry is handled, then the loop breaks. If no key equals the
                    // reply's id, the reply is dropped and that request is left to its timeout.
                    for (Map.Entry<String, DYWebSocketReceiveCallback> entry : callbacksByMsgId.entrySet()) {
                        // msgId[1] is everything after the colon and is compared exactly: a header
                        // X-WS-Msg-Id:42 yields "42" and matches, while X-WS-Msg-Id: 42 yields "
                        // 42" and matches nothing.
                        if (entry.getKey().equals(msgId[1])){
                            // Stopped first so the two-second timeout cannot also report this
                            // request.
                            watchesByMsgId.remove(msgId[1]).stop();

                            // Shadows the field: from here receiveCallback is the callback
                            // registered for this id, while call is still the latest call from
                            // send.
                            final DYWebSocketReceiveCallback receiveCallback = callbacksByMsgId.get(msgId[1]);

                            // The body is the last line of the response
                            final DYWebSocketReceiver receiver = receiveCallback.parse(data[data.length - 1]);

                            DyNetworkBusinessManager.notifyLogUpload("协议解析耗时："
                                    + ((Long) System.currentTimeMillis() - parseStartTime) + "毫秒");

                            if (receiver == null) {
                                call.setCode(600);
                                call.setMsg("receive is null");
                                receiveCallback.onFailure(call,
                                        new ReceiveNullException("receive is null"));
                            } else {

                                receiveStartTime = System.currentTimeMillis();

                                // An error value of 0 means success. A success with null data
                                // calls neither onSuccess nor onFailure.
                                if (receiver.error == 0) {

                                    final Object object = receiver.data;

                                    // Posts only when asked to switch and not already on the main
                                    // thread; otherwise the callback runs inline on the current
                                    // thread.
                                    if (threadSwitch && Looper.myLooper() != Looper.getMainLooper()) {

                                        // Copied into a final local because receiveStartTime is
                                        // reassigned and so cannot be captured by the anonymous
                                        // Runnable.
                                        final Long finalStartTime = receiveStartTime;

                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (object != null) {
                                                    Long receiveEndTime = System.currentTimeMillis();
                                                    receiveCallback.onSuccess(call,
                                                            object);
                                                    DyNetworkBusinessManager.notifyLogUpload("线程切换的耗时：" + (receiveEndTime - finalStartTime) + "毫秒");
                                                }
                                            }
                                        });
                                    } else {
                                        if (object != null) {
                                            receiveCallback.onSuccess(call,
                                                    object);

                                            DyNetworkBusinessManager.notifyLogUpload("回调给UI耗时" + (System.currentTimeMillis() - receiveStartTime) + "毫秒");
                                        }
                                    }
                                } else {
                                    // Any nonzero error is reported with the server's code and
                                    // message, wrapped in a ReceiveNullException.
                                    if (threadSwitch && Looper.myLooper() != Looper.getMainLooper()) {

                                        DyNetworkBusinessManager.notifyLogUpload("thread change start time：" + receiveStartTime);

                                        final Long finalReceiveStartTime = receiveStartTime;
                                        mainHandler.post(new Runnable() {
                                            @Override
                                            public void run() {

                                                Long receiveEndTime = System.currentTimeMillis();

                                                DyNetworkBusinessManager.notifyLogUpload("线程切换的耗时：" + (receiveEndTime - finalReceiveStartTime) + "毫秒");
                                                DyNetworkBusinessManager.notifyLogUpload("thread change end time：" + receiveEndTime);

                                                call.setCode(receiver.error);
                                                call.setMsg(receiver.msg);
                                                receiveCallback.onFailure(call,
                                                        new ReceiveNullException(receiver.msg));
                                            }
                                        });
                                    } else {
                                        call.setCode(receiver.error);
                                        call.setMsg(receiver.msg);
                                        receiveCallback.onFailure(call,
                                                new ReceiveNullException(receiver.msg));
                                    }
                                }
                            }

                            // Removed after dispatch; posted runnables hold their own reference to
                            // the callback, so they still run.
                            callbacksByMsgId.remove(msgId[1]);
                            break;
                        }
                    }
                }

                // Parse failures carry codes from ReceiveParse (601 malformed, 400, 404, 700
                // other) and go to the latest call and the field callback, since no id was
                // matched.
                @Override
                public void onFailure(int errorCode, String errorMsg,
                                      Throwable tr) {
                    call.setCode(errorCode);
                    call.setMsg(errorMsg);
                    receiveCallback.onFailure(call,
                            new Exception(tr));
                }
            });
        }
    }

    /**
     * Handles binary replies. Matching is by the message id carried in the meta, as for text
     * replies.
     */
    public void onBinaryReceived(ByteString bytes) {

        DyNetworkBusinessManager.notifyLogUpload("发送请求到响应耗时："
                + ((Long) System.currentTimeMillis() - sendTime) + "毫秒");

        // A null frame fails the latest call with code 600, as in the text path.
        if (bytes == null) {
            call.setCode(600);
            call.setMsg("receive is null");
            receiveCallback.onFailure(call,
                    new ReceiveNullException("receive is null"));
        } else {

            Long parseStartTime = System.currentTimeMillis();

            try {
                // Decoding errors are caught below and reported as code 400.
                WsMessage wsMessage = WsMessage.ADAPTER.decode(bytes);
                // Decoded with the platform default charset and used to find, then remove, the
                // entry in callbacksByMsgId.
                String msgId = new String(wsMessage.meta.toByteArray());

                // As in the text path, only the first entry whose key equals the meta id is
                // handled, and a reply with no matching key is ignored.
                for(Map.Entry<String, DYWebSocketReceiveCallback> entry : callbacksByMsgId.entrySet()) {
                    if (entry.getKey().equals(msgId)) {
                        watchesByMsgId.remove(msgId).stop();

                        final DYWebSocketReceiveCallback receiveCallback = callbacksByMsgId.get(msgId);

                        // A null status code counts as non-200 because the comparison is
                        // Integer.valueOf(200).equals(statusCode).
                        final Integer statusCode = wsMessage.status_code;

                        final Long receiveStartTime = System.currentTimeMillis();

                        // Any status other than 200 fails with WebSocktWayException without
                        // parsing the payload; only the code is set on the call, so its message
                        // keeps its previous value.
                        if (!Integer.valueOf(200).equals(statusCode)) {
                            if (threadSwitch && Looper.myLooper() != Looper.getMainLooper()) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        Long receiveEndTime = System.currentTimeMillis();

                                        call.setCode(statusCode);
                                        receiveCallback.onFailure(call,
                                                new WebSocktWayException("websocket way exception"));

                                        DyNetworkBusinessManager.notifyLogUpload("线程切换的耗时：" + (receiveEndTime - receiveStartTime) + "毫秒");
                                    }
                                });
                            } else {
                                call.setCode(statusCode);
                                receiveCallback.onFailure(call,
                                        new WebSocktWayException("websocket way exception"));

                                DyNetworkBusinessManager.notifyLogUpload("回调给UI耗时" + (System.currentTimeMillis() - receiveStartTime)
                                        + "毫秒");
                            }

                            DyNetworkBusinessManager.notifyLogUpload("WebSocket'way exception，statusCode = " + statusCode);
                            return;
                        }

                        // The payload, like the meta, is turned into text with the platform
                        // default charset.
                        String result = new String(wsMessage.payload.toByteArray());

                        DyNetworkBusinessManager.notifyLogUpload(" response = " + result);

                        final DYWebSocketReceiver receiver = receiveCallback.parse(result);

                        DyNetworkBusinessManager.notifyLogUpload("协议解析耗时："
                                + ((Long) System.currentTimeMillis() - parseStartTime) + "毫秒");

                        if (receiver == null) {
                            call.setCode(600);
                            call.setMsg("receive is null");
                            receiveCallback.onFailure(call,
                                    new ReceiveNullException("receive is null"));
                        } else {

                            final Long receiveStartTimeS = System.currentTimeMillis();

                            // Unlike the text path, onSuccess is called whatever receiver.error is
                            // and even when data is null, and the call first gets the receiver's
                            // code and message.
                            final Object object = receiver.data;

                            if (threadSwitch && Looper.myLooper() != Looper.getMainLooper()) {

                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {

                                        Long receiveEndTime = System.currentTimeMillis();

                                        call.setCode(receiver.error);
                                        call.setMsg(receiver.msg);
                                        receiveCallback.onSuccess(call,
                                                object);
                                        DyNetworkBusinessManager.notifyLogUpload("线程切换的耗时：" + (receiveEndTime - receiveStartTimeS) + "毫秒");
                                    }
                                });
                            } else {
                                call.setCode(receiver.error);
                                call.setMsg(receiver.msg);
                                receiveCallback.onSuccess(call,
                                        object);
                                DyNetworkBusinessManager.notifyLogUpload("回调给UI耗时" + (System.currentTimeMillis() - receiveStartTimeS) + "毫秒");
                            }
                        }

                        callbacksByMsgId.remove(msgId);
                        return;
                    }

                }


            } catch (Exception e) {
                e.printStackTrace();

                DyNetworkBusinessManager.notifyLogUpload("协议解析异常，耗时："
                        + ((Long) System.currentTimeMillis() - parseStartTime) + "毫秒");

                call.setCode(400);
                call.setMsg("request failure");
                receiveCallback.onFailure(call,
                        new ReceiveFailureException("request failure"));
            }

        }

    }

    /**
     * Contract used by ReceiveParse.parse: onParsed gets all four reply lines and the id header
     * split at its colon; onFailure gets a status code, a message and the cause.
     */
    interface IParseListener {
        void onParsed(String[] object, String[] msgId);

        void onFailure(int errorCode, String errorMsg, Throwable tr);
    }

    @Deprecated
    public void sendLegacy(String url, final String key,
                     Map<String, String> headers, String requestName, T1 requestData,
                     String responseClass, boolean mainThread,
                     DYWebSocketReceiveCallback<T2> receiveCallback) {

    }

    /**
     * Clears the id callbacks first so replies arriving after close are ignored. Running watches
     * keep their timers and can still report 410 through the callbacks they captured. The return
     * value, and any rejection of an invalid code, come from OkHttp's close.
     */
    public boolean close(int code, @Nullable String reason) {

        if(null != callbacksByMsgId) {
            callbacksByMsgId.clear();
        }

        return this.webSocket.close(code, reason);
    }

    /**
     * Cancels the socket at once through OkHttp without clearing callbacks or watches, so pending
     * requests end through their timeouts.
     */
    public void cancel() {
        this.webSocket.cancel();
    }
}
