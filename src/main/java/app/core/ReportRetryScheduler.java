/*
 * Singleton callback that forwards response bundles through ServiceBinder. Its main-thread handler
 * resends bundles through Connector and retries on failure.
 */
package app.core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class ReportRetryScheduler extends BundleCallback {

    public static volatile ReportRetryScheduler instance;

    public Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // arg2 holds the number of sends so far. A message posted with arg2 0 is sent
                    // at most 8 times: the first try plus 7 resends, each 300 ms after the
                    // previous failure.
                    int msgCount = msg.arg2 + 1;
                    Bundle data = (Bundle) msg.obj;
                    long ret = ServiceLocator.getService(Connector.class).sendCommand(1, 1, data, new Bundle());
                    // 返回非0时延迟重发，最多7次
                    if (ret != 0 && msgCount <= 7) {
                        Message message = retryHandler.obtainMessage(1, 0, msgCount, data);
                        retryHandler.sendMessageDelayed(message, 300);
                    }
            }
        }
    };

    /**
     * Double-checked locking on a volatile field creates exactly one instance.
     */
    public static ReportRetryScheduler getInstance() {
        if (instance == null) {
            synchronized (ReportRetryScheduler.class) {
                if (instance == null) {
                    instance = new ReportRetryScheduler();
                }
            }
        }
        return instance;
    }

    @Override
    public final void onRequest(Bundle data) {
    }

    @Override
    public final void onResponse(Bundle data) {
        ServiceLocator.getService(ServiceBinder.class).sendMessage(1, 1, data, new Bundle());
    }
}
