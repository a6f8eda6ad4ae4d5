/*
 * Moves tracking work from any caller thread onto one background thread. track, saveCache and
 * restoreCache fill pooled DotRequest objects and put them on a blocking queue, and DispatchThread
 * takes them in order and applies them to a DotFlow. init must run before getInstance, which
 * throws until a DotInterface is stored. init also registers the lifecycle callbacks that queue
 * cache restores and saves.
 */
package com.evmeto.sdk.dot2;

import android.app.Application;
import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.sdk.dot.DotInterface;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 打点管理类
 */
public final class DYPointManager {
    public static final String logTag = "dy_dot_new";

    /**
     * Bit values 1, 2 and 4 tell the dispatch thread which action a request carries.
     */
    private static final int ACTION_TRACK = 1;
    private static final int ACTION_SAVE = 1 << 1;
    private static final int ACTION_LOAD = 1 << 2;

    private static DYPointManager instance;
    private static DotInterface dotInterface;
    private DispatchThread dispatchThread;

    /**
     * Hands the static interface to the dispatch thread, which builds a new DotFlow from it.
     */
    private DYPointManager() {
        dispatchThread = DispatchThread.init(dotInterface);
    }

    public static void init(@NonNull Application app, @NonNull DotInterface dotInterface) {
        // Checked explicitly because @NonNull is only an annotation and does not reject null at
        // runtime.
        if (dotInterface == null || app == null) {
            throw new NullPointerException("args must not be null");
        }
        app.registerActivityLifecycleCallbacks(new DotLifecycleCallbacks(app));
        DYPointManager.dotInterface = dotInterface;
    }

    public static DYPointManager getInstance() {
        if (dotInterface == null) {
            throw new RuntimeException("sDotInterface has not been initialized!");
        }
        if (instance == null) {
            synchronized (DYPointManager.class) {
                if (instance == null) {
                    instance = new DYPointManager();
                }
            }
        }
        return instance;
    }

    /**
     * 普通的点
     */
    public void track(@NonNull String key) {
        this.track(key, null);
    }

    /**
     * 带有信息的打点
     */
    public void track(@NonNull String key, DotExt ext) {
        // The request comes from the pool or is newly made. The dispatch thread returns it to the
        // pool after handling it, so callers must not touch it after enqueue.
        DotRequest request = dispatchThread.obtainRequest();
        request.key = key;
        request.ext = ext;
        request.type = ACTION_TRACK;
        dispatchThread.enqueue(request);
    }

    void saveCache() {
        DotRequest request = dispatchThread.obtainRequest();
        request.type = ACTION_SAVE;
        dispatchThread.enqueue(request);
    }

    void restoreCache() {
        DotRequest request = dispatchThread.obtainRequest();
        request.type = ACTION_LOAD;
        dispatchThread.enqueue(request);
    }

    private static class DotRequest {
        String key;
        DotExt ext;
        int type;
    }

    private static class DispatchThread extends Thread {
        /**
         * Created and started when DispatchThread is first used, which happens inside the first
         * DYPointManager constructor.
         */
        private static final DispatchThread instance = new DispatchThread();

        static {
            instance.start();
        }

        private LinkedBlockingQueue<DotRequest> queue = new LinkedBlockingQueue<>();
        /**
         * Keeps at most 10 idle requests for reuse; any extra recycled requests are left for the
         * garbage collector.
         */
        private Pools.SynchronizedPool<DotRequest> pool = new Pools.SynchronizedPool<>(10);
        private static DotInterface dotInterface;
        private static DotFlow dotFlow;

        public static DispatchThread init(@NonNull DotInterface dotInterface) {
            DispatchThread.dotInterface = dotInterface;
            dotFlow = new DotFlow(dotInterface);
            return instance;
        }

        private DotRequest obtainRequest() {
            DotRequest request = pool.acquire();
            return request == null ? new DotRequest() : request;
        }

        private void enqueue(DotRequest request) {
            queue.offer(request);
        }

        /**
         * Clearing the fields keeps old ext data from being retained, and a reused request starts
         * as a plain track request.
         */
        private void recycle(DotRequest request) {
            request.ext = null;
            request.key = null;
            request.type = DYPointManager.ACTION_TRACK;
            pool.release(request);
        }

        @Override
        public void run() {
            super.run();
            while (true) {
                try {
                    // take() blocks until a request arrives, so the loop waits instead of
                    // spinning.
                    DotRequest request = queue.take();
                    switch (request.type) {
                        case ACTION_TRACK:
                            if (DYEnvConfig.debug) {
                                StringBuilder dot = new StringBuilder("Track Event: Key(");
                                dot.append(request.key == null ? "null" : request.key);
                                dot.append(")   Ext:(");
                                dot.append(request.ext == null ? "null" : request.ext.toString());
                                dot.append(")");
                                dotInterface.logMessage(DYPointManager.logTag, dot.toString());
                            }
                            // getDot may return null, and then the event is dropped.
                            Dot dot = Dot.getDot(request.key,
                                    request.ext,
                                    dotInterface.getUserId(),
                                    dotInterface.getChannelCode(),
                                    dotInterface.getAppVersion(),
                                    dotInterface.getTimestamp());
                            if (dot != null) {
                                dotFlow.addDot(dot);
                            }
                            break;
                        case ACTION_LOAD:
                            dotFlow.restoreCache();
                            break;
                        case ACTION_SAVE:
                            dotFlow.persistCache();
                            break;
                    }
                    recycle(request);
                } catch (InterruptedException e) {
                    //ignore
                }
            }
        }
    }


}
