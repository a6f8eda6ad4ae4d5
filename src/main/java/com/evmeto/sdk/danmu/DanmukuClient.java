package com.evmeto.sdk.danmu;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.util.ToastUtils;
import com.evmeto.lib.xdanmuku.x.JniDanmu;
import com.evmeto.pelsatia.injection.PelsaTiaHost;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Singleton bridge to JniDanmu. Every native call is posted to one dedicated HandlerThread, so
 * calls run in order off the caller's thread. The boolean results only mean the task was queued.
 */
public class DanmukuClient {
    private static final String TAG = "DanmukuClient";
    private static DanmukuClient mInstance;

    private JniDanmu mDanmu;
    private Handler mHandler;

    private JniDanmu.DanmuInfoListener mDanmuListener;

    /**
     * Only the first caller's Context is kept for JniDanmu; later calls ignore their argument.
     */
    public static synchronized DanmukuClient getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DanmukuClient(context);
        }

        return mInstance;
    }

    private DanmukuClient(Context context) {
        // The thread is started here and never quit in this class, so it lasts as long as the
        // singleton.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper());

        mDanmu = new JniDanmu(context);
        mDanmuListener = new PelsaTiaInjectionDanmuListener();
        mDanmu.setDanmuInfoListener(mDanmuListener);
    }

    public boolean sendDanmuParams(final HashMap<String, String> params, final int[] ports) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDanmu.sendParams(params, ports);
            }
        });
        return true;
    }


    public boolean startDanmu(final Context context, final String[] paramArray, final int[] ports, final long roomId, final int danmuBanned) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDanmu.start(context, paramArray, ports, roomId, danmuBanned);
            }
        });
        return true;
    }

    public boolean stopDanmu() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDanmu.stop();
            }
        });
        return true;
    }

    public boolean sendChatMessage(String content, int col, int rev, long lts) {
        // Every chat message carries this fixed key set. "pid", "nc", "ifs" and "timestamp" are
        // always "0", and col, rev and lts hold the caller's values as decimal strings.
        HashMap<String, String> map = new HashMap();
        map.put("type", "chatmessage");
        map.put("content", content);
        map.put("col", "" + col);
        map.put("pid", "0");
        map.put("nc", "0");
        map.put("rev", "" + rev);
        map.put("ifs", "0");
        map.put("timestamp", "0");
        map.put("lts", "" + lts);
        sendAndCheck(map);

        return true;
    }

    /**
     * Runs on the handler thread. A nonzero result from send is reported only when MasterLog.isEnabled()
     * returns true; otherwise it is ignored.
     */
    public void sendAndCheck(final HashMap<String, String> cmd) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int result = mDanmu.send(cmd);
                if (MasterLog.isEnabled()) {
                    if (result != 0) {
                        ToastUtils.showToast("Debug弹幕消息：参数错误或者调用方法错误");
                        MasterLog.error(TAG, "参数错误或者调用方法错误:::" + cmd.get("type"));
                    }
                }
            }
        });
    }

    public boolean sendCommands(final String[] commands) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mDanmu.sendCommands(commands);
            }
        });
        return true;
    }

    /**
     * Pushes text through the same listener and filter as native callbacks, but on the caller's
     * thread.
     */
    public void dispatchInfo(int level, String info) {
        mDanmuListener.onDanmuInfo(level, info);
    }

    /**
     * Message types passed to dispatchFiltered as the ignore list. The instance initializer fills
     * it before the constructor body creates the listener.
     */
    private List<String> ignorelist;

    {
        ignorelist = new ArrayList<>();
        ignorelist.add("error");
        ignorelist.add("verr");
        ignorelist.add("vloginres");
        ignorelist.add("loginres");
    }

    private class PelsaTiaInjectionDanmuListener implements JniDanmu.DanmuInfoListener {

        @Override
        public void onDanmuInfo(int level, String text) {
            MasterLog.verbose(TAG, level, text);

            // Null or empty text is still logged but is not dispatched.
            if (TextUtils.isEmpty(text)) {
                return;
            }

            PelsaTiaHost.getInstance().dispatchFiltered(text, String.valueOf(level), ignorelist);
        }
    }
}
