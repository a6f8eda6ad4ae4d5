/*
 * Adapts the Getui push SDK (PushManager) to the app's IPush interface and routes SDK events back
 * to the app. Commands such as enable, alias and tag calls go straight to PushManager, using the
 * application context kept by start or recovered from AppConfig.application. Tag calls parse
 * strings on an AsyncTask background thread, then hand the parsed tags to setTag on the main
 * thread and map the SDK result code onto an IPushTrackCallback. SDK events arrive through the
 * IMessageRouter methods once the constructor has registered this instance with
 * GetuiMessageHandleService. Each event is wrapped in an android.os.Message and posted to
 * GetuiHandler on the main looper, which calls the IPushCallback stored by start.
 */
package com.evmeto.push.hook.impl;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import app.context.AppConfig;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.push.hook.IPushCallback;
import com.evmeto.push.hook.IPushExtraListener;
import com.evmeto.push.hook.IPushResultCallback;
import com.evmeto.push.hook.IPushTrackCallback;
import com.evmeto.push.model.Message;
import com.evmeto.push.model.PushNotificationBean;
import com.evmeto.push.platform.BaseHandler;
import com.evmeto.push.platform.IMessageRouter;
import com.evmeto.push.platform.getui.GetuiMessageHandleService;
import com.evmeto.push.platform.getui.GetuiPushService;
import com.evmeto.push.utils.LogUtil;
import com.evmeto.push.utils.Platform;
import com.evmeto.push.utils.PushExtraTagManager;
import com.evmeto.push.utils.PushUtil;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.GTNotificationMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GetuiPush implements IPush, IMessageRouter {

    public static final String TAG = "GetuiPush";

    /**
     * Message what codes shared by the router methods below and the switch in GetuiHandler; each
     * event type needs its own value, or the handler would send it to the wrong callback.
     */
    public static final int MSG_RECEIVE_SERVICE_PID = 1001;
    public static final int MSG_RECEIVE_CLIENT_ID = 1002;
    public static final int MSG_RECEIVE_MESSAGE_DATA = 1003;
    public static final int MSG_RECEIVE_ONLINE_STATE = 1004;
    public static final int MSG_RECEIVE_COMMAND_RESULT = 1005;
    public static final int MSG_NOTIFICATION_MSG_CLICKED = 1006;
    public static final int MSG_NOTIFICATION_MSG_ARRAIVED = 1007;

    /**
     * Set only by start; until then GetuiHandler finds no callback and drops every event, except
     * that extra listeners still see message data.
     */
    public IPushCallback mCallback;
    /**
     * Holds the application context from start, or AppConfig.application once checkIsNull has
     * filled it in; enable, disable, the alias methods and the tag methods read it.
     */
    public Context mContext;

    /**
     * Bound to the main looper, so every IPushCallback call made by GetuiHandler runs on the main
     * thread, whatever thread the SDK reports from.
     */
    public BaseHandler mPushHandler = new GetuiHandler(Looper.getMainLooper(), this);

    public GetuiPush() {
        // Registers this instance with GetuiMessageHandleService; the on* router methods below are
        // the receiving side, and each new instance adds another registration.
        GetuiMessageHandleService.addJob(this);
    }

    /**
     * Returns true when no context can be found, after first trying AppConfig.application and
     * caching it in mContext. Callers then return without calling their callback, so the caller
     * gets no reply at all.
     */
    private boolean checkIsNull() {
        if (mContext == null) {
            mContext = AppConfig.application;
        }
        if (mContext == null) {
            StepLog.logMessage("push_init", "context is null");
            return true;
        }
        return false;

    }

    @Override
    public void start(Context context, IPushCallback callback) {
        // Both arguments are required; if either is null, the SDK stays uninitialized and
        // mCallback keeps its old value.
        if (context == null || callback == null) {
            return;
        }

        mContext = context.getApplicationContext();
        mCallback = callback;

        LogUtil.d(TAG, "Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        // This log line itself calls requestPermission, so on API 23 and above it runs twice per
        // start.
        LogUtil.d(TAG, "callback.requestPermission(context):" + callback.requestPermission(context));
        // From API 23 (M) the SDK is initialized only when requestPermission returns true; below
        // that it is initialized unconditionally. In both branches initialize comes before
        // registerPushIntentService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (callback.requestPermission(context)) {
                StepLog.logMessage("push_init", "No.4 getui invoke initialize");
                PushManager.getInstance().initialize(context.getApplicationContext(),
                        GetuiPushService.class);
                PushManager.getInstance().registerPushIntentService(context.getApplicationContext(),
                        GetuiMessageHandleService.class);
            }
        } else {
            PushManager.getInstance().initialize(context.getApplicationContext(), GetuiPushService.class);
            PushManager.getInstance().registerPushIntentService(context.getApplicationContext(),
                    GetuiMessageHandleService.class);
        }
    }

    @Override
    public boolean pushEnable(Context context) {
        return PushManager.getInstance().isPushTurnedOn(context);
    }

    @Override
    public void enable(IPushResultCallback callback) {
        if (checkIsNull()) {
            return;
        }

        // The callback fires only if the SDK reports push as on right after turnOnPush; otherwise
        // it is never called, since there is no failure path.
        PushManager.getInstance().turnOnPush(mContext);
        if (PushManager.getInstance().isPushTurnedOn(mContext)) {
            if (callback != null) {
                callback.onSuccess();
            }
        }

    }

    @Override
    public void disable(IPushResultCallback callback) {
        if (checkIsNull()) {
            return;
        }

        // Mirror of enable: the callback fires only when the SDK reports push as off right after
        // turnOffPush.
        PushManager.getInstance().turnOffPush(mContext);
        if (!PushManager.getInstance().isPushTurnedOn(mContext)) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    @Override
    public void startPush(Context context, IPushResultCallback callback) {
        // Unlike enable, this uses the given context rather than mContext, with no AppConfig
        // fallback.
        if (context == null) {
            return;
        }
        PushManager.getInstance().turnOnPush(context);
        if (PushManager.getInstance().isPushTurnedOn(context)) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    @Override
    public void stopPush(Context context, IPushResultCallback callback) {
        if (context == null) {
            return;
        }

        PushManager.getInstance().turnOffPush(context);
        if (!PushManager.getInstance().isPushTurnedOn(context)) {
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }

    /**
     * Empty body, so the callback is never invoked.
     */
    @Override
    @Deprecated
    public void setTags(Map<String, String> tags, IPushTrackCallback callback) {

    }


    @Override
    public void setAlias(Context context, String uid, IPushTrackCallback callback) {
        // Falls back to AppConfig.application without storing it in mContext.
        if (context == null) {
            context = AppConfig.application;
        }
        if (context == null) {
            return;
        }


        // An empty uid skips binding and the callback. Otherwise the callback receives the boolean
        // from bindAlias, both as the flag and as the text "true" or "false".
        if (!TextUtils.isEmpty(uid)) {
            boolean isBindSuccess = PushManager.getInstance().bindAlias(context, uid);
            if (callback != null) {
                callback.onMessage(isBindSuccess, "" + isBindSuccess);
            }
        }
    }

    @Override
    public void addAlias(String alias, String aliasType, IPushTrackCallback callback) {
        if (checkIsNull()) {
            return;
        }

        // Binds with mContext the same way setAlias does; an empty alias gets no callback.
        if (!TextUtils.isEmpty(alias)) {
            boolean isBindSuccess = PushManager.getInstance().bindAlias(mContext, alias);
            if (callback != null) {
                callback.onMessage(isBindSuccess, "" + isBindSuccess);
            }
        }
    }

    @Override
    public void removeAlias(String alias, String aliasType, IPushTrackCallback callback) {
        if (checkIsNull()) {
            return;
        }

        // An empty alias means nothing is unbound and the callback is not called.
        if (!TextUtils.isEmpty(alias)) {
            boolean isUnBindSuccess = PushManager.getInstance().unBindAlias(mContext, alias, true);
            if (callback != null) {
                callback.onMessage(isUnBindSuccess, "" + isUnBindSuccess);
            }
        }
    }

    @Override
    public void addTag(final String newTag, final IPushTrackCallback callback) {
        // An empty tag does nothing and never calls the callback.
        if (!TextUtils.isEmpty(newTag)) {
            new AsyncTask<String, Void, Tag[]>() {

                @Override
                public void onPreExecute() {
                }

                @Override
                public Tag[] doInBackground(String... params) {
                    // Parsing runs off the main thread in doInBackground; onPostExecute then runs
                    // on the main thread, where the SDK is called.
                    return PushUtil.getTags(params[0]);
                }

                @Override
                public void onPostExecute(Tag[] result) {
                    if (checkIsNull()) {
                        return;
                    }

                    // If parsing yields no tags, nothing is sent and the callback is not called;
                    // deleteTag resets in that case instead.
                    if (result.length > 0) {
                        // The current time in milliseconds goes in as the third argument, giving
                        // each request a fresh string.
                        int resultCode = PushManager.getInstance().setTag(
                                mContext, result, String.valueOf(System.currentTimeMillis()));
                        handleTagResult(resultCode, callback);
                    }
                }
            }.execute(newTag);
        }
    }

    @Override
    public void deleteTag(final String tag, final IPushTrackCallback callback) {
        // Sends the parsed tags through setTag exactly as addTag does. When the input is empty or
        // parses to no tags, it calls resetTag instead, so the callback still gets a result.
        if (!TextUtils.isEmpty(tag)) {
            new AsyncTask<String, Void, Tag[]>() {

                @Override
                public void onPreExecute() {
                }

                @Override
                public Tag[] doInBackground(String... params) {
                    return PushUtil.getTags(params[0]);
                }

                @Override
                public void onPostExecute(Tag[] result) {
                    if (result.length > 0) {
                        if (checkIsNull()) {
                            return;
                        }

                        int resultCode = PushManager.getInstance().setTag(
                                mContext, result, String.valueOf(System.currentTimeMillis()));
                        handleTagResult(resultCode, callback);
                    } else {
                        resetTag(callback);
                    }
                }
            }.execute(tag);
        } else {
            resetTag(callback);
        }
    }


    @Override
    public void updateTag(String newTag, final IPushTrackCallback callback) {
        LogUtil.e(TAG, "tags: " + newTag);
        // Only null is rejected with a callback. An empty string still goes ahead and sends just
        // the tags supplied by the extra listeners.
        if (newTag == null) {
            if (callback != null) {
                callback.onMessage(false, "tags is null");
            }
            return;
        }

        new AsyncTask<String, Void, Tag[]>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public Tag[] doInBackground(String... params) {
                LogUtil.e(TAG, "params: " + params[0]);
                StringBuilder stringBuilder = new StringBuilder();

                // The registered listeners are copied first, and the loop walks the copy.
                List<IPushExtraListener> extraListeners = new ArrayList<>();
                List<IPushExtraListener> list = PushExtraTagManager.getInstance().getPushExtraListeners();
                if (list != null && list.size() > 0) {
                    extraListeners.addAll(list);
                    for (int i = 0; i < extraListeners.size(); i++) {
                        IPushExtraListener extraListener = extraListeners.get(i);
                        String extraTag = extraListener.getPushExtraTags();
                        if (!TextUtils.isEmpty(extraTag)) {
                            // Each non-empty fragment is followed by a comma. For example,
                            // listeners returning "a" and "" with input "b" build "a,b," before
                            // PushUtil.getTags parses it.
                            stringBuilder.append(extraTag);
                            stringBuilder.append(",");
                        }
                    }
                }
                if (!TextUtils.isEmpty(params[0])) {
                    stringBuilder.append(params[0]);
                    stringBuilder.append(",");
                }
                // This local hides the method parameter; the log and the parse both use the
                // combined string.
                String newTag = stringBuilder.toString();
                StepLog.logMessage("push_update_tag", newTag);

                return PushUtil.getTags(newTag);
            }

            @Override
            public void onPostExecute(Tag[] result) {
                // Unlike addTag there is no checkIsNull here, so mContext is used as stored. Any
                // exception is only logged, and the callback is not called.
                try {
                    if (result.length > 0) {
                        int resultCode = PushManager.getInstance().setTag(mContext, result, String.valueOf(System.currentTimeMillis()));
                        handleTagResult(resultCode, callback);
                    } else {
                        // An empty parse result goes to resetTag, which reports through the same
                        // callback.
                        resetTag(callback);
                    }
                } catch (Exception e) {
                    StepLog.logMessage("push_update_tag", e.getMessage());
                }
            }
        }.execute(newTag);
    }

    /**
     * Maps a setTag result code onto the callback. 0 reports true, each listed code reports false
     * with its own tip, and any other code reaches default, which reports true. The tip is logged
     * under push_update_tag in every case; it stays empty when the callback is null, because it is
     * only set inside the null checks.
     */
    private void handleTagResult(int resultCode, IPushTrackCallback callback) {
        String tip = "";
        String cmd = "push_update_tag";

        switch (resultCode) {
            case 0:
                if (callback != null) {
                    tip = "\u8bbe\u7f6e\u6807\u7b7e\u6210\u529f";
                    callback.onMessage(true, tip);
                }
                break;
            case 20001:
                if (callback != null) {
                    tip = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, tag\u6570\u91cf\uf97e\u8fc7\u2f24\u5927, \u6700\u2f24\u5927\u4e0d\uf967\u80fd\u8d85\u8fc7200\u4e2a";
                    callback.onMessage(false, tip);
                }
                break;
            case 20002:
                if (callback != null) {
                    tip = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u9891\u7387\u8fc7\u5feb, \u4e24\u6b21\u95f4\u9694\u5e94\u2f24\u5927\u4e8e1s";
                    callback.onMessage(false, tip);
                }
                break;
            case 20003:
                if (callback != null) {
                    tip = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u6807\u7b7e\u91cd\u590d";
                    callback.onMessage(false, tip);
                }
                break;
            case 20004:
                if (callback != null) {
                    tip = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u670d\u52a1\u672a\u521d\u59cb\u5316\u6210\u529f";
                    callback.onMessage(false, tip);
                }
                break;
            case 20005:
                if (callback != null) {
                    tip = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, \u672a\u77e5\u5f02\u5e38";
                    callback.onMessage(false, tip);
                }
                break;
            case 20006:
                if (callback != null) {
                    tip = "\u8bbe\u7f6e\u6807\u7b7e\u5931\u8d25, tag \u4e3a\u7a7a";
                    callback.onMessage(false, tip);
                }
                break;
            case 20008:
                if (callback != null) {
                    tip = "\u8fd8\u672a\u767b\u9646\u6210\u529f";
                    callback.onMessage(false, tip);
                }
                break;
            case 20009:
                if (callback != null) {
                    tip = "\u8be5\u5e94\u2f64\u7528\u5df2\u7ecf\u5728\u2fca\u9ed1\u540d\u5355\u4e2d,\u8bf7\u8054\u7cfb\u552e\u540e\u652f\u6301!";
                    callback.onMessage(false, tip);
                }
                break;
            case 20010:
                if (callback != null) {
                    tip = "\u5df2\u5b58 tag \u8d85\u8fc7\u9650\u5236";
                    callback.onMessage(false, tip);
                }
                break;
            default:
                if (callback != null) {
                    tip = "\u672a\u77e5\u9519\u8bef";
                    callback.onMessage(true, tip);
                }
                break;
        }
        StepLog.logMessage(cmd, "update tag result: " + tip);
    }

    @Override
    public void resetTag(final IPushTrackCallback callback) {
        // Sends a single Tag whose name is the empty string through setTag, after the same
        // checkIsNull guard as addTag; doInBackground ignores the execute argument.
        new AsyncTask<String, Void, Tag[]>() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public Tag[] doInBackground(String... params) {
                Tag tag = new Tag();
                tag.setName("");
                return new Tag[]{tag};
            }

            @Override
            public void onPostExecute(Tag[] result) {
                if (checkIsNull()) {
                    return;
                }

                int resultCode = PushManager.getInstance().setTag(
                        mContext, result, String.valueOf(System.currentTimeMillis()));
                handleTagResult(resultCode, callback);
            }
        }.execute("");
    }

    // 个推方法回调处理
    @Override
    public void onReceiveServicePid(Context context, int pid) {
        // Each router method posts its value as msg.obj under its own what code. Primitives are
        // boxed here and unboxed again by the casts in GetuiHandler.
        if (mPushHandler != null) {
            mPushHandler.sendMessage(mPushHandler.obtainMessage(MSG_RECEIVE_SERVICE_PID, pid));
        }
    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        if (mPushHandler != null) {
            mPushHandler.sendMessage(mPushHandler.obtainMessage(MSG_RECEIVE_CLIENT_ID, clientid));
        }
    }

    @Override
    public void onReceiveMessageData(Context context, Message msg) {
        if (mPushHandler != null) {
            mPushHandler.sendMessage(mPushHandler.obtainMessage(MSG_RECEIVE_MESSAGE_DATA, msg));
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        if (mPushHandler != null) {
            mPushHandler.sendMessage(mPushHandler.obtainMessage(MSG_RECEIVE_ONLINE_STATE, online));
        }
    }

    @Override
    public void onReceiveCommandResult(Context context, int cmd) {
        if (mPushHandler != null) {
            mPushHandler.sendMessage(mPushHandler.obtainMessage(MSG_RECEIVE_COMMAND_RESULT, cmd));
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage msg) {
        // Copies the four fields from the SDK message into a PushNotificationBean on the calling
        // thread before posting, so GetuiHandler only ever sees the bean.
        PushNotificationBean notificationBean = new PushNotificationBean();
        notificationBean.messageId = msg.getMessageId();
        notificationBean.taskId = msg.getTaskId();
        notificationBean.title = msg.getTitle();
        notificationBean.content = msg.getContent();

        if (mPushHandler != null) {
            mPushHandler.sendMessage(mPushHandler.obtainMessage(MSG_NOTIFICATION_MSG_ARRAIVED, notificationBean));
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage msg) {
        PushNotificationBean notificationBean = new PushNotificationBean();
        notificationBean.messageId = msg.getMessageId();
        notificationBean.taskId = msg.getTaskId();
        notificationBean.title = msg.getTitle();
        notificationBean.content = msg.getContent();

        if (mPushHandler != null) {
            mPushHandler.sendMessage(mPushHandler.obtainMessage(MSG_NOTIFICATION_MSG_CLICKED, notificationBean));
        }
    }

    private IPushCallback getCallback() {
        return mCallback;
    }

    /**
     * Turns each posted code back into the matching IPushCallback call; pid, token and online
     * state are tagged with Platform.GETUI.
     */
    public static final class GetuiHandler extends BaseHandler<GetuiPush> {

        public GetuiHandler(Looper looper, GetuiPush getuiPush) {
            super(looper, getuiPush);
        }

        @Override
        public void handleTransmissionMsg(GetuiPush target, android.os.Message msg) {
            IPushCallback callback = target.getCallback();
            switch (msg.what) {
                case MSG_RECEIVE_SERVICE_PID:
                    if (callback != null) {
                        callback.onReceivePid(target.mContext, (Integer) msg.obj, Platform.GETUI);
                    }
                    break;
                case MSG_RECEIVE_CLIENT_ID:
                    if (callback != null) {
                        callback.onToken(target.mContext, (String) msg.obj, Platform.GETUI);
                    }
                    break;
                case MSG_RECEIVE_MESSAGE_DATA:
                    Message autoMsg = (Message) msg.obj;
                    // Extra listeners get the message until one of them handles it
                    List<IPushExtraListener> extraListeners = PushExtraTagManager.getInstance().getPushExtraListeners();
                    if (extraListeners != null && extraListeners.size() > 0) {
                        for (IPushExtraListener listener : extraListeners) {
                            if (listener.handlePushMsg(autoMsg)) {
                                break;
                            }
                        }
                    }
                    // The app callback gets the message even when a listener has already handled
                    // it.
                    if (callback != null) {
                        callback.onTransmissionMsg(target.mContext, autoMsg);
                    }
                    break;
                case MSG_RECEIVE_ONLINE_STATE:
                    if (callback != null) {
                        callback.onServiceState(target.mContext, (Boolean) msg.obj, Platform.GETUI);
                    }
                    break;
                case MSG_RECEIVE_COMMAND_RESULT:
                    if (callback != null) {
                        callback.onReceiveAction(target.mContext, (Integer) msg.obj);
                    }
                    break;
                case MSG_NOTIFICATION_MSG_CLICKED:
                    Object clickObj = msg.obj;
                    // An obj that is not a PushNotificationBean is ignored, as is the message when
                    // no callback is set.
                    if (callback != null && clickObj instanceof PushNotificationBean) {
                        callback.onPushMsgClick((PushNotificationBean) clickObj);
                    }
                    break;
                case MSG_NOTIFICATION_MSG_ARRAIVED:
                    Object arraivedObj = msg.obj;
                    if (callback != null && arraivedObj instanceof PushNotificationBean) {
                        callback.onPushMsgShow((PushNotificationBean) arraivedObj);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
