/*
 * Opens one TCP connection from lists of "host:port" strings and returns a status code. connect()
 * starts one background task, or, in parallel mode, a primary task at once and a backup task after
 * a delay posted through a main-looper Handler, then blocks on lock. Each task walks its list with
 * growing timeouts. The first to connect claims winnerTask under lock and publishes the socket and
 * streams. The task that settles the outcome sets result, wakes connect() and schedules a
 * ConnectReportTask.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public final class TcpParallelConnector {

    public SdkContext config;
    public ConnectPolicy policy;
    public Handler handler;
    /**
     * Per-attempt connect timeout by host index: index 0 gets 4000 ms, 1 gets 8000, and index 3
     * and every later index get 32000.
     */
    public static final int[] TIMEOUTS_MS = {4000, 8000, 16000, 32000};
    public static String tag = "TcpParallelConnector";
    public final Object lock = new Object();
    public long startTime;
    /**
     * Returned by connect(): -1 until set, 0 on success, otherwise the deciding task's error code.
     */
    public int result = -1;
    /**
     * Id of the task whose socket was kept, -1 while none has connected: 0 for a lone primary
     * list, 1 and 2 for the parallel primary and backup, 10 for the merged list.
     */
    public int winnerTask = -1;
    /**
     * Tasks still running; the one that brings it to zero with no winner decides the failure
     * result.
     */
    public int pendingTasks = 2;
    public DataInputStream inputStream;
    public DataOutputStream outputStream;
    public Socket socket;
    // Set under lock before notify(), so a result reported before connect() starts waiting is not lost.
    private boolean finished;

    public TcpParallelConnector(SdkContext config, ConnectPolicy policy) {
        this.config = config;
        this.policy = policy;
        // Message 1 carries the backup list; handling it only schedules task 2 on TaskScheduler,
        // so the blocking connect work does not run inside the handler.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                final List hosts;
                switch (msg.what) {
                    case 1:
                        hosts = (ArrayList) msg.obj;
                        if (hosts == null) {
                            return;
                        }

                        TaskScheduler.schedule(new NamedTask("r_tcp_connector_second") {
                            @Override
                            public final void execute() {
                                TcpParallelConnector.doConnect2(TcpParallelConnector.this, hosts, 2);
                            }
                        });
                        return;
                    default:
                        return;
                }
            }
        };
    }

    // Tries the hosts in order until one connects, another task wins, or an error is not worth retrying.
    public static void doConnect2(TcpParallelConnector connector, List hostPorts, int taskId) {
        int hostCount = hostPorts.size();
        long elapsedMs = 0L;
        int attempts = 0;
        int errorCode = -1;
        String error = null;
        HostPort targetHost = null;
        for (int index = 0; index < hostCount; index++) {
            // Checked before each host, so a task stops once the other task has won.
            synchronized (connector.lock) {
                if (connector.winnerTask != -1) {
                    break;
                }
            }
            attempts++;
            String hostPortStr = (String) hostPorts.get(index);
            targetHost = null;
            if (!TextUtils.isEmpty(hostPortStr)) {
                // Splits at the final colon, so "srv:443" gives host "srv" and port 443, while
                // ":80", "srv:" or a non-digit port leaves targetHost null.
                int pos = hostPortStr.lastIndexOf(":");
                if (pos > 0 && pos != hostPortStr.length() - 1) {
                    String host = hostPortStr.substring(0, pos);
                    String portStr = hostPortStr.substring(pos + 1);
                    if (TextUtils.isDigitsOnly(portStr)) {
                        targetHost = new HostPort(host, Integer.parseInt(portStr));
                    }
                }
            }
            int timeoutMs = index < TIMEOUTS_MS.length ? TIMEOUTS_MS[index] : TIMEOUTS_MS[TIMEOUTS_MS.length - 1];
            long startMs = System.currentTimeMillis();
            try {
                // An entry that did not parse leaves targetHost null; the lookup then throws, and
                // the final catch records -900000.
                InetAddress addr = InetAddress.getByName(targetHost.host);
                System.currentTimeMillis();
                System.currentTimeMillis();
                Socket sock = new Socket();
                sock.setSoLinger(false, 0);
                sock.connect(new InetSocketAddress(addr, targetHost.port), timeoutMs);
                DataOutputStream out = new DataOutputStream(sock.getOutputStream());
                DataInputStream in = new DataInputStream(sock.getInputStream());
                System.currentTimeMillis();
                // A task that connects after the other has won closes its own socket; either way
                // errorCode becomes 0, which ends this task's loop.
                synchronized (connector.lock) {
                    if (connector.winnerTask != -1) {
                        try {
                            sock.close();
                        } catch (Throwable th) {
                        }
                    } else {
                        connector.winnerTask = taskId;
                        connector.socket = sock;
                        connector.outputStream = out;
                        connector.inputStream = in;
                    }
                    error = "";
                    errorCode = 0;
                }
            } catch (UnknownHostException e) {
                NetLog.warn(tag, "[shark_w] doConnect(), UnknownHostException on task: " + taskId + " " + e, e);
                errorCode = -70000;
                error = e.toString();
            } catch (SocketTimeoutException e2) {
                NetLog.warn(tag, "[shark_w] doConnect(), SocketTimeoutException on task: " + taskId + " " + e2, e2);
                errorCode = -130000;
                error = e2.toString();
            } catch (ConnectException e3) {
                NetLog.warn(tag, "[shark_w] doConnect(), ConnectException on task: " + taskId + " " + e3, e3);
                // Connect, socket and security errors take their code from
                // ErrorCodes.parseErrorCode on the exception text, with the given constant as
                // fallback.
                errorCode = ErrorCodes.parseErrorCode(e3.toString(), -500000);
                error = e3.toString();
            } catch (SocketException e4) {
                NetLog.warn(tag, "[shark_w] doConnect(), SocketException on task: " + taskId + " " + e4, e4);
                errorCode = ErrorCodes.parseErrorCode(e4.toString(), -420000);
                error = e4.toString();
            } catch (SecurityException e5) {
                NetLog.warn(tag, "[shark_w] doConnect(), SecurityException on task: " + taskId + " " + e5, e5);
                errorCode = ErrorCodes.parseErrorCode(e5.toString(), -440000);
                error = e5.toString();
            } catch (Throwable e6) {
                NetLog.warn(tag, "[shark_w] doConnect(), Throwable on task: " + taskId + " " + e6, e6);
                errorCode = -900000;
                error = e6.toString();
            }
            elapsedMs = System.currentTimeMillis() - startMs;
            // A non-retryable error ends the task without trying the remaining hosts.
            if (errorCode == 0 || !ErrorCodes.isRetryable(errorCode)) {
                break;
            }
            // With stopOnFirstFail on a mobile network, a retryable failure of the first host ends
            // the task with -160000.
            if (index == 0 && connector.config.config.settings.stopOnFirstFail && ConnectivityUtils.isMobileNetwork()) {
                errorCode = -160000;
                break;
            }
        }

        int winner;
        boolean report;
        synchronized (connector.lock) {
            int remaining = --connector.pendingTasks;
            if (connector.winnerTask == taskId) {
                connector.result = 0;
                connector.finished = true;
                connector.lock.notify();
                winner = connector.winnerTask;
                // Cancels the delayed backup start if it has not fired yet, so a fast primary win
                // never launches task 2.
                connector.handler.removeMessages(1);
                report = true;
            } else {
                // Failure is decided only by the last task and only with no winner. In parallel
                // mode, a primary that fails before the delay leaves pendingTasks at 1, so the
                // backup still runs and its final errorCode becomes result.
                if (remaining == 0 && connector.winnerTask == -1) {
                    connector.result = errorCode;
                    connector.finished = true;
                    connector.lock.notify();
                    report = true;
                } else {
                    report = false;
                }
                winner = -1;
            }
        }
        // Only the task that set result sends a report, and only when context, targetHost and
        // cacheStore are all present.
        if (report) {
            Context context = AppInfo.context;
            long totalMs = System.currentTimeMillis() - connector.startTime;
            // True when the loop reached every host, for example 3 attempts on a 3-entry list.
            boolean allTried = attempts == hostCount;
            IpCacheStore cacheStore = connector.config.ipCacheStore;
            int strategyId = connector.policy.getStrategyId();
            boolean stopOnFirstFail = connector.config.config.settings.stopOnFirstFail;
            if (context != null && targetHost != null && cacheStore != null) {
                TaskScheduler.run(new ConnectReportTask(
                        attempts,
                        totalMs,
                        targetHost,
                        elapsedMs,
                        errorCode,
                        error,
                        context,
                        strategyId,
                        winner,
                        allTried,
                        stopOnFirstFail,
                        cacheStore));
            }
        }
    }

    public final int connect(final List<String> firstHostPortList, final List<String> backupHostPortList) {
        this.startTime = System.currentTimeMillis();
        // Only the primary list must be non-empty.
        if (firstHostPortList.size() == 0) {
            throw new IllegalArgumentException("firstHostPortList must not be null or empty!");
        }
        // An empty backup list runs the primary list alone as task 0.
        if (backupHostPortList.size() == 0) {
            this.pendingTasks = 1;
            TaskScheduler.schedule(new NamedTask("r_tcp_connector_first") {
                @Override
                public final void execute() {
                    TcpParallelConnector.doConnect2(TcpParallelConnector.this, firstHostPortList, 0);
                }
            });
        } else if (this.config.config.settings.parallelEnabled) {
            this.pendingTasks = 2;
            TaskScheduler.schedule(new NamedTask("r_tcp_connector_first") {
                @Override
                public final void execute() {
                    TcpParallelConnector.doConnect2(TcpParallelConnector.this, firstHostPortList, 1);
                }
            });
            Message message = this.handler.obtainMessage(1, backupHostPortList);
            this.handler.sendMessageDelayed(message, this.config.config.settings.parallelDelayMs);
        } else {
            // Sequential mode: one task, id 10, walks both lists merged primary first, so backup
            // hosts get the longer timeouts of the later indexes.
            this.pendingTasks = 1;
            final List arrayList = new ArrayList();
            arrayList.addAll(firstHostPortList);
            arrayList.addAll(backupHostPortList);
            TaskScheduler.schedule(new NamedTask("r_tcp_connector_first") {
                @Override
                public final void execute() {
                    TcpParallelConnector.doConnect2(TcpParallelConnector.this, arrayList, 10);
                }
            });
        }
        int code;
        synchronized (this.lock) {
            try {
                // Loops on finished so that a spurious wakeup does not return early.
                while (!this.finished) {
                    this.lock.wait();
                }
            } catch (InterruptedException e) {
            }
            // After an interrupt, this reads whatever result holds: -1 if no task has decided yet.
            code = this.result;
        }
        return code;
    }
}
