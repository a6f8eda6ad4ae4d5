/*
 * Asynchronous tracking-dot pipeline. Callers on any thread take a pooled DotEvent, fill in a key,
 * extension and type, and queue it. A single low-priority dispatch thread takes the events in
 * order, builds Dot objects with device, user, version and server-time values from the DotConfig,
 * and hands them, or lifecycle signals, to an EventSink. init must run before getInstance, because
 * it stores the DotConfig and creates the dispatch thread that the DotManager constructor starts.
 */
package dot;

import android.app.Application;
import android.os.Process;

import androidx.annotation.NonNull;

import com.evmeto.sdk.dot2.Dot;
import com.evmeto.sdk.dot2.DotExt;

import app.context.AppConfig;
import app.talvotia.TalvotiaManager;
import app.logger.AppLog;
import app.pool.ObjectPool;
import net.jalvovia.HttpClientHelper;

import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;

public class DotManager {

    public static final String TAG = "dy_dot_new";
    /**
     * Checked in the constructor and on each getInstance call. Switching it off after the
     * singleton exists makes getInstance return a new DisabledDotManager each time, while the
     * dispatch thread keeps running.
     */
    public static boolean sEnable = true;

    /**
     * Set in the constructor: a default OkHttp client when none is configured, otherwise the
     * configured client cloned without its interceptors.
     */
    public OkHttpClient mOkHttpClient;
    public static DotConfig sDotInterface;
    public static Application mApplication;

    public static DotManager sDotManager;

    /**
     * Each event carries one of these codes, and the dispatcher switches on it. MATCH_EVENT leads
     * to handleBackground and RELEASE_EVENT to handleRelease; TRACK_EVENT is also the type a
     * recycled event is reset to.
     */
    public static final int TRACK_EVENT = 1;
    public static final int MATCH_EVENT = 1 << 1;
    public static final int RELEASE_EVENT = 1 << 2;
    public static final int TRACK_UNFILTERED_EVENT = 1 << 3;
    public static final int FOREGROUND_EVENT = 1 << 4;

    public DotDispatchThread mDotDispatcher;

    /**
     * Set by init. A second init only logs, but still replaces the application and config and
     * builds a new lifecycle group and dispatch thread.
     */
    public static volatile boolean isInitialized;

    /**
     * Requires init first: sDotInterface is dereferenced here, and DotDispatchThread.getInstance
     * throws if init has not created the thread. When disabled, the early return leaves both the
     * client and the dispatcher null.
     */
    public DotManager() {
        if (!sEnable) {
            return;
        }
        if (this.sDotInterface.getOkHttpClient() == null) {
            this.mOkHttpClient = new OkHttpClient.Builder()
                    .build();
        } else {
            this.mOkHttpClient = HttpClientHelper.cloneWithoutInterceptors(this.sDotInterface.getOkHttpClient());
        }

        mDotDispatcher = DotDispatchThread.getInstance();
        mDotDispatcher.start();
    }

    public static void setEnabled(boolean enable) {
        sEnable = enable;
    }

    /**
     * Lazy singleton with a double check under the class lock. When dots are disabled, a new
     * DisabledDotManager is returned before the config check, so disabled callers never get the
     * exception.
     */
    public static DotManager getInstance() {
        if (!sEnable) {
            return new DisabledDotManager();
        }
        if (sDotInterface == null) {
            throw new RuntimeException("sDotInterface has not been initialized!");
        }
        if (sDotManager == null) {
            synchronized (DotManager.class) {
                if (sDotManager == null) {
                    sDotManager = new DotManager();
                }
            }
        }
        return sDotManager;
    }

    public static boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Mutable queue item reused through the dispatcher's pool. Lifecycle events set only the type
     * and rely on key and ext having been cleared by recycle, or being null on a new event.
     */
    public static class DotEvent {
        public String key;
        public DotExt ext;
        public int eventType;
    }

    /**
     * Single consumer of the event queue. init creates the instance returned by getInstance, and
     * the DotManager constructor starts it.
     */
    public static class DotDispatchThread extends Thread {

        /**
         * Default-capacity LinkedBlockingQueue (Integer.MAX_VALUE), so offer effectively never
         * rejects and producers never wait.
         */
        public LinkedBlockingQueue<DotEvent> queue = new LinkedBlockingQueue<>();
        /**
         * Pool of recycled events; acquireFromPool treats a null from acquire as an empty pool.
         */
        public ObjectPool<DotEvent> poolQ = new ObjectPool<>(10);

