/*
 * Java face of a native downloader: each control call goes straight to a native method, and native
 * code reports back through the static postEventFromNative. The constructor loads the native
 * libraries, binds an EventHandler to the creating thread's looper or else the main looper, and
 * registers a weak reference to itself with native_setup. Native events are posted as Messages to
 * that handler and dispatched to the registered listeners on the handler's thread. Events are
 * dropped once the object has been collected or once mNativeContext is 0.
 */
package com.evmeto.lib.player;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evmeto.lib.player.annotations.AccessedByNative;
import com.evmeto.lib.player.annotations.CalledByNative;

import java.lang.ref.WeakReference;

import app.logger.AppLog;

public class DYDownload implements IDYDownload {
    /**
     * Uses DYPlayer's class name, so download logs share the player's tag.
     */
    public final static String TAG = DYPlayer.class.getName();

    public EventHandler        mEventHandler;
    public OnCompletionListener mOnCompletionListener;
    public OnPreparedListener  mOnPreparedListener;
    public OnErrorListener     mOnErrorListener;
    public OnInfoListener      mOnInfoListener;

    @SuppressWarnings("unused")
    @AccessedByNative
    public long mNativeContext;

    public DYDownload() {
        DYPlayer.loadLibrariesOnce();

        // Prefers the constructing thread's looper so listeners run there, then falls back to the
        // main looper. With neither, events from native code are discarded.
        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        }
        else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        }
        else {
            mEventHandler = null;
        }

        // The weak reference is the cookie handed back to postEventFromNative, so holding it does
        // not keep this object reachable.
        native_setup(new WeakReference<Object>(this));
    }

    // 开始下载
    @Override
    public int start(String url, String path, long startTime) {
        return native_start(url, path, startTime);
    }

    // 停止下载
    @Override
    public void stop() {
        native_stop();
    }

    // 暂停缓存
    @Override
    public void pause() {
        native_pause();
    }

    // 继续缓存
    @Override
    public void resume() {
        native_resume();
    }

    // 设置速度百分比
    @Override
    public void setSpeedPercent(int percent) {
        native_setSpeedPercent(percent);
    }

    // 获取下载状态
    @Override
    public int   getDownloadStatus() {
        return native_getDownloadStatus();
    }

    // 获取下载url 的时长
    @Override
    public long getDuration() {
        return native_getDuration();
    }

    // 获取下载的当前位置
    @Override
    public long getCurrentPosition() {
        return native_getCurrentPosition();
    }

    // 释放资源
    @Override
    public void release() {
        // Frees the native instance. finalize calls native_release again when the object is
        // collected.
        native_release();
    }

    @Override
    public final void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public final void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public final void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public final void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * length comes from msg.arg1, an int widened to long, so values above Integer.MAX_VALUE cannot
     * arrive this way.
     */
    private final void notifyOnPrepared(long length) {
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this, length);
        }
    }

    private final void notifyOnCompletion() {
        if (mOnCompletionListener != null) {
            mOnCompletionListener.onCompletion(this);
        }
    }

    private final void notifyOnError(int framework_err, int impl_err) {
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(this, framework_err, impl_err);
        }
    }

    private final void notifyOnInfo(int what, long extra, long reserved) {
        if (mOnInfoListener != null) {
            mOnInfoListener.onInfo(this, what, extra, reserved);
        }
    }

    public static class EventHandler extends Handler {
        public final WeakReference<DYDownload> mWeakDownload;

        public EventHandler(DYDownload mp, Looper looper) {
            super(looper);
            mWeakDownload = new WeakReference<DYDownload>(mp);
        }

        @Override
        public void handleMessage(Message msg) {
            DYDownload download = mWeakDownload.get();
            if (download == null) {
                AppLog.logVerboseWithTag(TAG, "DYDownload went away with unhandled events " + msg.what);
                return;
            }

            // A zero context means there is no native instance behind this object, so the
            // listeners are not called.
            if (download.mNativeContext == 0) {
                AppLog.logVerboseWithTag(TAG, "DYDownload went away with unhandled events " + msg.what);
                return;
            }

            // Event codes: 1 is prepared, with the length in arg1. 2 is an error, with framework
            // and implementation codes. 3 is completion. 100 is info, whose what is 100 itself,
            // with arg1 as extra and arg2 as reserved.
            switch (msg.what) {
            case 1:
                download.notifyOnPrepared(msg.arg1);
                break;
            case 2:
                download.notifyOnError(msg.arg1, msg.arg2);
                break;
            case 3:
                download.notifyOnCompletion();
                break;
            case 100:
                download.notifyOnInfo(msg.what, msg.arg1, msg.arg2);
                break;
            default:
                AppLog.logVerboseWithTag(TAG, "DYDownload went away with unknown event " + msg.what);
            }
        }
    }

    /**
     * Called from native code when an interesting event happens. This method
     * just uses the EventHandler system to post the event back to the main app
     * thread. We use a weak reference to the original DYDownload object so that
     * the native code is safe from the object disappearing from underneath it.
     * (This is the cookie passed to native_setup().)
     */
    @SuppressWarnings({"UnusedParameters", "UnusedDeclaration"})
    @CalledByNative
    public static void postEventFromNative(Object weakThiz, int what,
                                            int arg1, int arg2, Object obj) {
        if (weakThiz == null)
            return;

        // The cast expects the WeakReference given to native_setup; any other object throws
        // ClassCastException.
        DYDownload download = (DYDownload) ((WeakReference) weakThiz).get();
        if (download == null) {
            return;
        }

        // Null when no looper existed at construction, and in that case the event is lost.
        if (download.mEventHandler != null) {
            Message m = download.mEventHandler.obtainMessage(what, arg1, arg2, obj);
            download.mEventHandler.sendMessage(m);
        }
    }

    @Override
    public void finalize() throws Throwable {
        // Runs native_release on collection whether or not release was called earlier.
        super.finalize();
        native_release();
    }

    private native int  native_start(String url, String path, long startTime);
    private native void native_stop();
    private native void native_pause();
    private native void native_resume();
    private native void native_setSpeedPercent(int percent);
    private native int  native_getDownloadStatus();
    private native long native_getDuration();
    private native long native_getCurrentPosition();

    private native void native_release();

    private native void native_init();

    private native void native_setup(Object mp_to_weak_ref);
}
