/*
 * Singleton that sits between the push SDK and the app: it receives the device token and messages
 * through IDYPushSdkCallback, syncs token and alias with the server once both token and user are
 * ready, and keeps the SDK's tag set in line with server remind and custom tags. A tapped message
 * is reported and then either opened at once or held in a one-slot queue until flushPendingMsg is
 * called. init must run before the SDK can deliver callbacks; release drops the instance so the
 * next getInstance builds a fresh one.
 */
package com.evmeto.sdk.business;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYPermissionUtils;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.push.hook.IPushExtraListener;
import com.evmeto.push.model.Message;
import com.evmeto.push.utils.Platform;
import com.evmeto.push.utils.PushExtraTagManager;
import com.evmeto.push.utils.RomUtil;
import com.evmeto.sdk.api.PushApi;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.sdk.push.RenneVoSdkImp;
import com.evmeto.sdk.push.RenneVoSdkMsg;
import com.evmeto.sdk.push.RenneVoTag;
import com.evmeto.sdk.push.IDYPushSdk;
import com.evmeto.sdk.push.IDYPushSdkCallback;
import com.orhanobut.logger.MasterLog;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;

public class RenneVoManager implements IDYPushSdkCallback {

    private static final String TAG = "RenneVoManager";

    private IDYPushSdk pushSdk;

    /**
     * Readiness flags: whichever of onTokenReceived and onUserReady arrives second triggers
     * syncDeviceToken. Neither flag is ever reset, so a later call to either one syncs again.
     */
    private boolean isUserReady = false;
    private boolean isTokenReady = false;

    /**
     * Holds at most one pending message; while one is waiting, enqueueMsg's offer returns false
     * and the new message is lost.
     */
    private Queue<RenneVoSdkMsg> msgQueue;
    private String deviceToken;


    private static RenneVoManager instance;

    /**
     * Synchronized so concurrent first calls share one instance.
     */
    public static synchronized RenneVoManager getInstance() {
        if (instance == null) {
            instance = new RenneVoManager();
        }
        return instance;
    }

    private RenneVoManager() {
        pushSdk = new RenneVoSdkImp(DYEnvConfig.debug);
        if (msgQueue == null) {
            msgQueue = new LinkedBlockingQueue<>(1);
        } else {
            msgQueue.clear();
        }
    }

    public void init(final Context context) {
        if (pushSdk == null)
            pushSdk = new RenneVoSdkImp(DYEnvConfig.debug);

        //自定义的推送时间标签
        IPushExtraListener pushExtraListener = new IPushExtraListener() {
            @Override
            public String getPushExtraTags() {
                // Yields "cus_" plus the server-time date, or an empty string when the date cannot
                // be computed.
                String timeTag = RenneVoHelper.getCurrentDateStamp();
                if (TextUtils.isEmpty(timeTag)) {
                    timeTag = "";
                } else {
                    timeTag = RenneVoHelper.CUSTOM_PREFIX + timeTag;
                }
                MasterLog.log(TAG, "time tag:", timeTag);
                return timeTag;
            }

            @Override
            public boolean handlePushMsg(Message message) {
                return false;
            }
        };
        PushExtraTagManager.getInstance().addExtraTagListener(pushExtraListener);

        // Passes this manager as the callback, so token, message, permission and tag checks arrive
        // in the overridden methods below.
        pushSdk.init(context, DYEnvConfig.debug, this);
    }

    /**
     * Clears the pending message and the static instance; this object's fields and SDK state are
     * left as they are, and a later getInstance creates a new manager and SDK wrapper.
     */
    public void release() {
        if (msgQueue != null && !msgQueue.isEmpty()) {
            msgQueue.clear();
        }
        instance = null;
    }

    /**
     * Token side of the handshake; the public callback stores the token in deviceToken before
     * calling this.
     */
    private void onTokenReceived(String token) {
        isTokenReady = true;
        if (isUserReady) {
            syncDeviceToken(token);
        }
    }

    /**
     * User side of the handshake; uses the stored deviceToken because the token may have arrived
     * earlier.
     */
    public void onUserReady() {
        isUserReady = true;
        if (isTokenReady) {
            syncDeviceToken(deviceToken);
        }
    }

    /**
     * A logged-in user gets a uid alias first. An unchanged token then only resyncs server tags,
     * while a new one is uploaded when non-empty and followed by setAttentionEnabled(false) for a
     * logged-in user or a tag reset otherwise.
     */
    private void syncDeviceToken(String token) {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        //增加设备别名操作
        if (userProvider != null && userProvider.isLogin()) {
            pushSdk.addAlias(userProvider.getUserInfo().userId, RenneVoHelper.UID_KEY);
            MasterLog.infoWithTag(TAG, "addAlias ...");
        }

        if (!RenneVoHelper.updateDeviceToken(token)) {
            //token没有改变,只需要同步标签信息
            fetchRemindTags();
        } else {
            //新的device token才需要上传
            if (!TextUtils.isEmpty(token)) {
                uploadToken(token);
            }
            if (userProvider != null && userProvider.isLogin()) {
                setAttentionEnabled(false);
            } else {
                resetPushTags();
            }
        }
    }

