/*
 * Java side of the native "danmu" library. The constructor loads the library once per process,
 * starts a handler thread and passes a weak reference to itself into native setup. Native code
 * reports events by calling the static postEventFromNative with that reference, which queues a
 * Message to the instance's handler. The handler thread then passes the event code and String
 * payload to the listener. The other public methods log their arguments when debug logging is on
 * and forward to a matching native call; release frees the native side and ends the handler
 * thread.
 */
package com.evmeto.lib.xdanmuku.x;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.evmeto.lib.elsatix.log.NativeLog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;

import app.logger.AppLog;

public class JniDanmu {
    public static final String TAG = "JniDanmu";

    public static final int MSG_EVENT = 100;
    public static final int MSG_LOG = 101;

    /**
     * Static, so every constructor overwrites it with AppLog.isEnabled() and the latest value
     * applies to all instances.
     */
    public static boolean debugEnabled = true;

    /**
     * Set only after System.loadLibrary returns. If loading throws, the flag stays false and the
     * next call tries again.
     */
    public static boolean libraryLoaded = false;


    public DanmuEventListener listener;

    public Context context;

    public EventHandler eventHandler;

    private native int native_start(Context context, String[] host, int[] port,
                                    String[] backupHost, int[] backupPort,
                                    int enableDanmakuZip, int zipMinSize, int zipRatio, long disturb, int michang);

    private native int native_stop();

    private native int native_sendDanmu(Object msg);

    private native int native_setParameters(Object msg, int[] ints);

    private native int native_setup(Object weak_this, Context context, int library);

    private native int native_release();

    private native int native_ps(int msg);


    private native String native_decrypt_string(String encryptString);


    private native int native_sendPlayPoint(String msg);

    private native String native_getSendToServerInfo(Object msg);

    public native String native_getDanmuPerSecondSize();

    private native int native_sendInfoToServer(String msg);

    private native int native_sendInfoToDanmuServer(String msg);

    private native int native_danmuDelevelPer(int[] percent, int[] highlevels, int[] midlevels,
                                              int hideStart, int screenNum, int midLevel);

    private native int native_danma_discard_score(int discardPer, int hideStart);

    private native int native_danma_discard_level(int level);

    private native int native_auto_shield(String[] config, String blackWordsStr, String danmaStr, int blackType);

    private native int native_set_danmu_forbidden(int[] forbiddens);

    private native String native_getSubData(String[] args);

    /**
     * Static accessor the handler uses to read the current listener at the moment each message is
     * handled.
     */
    public static DanmuEventListener getListener(JniDanmu danmu) {
        return danmu.listener;
    }

    private void log(String msg) {
        AppLog.logInfo("JniDanmu", msg);
    }

    public interface DanmuEventListener {
        void onEvent(int event, String data);
    }

    public JniDanmu(Context context) {
        // The assignment refreshes the shared debug flag and tests it in one step.
        if (debugEnabled = AppLog.isEnabled()) {
            log("[JniDanmu]");
        }
        loadLibrary();
        // context must be set before initialize, which passes it to native_setup.
        this.context = context;
        // must call after loadLibrary
        initialize();
    }

    public void setListener(DanmuEventListener listener) {
        this.listener = listener;
    }

    public static void loadLibrary() {
        if (libraryLoaded) {
            return;
        }
        System.loadLibrary("danmu");
        libraryLoaded = true;
    }

    public void initialize() {
        // One handler thread per instance; it runs until release quits its looper.
        HandlerThread handlerThread = new HandlerThread("RecordEngine");
        handlerThread.start();
        eventHandler = new EventHandler(this, handlerThread.getLooper());
        // native method
        native_setup(new WeakReference<>(this), context, 0);
    }

    public int start(Context context, String[] host, int[] port, long disturb, int michang) {
        if (debugEnabled) {
            log("[start] ip:" + host.toString() + ",port:" + port.toString()
                    + ",timestamp:" + disturb + ",retrycount:" + michang);
        }
        // No backup hosts or ports are passed, and the three zip settings are zero.
        return native_start(context, host, port, null, null, 0, 0, 0, disturb, michang);
    }

    public int stop() {
        if (debugEnabled) {
            log("[stop]");
        }
        return native_stop();
    }

    public int sendInfoToDanmuServer(String data) {
        if (debugEnabled) {
            log("[sendInfoToDanmuServer] data : " + data);
        }
        return native_sendInfoToDanmuServer(data);
    }

    public class EventHandler extends Handler {
        @SuppressWarnings("unused")
        public JniDanmu engine;

        public EventHandler(JniDanmu engine, Looper looper) {
            super(looper);
            this.engine = engine;
        }