        public DotConfig mDotInterface;
        public DispatchLifecycle mDispatchLifecycle;
        public static DotDispatchThread sDotDispatcher;
        public EventSink mDotHandler;

        public static void enqueue(DotDispatchThread dispatcher, DotEvent event) {
            dispatcher.offer(event);
        }

        private void offer(final DotEvent event) {
            queue.offer(event);
        }

        /**
         * Replaces any earlier dispatcher reference. The thread is not started here; the
         * DotManager constructor starts it.
         */
        public static void init(@NonNull DotConfig dotInterface, DispatchLifecycle callback, DotBlacklistFilter dotFilter) {
            sDotDispatcher = new DotDispatchThread(dotInterface, callback, dotFilter);
            sDotDispatcher.setPriority(MIN_PRIORITY);
        }

        public static DotDispatchThread getInstance() {
            if (sDotDispatcher == null) {
                throw new RuntimeException("you should init DispatchThread.init() fisrt");
            }
            return sDotDispatcher;
        }

        /**
         * The EventSink built here receives the blacklist filter, and the dispatch lifecycle is
         * passed to each Dot.getDot call.
         */
        public DotDispatchThread(DotConfig dotInterface, DispatchLifecycle callback, DotBlacklistFilter dotFilter) {
            this.mDotInterface = dotInterface;
            this.mDispatchLifecycle = callback;
            this.mDotHandler = new EventSink(dotInterface, dotFilter);
        }


        @Override
        public void run() {
            super.run();
            // Lowers the Android thread priority to background, in addition to the Java
            // MIN_PRIORITY set in init.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            DotEvent event;
            // Loops until the process ends; take blocks while the queue is empty.
            while (true) {
                try {
                    event = queue.take();
                    // A type that matches no case is still recycled without any handling.
                    switch (event.eventType) {
                        case DotManager.FOREGROUND_EVENT:
                            this.mDotHandler.handleForeground();
                            break;
                        // Unfiltered and filtered tracking build the Dot the same way and differ
                        // only in the EventSink method called. A null from Dot.getDot drops the
                        // event.
                        case DotManager.TRACK_UNFILTERED_EVENT:
                            // Debug builds log the key and extension, printing "null" for a
                            // missing one.
                            if (AppConfig.debug) {
                                this.mDotInterface.log(TAG, "Track Event: Key(" + (event.key == null ? "null" : event.key) + ")"
                                        + "   Ext:(" + (event.ext == null ? "null" : event.ext.toString()) + ")");
                            }
                            Dot dot = Dot.getDot(this.mDispatchLifecycle, event.key, event.ext, this.mDotInterface.getDeviceId(), this.mDotInterface.getUserId(), this.mDotInterface.getVersionTag(), this.mDotInterface.getServerTimeMillis());
                            if (dot != null) {
                                this.mDotHandler.handleTrackUnfiltered(dot);
                            }
                            break;
                        case DotManager.TRACK_EVENT:
                            if (AppConfig.debug) {
                                this.mDotInterface.log(TAG, "Track Event: Key(" + (event.key == null ? "null" : event.key) + ")"
                                        + "   Ext:(" + (event.ext == null ? "null" : event.ext.toString()) + ")");
                            }
                            dot = Dot.getDot(this.mDispatchLifecycle, event.key, event.ext, this.mDotInterface.getDeviceId(), this.mDotInterface.getUserId(), this.mDotInterface.getVersionTag(), this.mDotInterface.getServerTimeMillis());
                            if (dot != null) {
                                this.mDotHandler.handleTrack(dot);
                            }
                            break;
                        case DotManager.RELEASE_EVENT:
                            this.mDotHandler.handleRelease();
                            break;
                        case DotManager.MATCH_EVENT:
                            this.mDotHandler.handleBackground();
                            break;
                    }
                } catch (InterruptedException e) {
                    // An interrupt while waiting skips recycling, since no new event was taken,
                    // and the loop waits again.
                    continue;
                }
                // Every processed event goes back to the pool, so a producer must not touch an
                // event after queuing it.
                recycle(event);
            }
        }

        /**
         * Clears the references so pooled events do not hold on to keys and extensions, and resets
         * the type to TRACK_EVENT.
         */
        private void recycle(DotEvent event) {
            event.ext = null;
            event.key = null;
            event.eventType = TRACK_EVENT;
            poolQ.release(event);
        }

