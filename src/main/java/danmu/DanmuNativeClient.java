/*
 * Wraps the native JniDanmu object. Every call that reaches native code (parameters, start, stop,
 * danmu send, play point, generic send) is posted to one dedicated HandlerThread, so native work
 * runs serially off the caller's thread in the order posted, and each method returns at once with
 * a fixed value. Events from native code come back through NativeCallback, which logs them, drops
 * empty messages and hands the rest, with the type as a string, to PelsaTiaDispatcher together
 * with the filter-type list. dispatchMessage feeds a Java-side event into the same path.
 */
package danmu;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import app.logger.AppLog;
import app.util.ToastUtils;
import com.evmeto.lib.xdanmuku.x.JniDanmu;
import pelsatia.PelsaTiaDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//java中的弹幕客户端管理网络连接
public class DanmuNativeClient {
    public static final String TAG = "DanmukuClient";//日志标签
    private JniDanmu jniDanmu;
    public JniDanmu.DanmuEventListener callback;
    public Handler handler;
    /**
     * Message types passed to the dispatcher as its filter list; filled once in the constructor
     * and not changed afterwards.
     */
    private List<String> filterTypes;

    public static DanmuNativeClient instance = null;

    //构造器
    public DanmuNativeClient(Context c) {

        // The thread is started here and never quit in this class, so it lives as long as the
        // instance.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        jniDanmu = new JniDanmu(c);
        callback = new NativeCallback();
        //native callback
        jniDanmu.setListener(callback);

        initFilterTypes();
    }

    //get 获取单例
    public static synchronized DanmuNativeClient getInstance(Context c) {
        if (instance == null) {
            instance = new DanmuNativeClient(c);
        }
        return instance;
    }

    //需要过滤的消息类型
    private void initFilterTypes() {
        filterTypes = new ArrayList<>();
        filterTypes.add("error");
        filterTypes.add("verr");
        filterTypes.add("vloginres");
        filterTypes.add("loginres");
    }

    //发送参数
    public boolean sendMessage(final HashMap<String, String> params, final int[] isReconn) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                jniDanmu.setParameters(params, isReconn);
            }
        });
        // true is returned as soon as the task is queued, before native code runs, so it says
        // nothing about success; the other posting methods behave the same way.
        return true;
    }

    //在工作线程中启动原生弹幕连接
    public boolean sendChatMessageEx(final Context appContext, final String[] ips, final int[] ports, final long rid, final int protocol) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                jniDanmu.start(appContext, ips, ports, rid, protocol);
            }
        });
        return true;
    }

    //在工作线程中停止原生弹幕连接
    public boolean clearMessages() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                jniDanmu.stop();
            }
        });
        return true;
    }

    //发送请求
    public void sendRequest(final HashMap<String, String> params) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // A non-zero result is treated as failure, but it is only reported, as a toast and
                // log line, when logging is enabled.
                int rs = jniDanmu.sendDanmu(params);
                //debug模式下
                if (AppLog.isEnabled() && rs != 0) {
                    ToastUtils.showShortToast((CharSequence) "Debug弹幕消息：参数错误或者调用方法错误");
                    AppLog.logError(TAG, "参数错误或者调用方法错误:::" + params.get("type"));
                }
            }
        });
    }

    //给客户端发送聊天信息 会调用sendRequest
    public boolean sendChatMessage(String content, int color, int count, long reqid) {

        // Every value is a string: color, count and reqid are converted by concatenation, and the
        // remaining fields are fixed at "0".
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("type", "chatmessage");
        params.put("content", content);
        params.put("col", "" + color);
        params.put("pid", "0");
        params.put("nc", "0");
        params.put("rev", "" + count);
        params.put("ifs", "0");
        params.put("timestamp", "0");
        params.put("lts", "" + reqid);
        sendRequest(params);

        return true;
    }

    //在工作线程中把参数数组交给原生层
    public boolean setFilter(final String[] param) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                jniDanmu.sendPlayPoint(param);
            }
        });
        return true;
    }

    //通用消息发送
    public int sendCommonMessage(final HashMap<String, String> params) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // The query is passed to sendInfoToServer even when empty; the check only adds a
                // debug toast and log.
                String query = jniDanmu.getSendToServerInfo(params);
                //debug模式下
                if (AppLog.isEnabled() && TextUtils.isEmpty(query)) {
                    ToastUtils.showShortToast((CharSequence) "Debug通用消息：参数错误或者调用方法错误");
                    AppLog.logError(TAG, "参数错误或者调用方法错误:::" + params.get("type"));
                }

                jniDanmu.sendInfoToServer(query);
            }
        });

        // Always 0, returned before the posted task has run.
        return 0;
    }

    //直接交给回调处理消息
    public void dispatchMessage(int type, final String msg) {

        // Runs on the caller's thread, not the handler thread, so the listener can run on two
        // threads.
        callback.onEvent(type, msg);

    }

    //native callback
    private class NativeCallback implements JniDanmu.DanmuEventListener {
        @Override
        public void onEvent(int type, String msg) {

            // Logged before the empty check, so dropped events still appear in the log.
            AppLog.logObject(TAG, type, msg);

            if (TextUtils.isEmpty(msg)) {
                return;
            }

            PelsaTiaDispatcher.getInstance().dispatchFiltered(msg, String.valueOf(type), filterTypes);

        }

    }


}