        @Override
        public void handleMessage(Message msg) {
            // arg1 and arg2 are dropped. msg.obj must be a String or null, or the cast throws on
            // the handler thread.
            if (getListener(JniDanmu.this) != null) {
                getListener(JniDanmu.this).onEvent(msg.what, (String) msg.obj);
            }
        }
    }

    /**
     * Entry point for native code; engineRef must be the WeakReference given to native_setup. A
     * null reference returns silently, while a collected engine is logged as an error.
     */
    @SuppressWarnings("unchecked")
    public static void postEventFromNative(Object engineRef,
                                           int what, int arg1, int arg2, Object obj) {
        if (engineRef == null) {
            return;
        }
        JniDanmu engine = ((WeakReference<JniDanmu>) engineRef).get();
        if (engine == null) {
            AppLog.logErrorDefault("[postEventFromNative] RecordEngine is null");
            return;
        }
        if (engine.eventHandler != null) {
            // sendMessage queues the event, so the listener runs later on the handler thread, in
            // posting order, not on the native caller's thread.
            Message m = engine.eventHandler.obtainMessage(what, arg1, arg2, obj);
            engine.eventHandler.sendMessage(m);
        } else {
            AppLog.logErrorDefault("[postEventFromNative] mEventHandler is null");
        }
    }

    /**
     * Native log lines are passed straight to NativeLog with their own tag.
     */
    public static void postLogEventFromNative(String tag, String msg) {
        NativeLog.logMessage(tag, msg);
    }


    public String decryptString(String encryptString) {
        if (debugEnabled) {
            log("[getDecryptString]encryptString:" + encryptString);
        }
        return native_decrypt_string(encryptString);
    }

    public int sendPlayPoint(String[] point) {
        if (debugEnabled) {
            log("[sendPlayPoint]msg:" + point);
        }
        return 0;
    }

    public int sendDanmu(HashMap<String, String> msg) {
        if (debugEnabled) {
            log("[sendDanmu]msg:" + msg.toString());
        }
        return native_sendDanmu(msg);
    }

    public int setParameters(HashMap<String, String> params, int[] ints) {
        if (debugEnabled) {
            log("[setParaments] paramentsInfo:" + params.toString());
        }
        return native_setParameters(params, ints);
    }

    public int sendInfoToServer(String data) {
        if (debugEnabled) {
            log("[sendInfoToServer] data : " + data);
        }
        return native_sendInfoToServer(data);
    }

    public String getSubData(String[] args) {
        return native_getSubData(args);
    }

    public String getSendToServerInfo(HashMap<String, String> data) {
        if (debugEnabled) {
            log("[getSendToServerInfo] data:" + data.toString());
        }
        return native_getSendToServerInfo(data);
    }

    public int setDanmuForbidden(int[] filters) {
        if (debugEnabled) {
            log("[setDanmuForbidden]forbiddens: " + filters);
        }
        return native_set_danmu_forbidden(filters);
    }

    public int setDanmuDiscardLevel(int dischardLevel) {
        if (debugEnabled) {
            log("[setDanmuDiscardLevel] level = " + dischardLevel);
        }
        return native_danma_discard_level(dischardLevel);

    }

    /**
     * Arguments map in order to the native percent, highlevels, midlevels, hideStart and
     * screenNum. midLevel is always 0, and the native result is not returned.
     */
    public void setDanmuLevelPercents(int[] oldPercents, int[] newPercents, int[] oldHots, int hotStart, int workBeanStart) {
        if (debugEnabled) {
            log("[setDanmuDiscardLevel] \nhots = " + Arrays.toString(oldPercents) +
                    "\nlevels = " + Arrays.toString(newPercents) + "\npercents = " + Arrays.toString(oldHots) +
                    "\nhotStart = " + hotStart + "\nfreeLevel = " + workBeanStart);
        }
        native_danmuDelevelPer(oldPercents, newPercents, oldHots, hotStart, workBeanStart, 0);
    }

    public int release() {
        if (debugEnabled) {
            log("[release]");
        }
        // native method
        int result = native_release();
        // Quitting the looper ends the handler thread, and events posted after this are not
        // delivered. The handler is created in the constructor, so it is non-null here.
        eventHandler.getLooper().quit();
        return result;
    }

    public int autoShield(String[] blackWords, String danmaDiscardScore, String autoShieldJsonStr, int isOpen) {
        if (debugEnabled) {
            log("[danma_report]config:" + Arrays.toString(blackWords)
                    + "\nblacktype" + danmaDiscardScore + "\nlimittime"
                    + autoShieldJsonStr + "\nflag" + isOpen);
        }

        // Parameters pass in order as the native config, blackWordsStr, danmaStr and blackType.
        return native_auto_shield(blackWords, danmaDiscardScore, autoShieldJsonStr, isOpen);
    }
}