        /**
         * Uses a new event when the pool has none to give.
         */
        private DotEvent acquireFromPool() {
            DotEvent event = poolQ.acquire();
            return event == null ? new DotEvent() : event;
        }

        public static DotEvent obtainEvent(DotDispatchThread dispatcher) {
            return dispatcher.acquireFromPool();
        }
    }

    /**
     * Like trackEvent, except the dispatcher routes the Dot to handleTrackUnfiltered. The call
     * returns as soon as the event is queued.
     */
    public void trackEventUnfiltered(@NonNull String key, DotExt ext) {
        DotEvent event = DotDispatchThread.obtainEvent(mDotDispatcher);
        event.key = key;
        event.ext = ext;
        event.eventType = TRACK_UNFILTERED_EVENT;
        DotDispatchThread.enqueue(mDotDispatcher, event);
    }

    /**
     * Carries only a type; the dispatcher calls handleForeground on its own thread, in queue
     * order.
     */
    public void notifyForeground() {
        DotEvent event = DotDispatchThread.obtainEvent(mDotDispatcher);
        event.eventType = FOREGROUND_EVENT;
        DotDispatchThread.enqueue(mDotDispatcher, event);
    }

    /**
     * Queues a dot with no extension, so the debug log prints "null" for Ext.
     */
    public void trackEvent(@NonNull String key) {
        trackEvent(key, null);
    }

    public void trackEvent(@NonNull String key, DotExt ext) {
        DotEvent event = DotDispatchThread.obtainEvent(mDotDispatcher);
        event.key = key;
        event.ext = ext;
        event.eventType = TRACK_EVENT;
        DotDispatchThread.enqueue(mDotDispatcher, event);
    }

    /** A key dot under the name some screens call it by. */
    public void sendDot(@NonNull String key, DotExt ext) {
        trackEvent(key, ext);
    }

    /**
     * Page-tag reports ("click_x|page_y") go to the page-tag dot manager, which holds that format.
     */
    public void postReport(String tag) {
        evbevex.DotManager.getInstance().postReport(tag);
    }

    /**
     * Delegates in the same way as postReport, passing data on unchanged.
     */
    public void postReportWithData(String tag, String data) {
        evbevex.DotManager.getInstance().postReportWithData(tag, data);
    }

    /**
     * Queues MATCH_EVENT, which the dispatcher handles with handleBackground.
     */
    public void notifyBackground() {
        DotEvent event = DotDispatchThread.obtainEvent(mDotDispatcher);
        event.eventType = MATCH_EVENT;
        DotDispatchThread.enqueue(mDotDispatcher, event);
    }

    /**
     * Queues RELEASE_EVENT, which the dispatcher handles with handleRelease.
     */
    public void notifyRelease() {
        DotEvent event = DotDispatchThread.obtainEvent(mDotDispatcher);
        event.eventType = RELEASE_EVENT;
        DotDispatchThread.enqueue(mDotDispatcher, event);
    }

    /**
     * Must run before getInstance, and a null argument throws. Children are added as dispatch
     * lifecycle, blacklist filter, then cache lifecycle, and dispatchRelease runs right away, so
     * the cache lifecycle registers its repeating task during init.
     */
    public static void init(@NonNull Application application, @NonNull DotConfig dotInteface) {

        if (dotInteface == null || application == null) {
            throw new NullPointerException("args must not be null");
        }

        if (isInitialized) {
            AppLog.logVerboseWithTag(TAG, "DYPointManager has already been initialized!");
        } else {
            isInitialized = true;
        }

        mApplication = application;
        sDotInterface = dotInteface;
        LifecycleGroup callback = new DotLifecycleGroup("DotLifecycleCallback");

        DispatchLifecycle dispatchLifecycle = new DispatchLifecycle();
        callback.addChild(dispatchLifecycle);
        DotBlacklistFilter blacklist = new DotBlacklistFilter(sDotInterface);
        callback.addChild(blacklist);
        DotCacheLifecycle cache = new DotCacheLifecycle();
        callback.addChild(cache);
        callback.dispatchRelease();

        TalvotiaManager.getInstance().addWatcher(callback);
        // The dispatch thread is created here, but it starts only when the first getInstance call
        // constructs the singleton.
        DotDispatchThread.init(sDotInterface, dispatchLifecycle, blacklist);
    }

}
