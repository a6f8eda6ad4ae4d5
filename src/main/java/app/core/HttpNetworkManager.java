/*
 * Queues outgoing requests and runs at most four at a time. sendDataAsync appends to pendingQueue
 * under lock and posts message 1. The worker-looper handler then pulls one entry, counts it in
 * activeCount and starts a NetworkRequestTask through scheduleTask. The task either sends directly
 * or asks requestWithNetwork for a cellular network, and both routes end in notifyResult.
 * notifyResult delivers the callback and posts another message 1 while entries remain, so the
 * queue drains as results come back. lock guards pendingQueue and activeCount, which
 * NetworkRequestTask decrements.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public final class HttpNetworkManager {

    public static String TAG = "HttpNetworkManager";

    public Context context = null;
    public SdkContext env = null;
    /**
     * Becomes true on the first zero result code, so sessionManager.onRequestSucceeded is called
     * only once per manager.
     */
    public boolean fallbackUsed = false;
    public IpStackSelector sessionManager = null;
    public IpCacheStore config = null;

    public final Object lock = new Object();
    /**
     * Counts requests started but not yet released. The handler increments it and
     * NetworkRequestTask decrements it.
     */
    public int activeCount = 0;
    public LinkedList<PendingRequest> pendingQueue = new LinkedList<PendingRequest>();
    public Handler handler = null;

    private static final int MAX_CONCURRENT_REQUESTS = 4;

    public HttpNetworkManager(Context context, IpCacheStore config, IpStackSelector sessionManager, SdkContext env) {
        this.context = context;
        this.config = config;
        this.sessionManager = sessionManager;
        this.env = env;
        // Runs on the request client's worker looper, so queue dispatch happens one message at a
        // time on that thread.
        this.handler = new Handler(env.requestClient.getWorkerLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    synchronized (lock) {
                        // one queued request is started per message
                        if (activeCount < MAX_CONCURRENT_REQUESTS) {
                            // When four requests are active, the message is consumed without
                            // dequeuing. The entry stays queued until a later notifyResult posts
                            // message 1 again.
                            PendingRequest pendingRequest = pendingQueue.poll();
                            if (pendingRequest != null) {
                                activeCount++;
                                scheduleTask(HttpNetworkManager.this, pendingRequest.request, pendingRequest.data,
                                             pendingRequest.callback);
                            }
                        }
                    }
                }
            }
        };
    }

    public static boolean isSimAvailable(HttpNetworkManager manager) {
        // Requires API 21 or newer, a network type of 2 from ConnectivityUtils, and a SIM state
        // other than absent. Any other SIM state, including unknown, counts as available.
        if (DeviceInfo.getSdkVersion() < 21) {
            return false;
        }
        if (2 != ConnectivityUtils.getNetworkType()) {
            return false;
        }
        TelephonyManager tm = (TelephonyManager) manager.context.getSystemService("phone");
        return TelephonyManager.SIM_STATE_ABSENT != tm.getSimState();
    }

    /**
     * Delivers the result to the callback inside a task, then keeps the queue moving.
     */
    private void notifyResult(final int retCode, final AtomicReference<byte[]> data, final RequestExecutor.Callback callback) {
        NamedTask _callbackTask = new NamedTask() {
            @Override
            public void action() {
                if (callback != null) {
                    byte[] _data = data != null ? data.get() : null;
                    int code = retCode;
                    // Positive codes pass through unchanged. Zero marks success and, on its first
                    // occurrence, notifies sessionManager. Negative codes are offset: -1200
                    // reaches the caller as -42001200.
                    if (0 >= code) {
                        if (0 > code) {
                            // negative codes are shifted by a fixed offset before reaching the caller
                            code -= 42000000;
                        } else if (!fallbackUsed) {
                            fallbackUsed = true;
                            sessionManager.onRequestSucceeded();
                        }
                    }

                    callback.onFinished(code, _data);
                }
            }
        };

        // Uses the same dispatch choice as scheduleTask: runQueued only when the network monitor
        // reports no connection and the reporter is not ready, otherwise runDirect.
        boolean _isConnected = env.requestClient.networkMonitor.isConnected();
        boolean _isSimAvailable = env.requestClient.reporter.isReady();
        if (!_isConnected && !_isSimAvailable) {
            TaskScheduler.runQueued(_callbackTask);
        } else {
            TaskScheduler.runDirect(_callbackTask);
        }

        // Posting another message here is what starts the next queued request. Without it, entries
        // turned away at the four-request limit would wait for the next sendDataAsync.
        synchronized (lock) {
            if (pendingQueue.size() > 0) {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Static entry point used by NetworkRequestTask and CellularRequestCallback.
     */
    public static void notifyResult(HttpNetworkManager manager, int retCode, AtomicReference<byte[]> data,
                                    RequestExecutor.Callback callback) {
        manager.notifyResult(retCode, data, callback);
    }

    /**
     * Called from the handler while it holds lock. It only chooses how to run the task; the send
     * itself happens in NetworkRequestTask.action.
     */
    public static void scheduleTask(HttpNetworkManager manager, SdkContext.RequestSpec request, byte[] data,
                                    RequestExecutor.Callback callback) {
        NetworkRequestTask nwRequestTask = new NetworkRequestTask(manager, request, data, callback);
        boolean _isConnected = manager.env.requestClient.networkMonitor.isConnected();
        boolean _isSimAvailable = manager.env.requestClient.reporter.isReady();
        if (!_isConnected && !_isSimAvailable) {
            TaskScheduler.runQueued(nwRequestTask);
        } else {
            TaskScheduler.runDirect(nwRequestTask);
        }
    }

    public final class PendingRequest {
        public byte[] data = null;
        public SdkContext.RequestSpec request = null;
        public RequestExecutor.Callback callback = null;

        public PendingRequest(byte[] data, SdkContext.RequestSpec request, RequestExecutor.Callback callback) {
            this.data = data;
            this.request = request;
            this.callback = callback;
        }
    }

    /**
     * Asks the system for a network with internet capability over cellular transport. The request
     * is sent later from CellularRequestCallback.onAvailable. If getting the service or requesting
     * the network throws, the caller gets -1200 at once.
     */
    public static void requestWithNetwork(final HttpNetworkManager nwMgr, final SdkContext.RequestSpec request,
                                          final byte[] data, final AtomicReference<byte[]> response,
                                          final RequestExecutor.Callback callback, final List<String> hosts) {
        try {
            final ConnectivityManager cnnMgr =
                    (ConnectivityManager) nwMgr.context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            ConnectivityManager.NetworkCallback nwCallback =
                    new CellularRequestCallback(nwMgr, request, data, response, hosts, cnnMgr, callback);
            cnnMgr.requestNetwork(builder.build(), nwCallback);
        } catch (Throwable ex) {
            nwMgr.notifyResult(-1200, response, callback);
        }
    }

    public final void sendDataAsync(SdkContext.RequestSpec request, byte[] data, RequestExecutor.Callback callback) {
        // Enqueues under lock but posts message 1 outside it. The handler takes lock again before
        // dequeuing.
        synchronized (lock) {
            pendingQueue.add(new PendingRequest(data, request, callback));
            TraceLog.debug(TAG, "[shark_http]sendDataAsyn(), waiting tasks: " + pendingQueue.size());
        }
        handler.sendEmptyMessage(1);
    }
}