    /**
     * Upload to the video API host whose result is only logged; a failure is not retried.
     */
    private void uploadToken(final String token) {
        ServiceGenerator.create(PushApi.class)
                .uploadCid(DYHostAPI.videoApiHost, token)
                .subscribe(new APISubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onUploadSuccess((String) o);
                    }

                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {
                        MasterLog.info(TAG, "upload token fail");
                    }

                    public void onUploadSuccess(String response) {
                        MasterLog.log(TAG, "upload token", token, "success");
                    }
                });
    }


    public void setAttentionEnabled(boolean enable) {
        IModuleFollowProvider provider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (provider != null) {
            provider.setAttentionEnabled(enable);
        }
    }

    public void setAlias(String aliasName, String uid) {
        if (pushSdk != null)
            pushSdk.setAlias(aliasName, uid);
    }


    /**
     * The click is reported before routing, so it is logged even when the message is queued. If
     * the top activity is the launch activity the message is queued; if the app is not running it
     * is queued and the app launched; otherwise it opens at once, as it also does without an app
     * provider.
     */
    public void onTransmission(Context context, RenneVoSdkMsg message) {
        if (context == null || message == null) return;

        //上报推送点击
        RenneVoHelper.reportPushClick(message);

        MasterLog.error(TAG, ">>>>>>>>>>>>>>>>>>>>> onTransmissionMsg <<<<<<<<<<<<<<<<<<<< ");
        MasterLog.verbose(TAG, "[onTransmissionMsg] message: " + message.toString());
        MasterLog.verbose(TAG, "[onTransmissionMsg] message Brand: " + RomUtil.getDeviceBrand());

        String topActivityName = RenneVoHelper.getTopActivityName(context);

        IModuleAppProvider appProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        if (appProvider != null) {
            if (TextUtils.equals(appProvider.getLaunchActivityName(), topActivityName)) {
                enqueueMsg(message);
                return;
            }

            if (!appProvider.isAppRunning()) {
                cacheAndLaunch(context, message, appProvider);
                return;
            }
        }

        RenneVoHelper.handleMsgJump(context, message);
    }

    private void cacheAndLaunch(Context context, RenneVoSdkMsg pushSdkMsg, @NonNull IModuleAppProvider appProvider) {
        if (context == null) {
            return;
        }
        enqueueMsg(pushSdkMsg);
        appProvider.launchApp(context);
    }

    private void enqueueMsg(RenneVoSdkMsg pushSdkMsg) {
        if (msgQueue == null) {
            msgQueue = new LinkedBlockingQueue<>(1);
        }
        // offer never blocks; with one message already waiting, this one is dropped.
        msgQueue.offer(pushSdkMsg);
    }

    /**
     * 检查缓存的消息，若有则处理跳转
     */
    public void flushPendingMsg(Context context) {
        // Handles at most one message per call, removing it from the queue.
        if (msgQueue != null && !msgQueue.isEmpty()) {
            RenneVoHelper.handleMsgJump(context, msgQueue.poll());
        }
    }


    /**
     * 同步标签
     */
    public void syncTags() {
        // Prefers the tags the SDK already holds and writes them back; when the SDK gives no
        // Single, an error or an empty list, tags are fetched from the server instead.
        Single<List<RenneVoTag>> single = pushSdk.getTags();
        if (single != null) {
            single.subscribe(new SingleSubscriber() {
                @Override
                public void onSuccess(Object o) {
                    applyTags((List<RenneVoTag>) o);
                }

                @Override
                public void onError(Throwable error) {
                    fetchRemindTags();
                }

                public void applyTags(List<RenneVoTag> tags) {
                    if (tags == null || tags.size() == 0) {
                        fetchRemindTags();
                        return;
                    }
                    pushSdk.setTags(tags);
                }
            });
        } else {
            fetchRemindTags();
        }
    }

    /**
     * 主动获取推送标签，并同步到推送SDK
     */
    public void fetchRemindTags() {
        // A guest or a missing user provider clears all tags; a logged-in user's tags come from
        // the server, requested with the user token.
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider == null || !userProvider.isLogin()) {
            resetPushTags();
        } else {
            requestRemindTags(userProvider.getToken());
        }
    }

    private void requestRemindTags(String uid) {
        // 调服务端获取标签
        ServiceGenerator.create(PushApi.class)
                .getPushTags(DYHostAPI.apiV3Host, uid)
                .subscribe(new APISubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleTagBean((PushTagBean) o);
                    }

                    public void handleTagBean(PushTagBean bean) {
                        MasterLog.error(TAG, "getTagRemind succ:" + bean.toString());
                        // Empty or comma-only tag fields clear the SDK's tags instead of setting
                        // an empty list.
                        if (RenneVoHelper.isTagBeanEmpty(bean)) {
                            resetPushTags();
                        } else {
                            List<RenneVoTag> list = RenneVoHelper.getPushTags(bean);
                            pushSdk.setTags(list);
                        }
                    }

                    @Override
                    protected void handleError(int i, String s, Throwable throwable) {
                        MasterLog.error(TAG, "getTagRemind onFailure:" + i + ", " + s);
                        // On server failure, falls back to the SDK's own tags, observed on the
                        // main thread, and reapplies them only when non-empty; an SDK error here
                        // is ignored rather than going back to the server as syncTags does.
                        SingleSubscriber subscriber = new SingleSubscriber() {
                            @Override
                            public void onSuccess(Object o) {
                                applyTags((List<RenneVoTag>) o);
                            }

                            @Override
                            public void onError(Throwable error) {
                            }

                            public void applyTags(List<RenneVoTag> tags) {
                                if (tags == null || tags.size() == 0) {
                                    return;
                                }
                                pushSdk.setTags(tags);
                            }
                        };
                        Single<List<RenneVoTag>> single = pushSdk.getTags();
                        if (single != null) {
                            single.observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(subscriber);
                        }
                    }
                });
    }

    /**
     * 清空标签
     */
    public void resetPushTags() {
        if (pushSdk != null) {
            pushSdk.clearTags();
        }

    }

    /**
     * Joins a comma-separated list into one prefixed string, skipping empty entries and not
     * doubling an existing prefix, then adds or removes it under key. For example prefix remind_
     * and "12,,remind_34" give "remind_12,remind_34". Nothing happens without an available SDK or
     * with empty data.
     */
    private void updateRemindTags(String key, String prefix, String jsonData, boolean add) {
        if (pushSdk == null || !pushSdk.isAvailable(DYEnvConfig.application) || TextUtils.isEmpty(jsonData)) return;
        String[] tags = jsonData.split(",");
        StringBuilder builder = new StringBuilder();
        for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
                String prefixed;
                if (TextUtils.isEmpty(builder)) {
                    prefixed = (tag.startsWith(prefix)) ? tag : prefix + tag;
                    builder.append(prefixed);
                } else {
                    builder.append(",");
                    prefixed = (tag.startsWith(prefix)) ? tag : prefix + tag;
                    builder.append(prefixed);
                }
            }
        }
        if (add) {
            pushSdk.addTags(key, builder.toString());
        } else {
            pushSdk.removeTags(key, builder.toString());
        }
    }


    /**
     * Only attentionTag is passed on; removeTag only keeps the call going when attentionTag is
     * empty, in which case updateRemindTags returns at once. isAttention true adds the tags, false
     * removes them, and any exception is swallowed.
     */
    public void attentionRoom(String attentionTag, String removeTag, boolean isAttention) {
        MasterLog.error(TAG, "[attentionRoom] isAttention：" + isAttention + " tag：" + attentionTag);
        try {
            if (TextUtils.isEmpty(attentionTag) && TextUtils.isEmpty(removeTag)) {
                return;
            }
            updateRemindTags("remind_tags", "remind_", attentionTag, isAttention);
        } catch (Exception e) {
            if (DYEnvConfig.debug) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Answers the SDK's permission check with the DYPermissionUtils PHONE_STORAGE_PERMISSIONS set.
     */
    @Override
    public boolean checkPermission(Context context) {
        return DYPermissionUtils.hasPermissions(context, DYPermissionUtils.PHONE_STORAGE_PERMISSIONS);

    }

    /**
     * Stores the token before the handshake, so onUserReady can sync it if the user becomes ready
     * later.
     */
    @Override
    public void onTokenReceived(String token, Platform platform) {
        MasterLog.error(TAG, ">>>>>>>>>>>>>>>>>>>>> onToken <<<<<<<<<<<<<<<<<<<< ");
        MasterLog.infoWithTag(TAG, "[onToken] device token : " + token);
        MasterLog.infoWithTag(TAG, "[onToken] platform : " + platform);
        this.deviceToken = token;
        onTokenReceived(token);
    }

    @Override
    public void onMessageReceived(Context context, RenneVoSdkMsg message) {
        // Messages without a type are dropped before any click report or routing.
        if (TextUtils.isEmpty(message.getMsgType())) {
            return;
        }
        onTransmission(context, message);
    }

    @Override
    public boolean isTagAllowed(String tags) {
        // The remind_tags key is allowed only while a follow provider exists and reports reminds
        // enabled; every other key is allowed.
        if (TextUtils.equals(tags, "remind_tags")) {
            IModuleFollowProvider provider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
            return provider != null && provider.isRemindEnabled();
        }
        return true;
    }

    @Override
    public void onServiceStateChanged(boolean enabled, Platform platform) {
        MasterLog.verbose(TAG, "[onServiceState] online: " + (enabled ? "online" : "offline"));
    }
}
