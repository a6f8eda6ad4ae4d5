/*
 * Acts as the push SDK listener: it creates and starts the SDK, takes its token, registration and
 * message callbacks, and keeps tags and aliases in step with the user. Alias binding needs both
 * onToken and onRegistered; whichever arrives second triggers bindAlias, because onToken sets
 * pendingAlias and onRegistered sets registered. Incoming messages go through handleTransmission,
 * which either opens a message at once or parks one in a single-slot queue that flushPendingMsg
 * later drains. Tags are rebuilt from the server list, with the SDK's stored tags as a fallback,
 * or reset through resetTags when the user is not VIP.
 */
package app.push2;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.push.hook.IPushExtraListener;
import com.evmeto.push.model.Message;
import com.evmeto.push.utils.Platform;
import com.evmeto.push.utils.PushExtraTagManager;
import com.evmeto.push.utils.RomUtil;
import com.evmeto.sdk.business.PushTagBean;
import com.evmeto.sdk.push.RenneVoSdkMsg;
import com.evmeto.sdk.push.RenneVoTag;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import app.push.PushApi;
import app.context.AppConfig;
import init.ModuleInitializer;
import app.logger.AppLog;
import elsatix.PushLogListener;
import app.config.ApiConfig;
import app.config.ServiceFactory;
import rennevo.PushListener;
import rennevo.PushSdk;
import rennevo.PushSdkImpl;
import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import subscriber.SimpleSubscriber;

public class PushManager2 implements PushListener {

    public static final String TAG = "b";
    public static PushManager2 instance;
    public String token;
    public boolean registered = false;
    public boolean pendingAlias = false;
    /**
     * Capacity one: offer on a full LinkedBlockingQueue returns false without blocking, so a
     * second message is dropped until the first is polled.
     */
    public Queue<RenneVoSdkMsg> pendingMsgs = new LinkedBlockingQueue<RenneVoSdkMsg>(1);
    /**
     * Built eagerly with the debug flag; init rebuilds it only if it has become null.
     */
    public PushSdk pushService = new PushSdkImpl(AppConfig.debug);

    /**
     * Clears the queue so a fresh instance starts with no parked message.
     */
    public PushManager2() {
        if (pendingMsgs == null) {
            pendingMsgs = new LinkedBlockingQueue<RenneVoSdkMsg>(1);
        } else {
            pendingMsgs.clear();
        }
    }

    /**
     * Static accessor used by the anonymous subscribers through PushManager2.this.
     */
    public static PushSdk getPushService(PushManager2 pushManager) {
        return pushManager.pushService;
    }

    /**
     * Runs only once both a token and registration have been seen (see tryBindAlias and
     * onRegistered).
     */
    private void bindAlias(String clientId) {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider != null && userProvider.isVip()) {
            // VIP users get their user id added as an alias of type "dy_uid".
            pushService.addAlias(userProvider.getUserInfo().userId, "dy_uid");
            AppLog.logInfoWithTag(TAG, "addAlias ...");
        }


        // A false result sends the flow to refreshTags; a true result uploads the id and then
        // either disables follow notification (VIP) or resets tags.
        boolean isCidSame = PushUtils.updateDeviceToken(clientId);
        if (!isCidSame) {
            refreshTags();
        } else {
            // An empty client id is never uploaded.
            if (!TextUtils.isEmpty(clientId)) {
                uploadToken(clientId);
            }
            if (userProvider != null && userProvider.isVip()) {
                setFollowNotify(false);
            } else {
                unbindAlias();
            }
        }
    }

    /**
     * Sends the client id to the uploadCid endpoint at API_URL; success and failure are only
     * logged, with no retry.
     */
    private void uploadToken(String clientId) {
        ServiceFactory.createService(PushApi.class).uploadCid(ApiConfig.API_URL, clientId).subscribe(new SimpleSubscriber<String>() {
            @Override
            public void onNext(String content) {
                AppLog.logWtf(getTag(), "upload token", clientId, "success");
            }

            @Override
            public void onFailure(int code, String message, Throwable tr) {
                AppLog.logInfo(getTag(), "upload token fail");
            }
        });
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * With a null context the message is dropped; otherwise it is parked and the app provider
     * preloads data, leaving flushPendingMsg to open it later.
     */
    private void dispatchMessage(Context context, RenneVoSdkMsg message, @NonNull IModuleAppProvider iModuleAppProvider) {
        if (context == null) return;
        enqueueMsg(message);

        iModuleAppProvider.preloadData(context);
    }

    /**
     * Synchronized lazy singleton; after release sets instance to null, the next call builds a new
     * object.
     */
    public synchronized static PushManager2 getInstance() {
        if (instance == null) {
            instance = new PushManager2();
        }

        return instance;
    }

    public void init(Context context) {
        if (pushService == null) {
            pushService = new PushSdkImpl(AppConfig.debug);
        }
        // Supplies an extra tag "cus_" followed by PushUtils.getTodayDate(), or an empty tag when
        // no date is returned; it returns false from handlePushMsg for every message.
        IPushExtraListener extraTagListener = new IPushExtraListener() {
            @Override
            public String getPushExtraTags() {
                String tmpDate = PushUtils.getTodayDate();
                String tmpTag = "";
                if (!TextUtils.isEmpty(tmpDate)) {
                    tmpTag = "cus_".concat(tmpDate);
                }
                AppLog.logWtf(getTag(), "time tag:", tmpTag);
                return tmpTag;
            }

            @Override
            public boolean handlePushMsg(Message message) {
                return false;
            }
        };
        // Registered before pushService.init so the listeners (date tag, log upload) are already in
        // place when the SDK starts.
        PushExtraTagManager.getInstance().addExtraTagListener(extraTagListener);
        PushExtraTagManager.getInstance().addExtraTagListener(new PushLogListener());
        // Passes this object as the PushListener, so every SDK callback in this class comes from
        // here.
        pushService.init(context, AppConfig.debug, this);
    }

    /**
     * Re-applies the SDK's stored tags when there are any; a null Single, an empty or null list,
     * or an error all fall back to refreshTags.
     */
    public void loadPushTags() {
        Single<List<RenneVoTag>> single = pushService.getAllTags();
        if (single != null) {
            SingleSubscriber<List<RenneVoTag>> subscriber = new SingleSubscriber<List<RenneVoTag>>() {
                @Override
                public void onSuccess(List<RenneVoTag> tags) {
                    if (tags == null || tags.size() == 0) {
                        refreshTags();
                    } else {
                        PushManager2.getPushService(PushManager2.this).updateTags(tags);
                    }
                }

                @Override
                public void onError(Throwable error) {
                    refreshTags();
                }
            };
            single.subscribe(subscriber);
        } else {
            refreshTags();
        }
    }


    @Override
    public boolean requestPermission(Context context) {
        // The SDK's permission check is answered by ModuleInitializer.checkModules for this
        // context.
        return ModuleInitializer.checkModules(context, 25);
    }

    /**
     * Clears any parked message and drops the singleton reference; this object's token and flags
     * are left as they are.
     */
    public void release() {
        if (pendingMsgs != null && !pendingMsgs.isEmpty()) {
            pendingMsgs.clear();
        }
        instance = null;
    }

    /**
     * Fetches the user's tag list from the API_V3_URL service; an empty result resets tags,
     * otherwise the converted tags replace the SDK's tags.
     */
    private void fetchTagRemind(String uid) {
        ServiceFactory.createService(PushApi.class).getTagsList(ApiConfig.API_V3_URL, uid).subscribe(new SimpleSubscriber<PushTagBean>() {
            @Override
            public void onNext(PushTagBean result) {
                AppLog.logError(getTag(), "getTagRemind succ:" + result.toString());
                if (PushUtils.isTagsEmpty(result)) {
                    unbindAlias();
                } else {
                    List<RenneVoTag> list = PushUtils.getPushTags(result);
                    PushManager2.getPushService(PushManager2.this).updateTags(list);
                }
            }

            @Override
            public void onFailure(int code, String message, Throwable tr) {
                AppLog.logError(getTag(), "getTagRemind onFailure:" + code + ", " + message);

                // On failure, falls back to the SDK's own stored tags, observed on the main thread
                // and applied only when non-empty; errors there are ignored.
                SingleSubscriber<List<RenneVoTag>> subscriber = new SingleSubscriber<List<RenneVoTag>>() {
                    @Override
                    public void onSuccess(List<RenneVoTag> tags) {
                        if (tags != null && tags.size() != 0) {
                            PushManager2.getPushService(PushManager2.this).updateTags(tags);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                    }
                };
                Single<List<RenneVoTag>> single = PushManager2.getPushService(PushManager2.this).getAllTags();
                if (single != null) {
                    single.observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
                }
            }
        });
    }

    /**
     * VIP users get their tags from the server; for all others, tags are reset.
     */
    public void refreshTags() {
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider != null && userProvider.isVip()) {
            fetchTagRemind(userProvider.getUid());
        } else {
            unbindAlias();
        }
    }

    /**
     * 设置关注提醒
     */
    public void setFollowNotify(boolean notify) {
        // A no-op when the follow provider cannot be resolved.
        IModuleFollowProvider followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (null != followProvider) {
            followProvider.setFollowNotify(notify);
        }
    }

    /**
     * Marks binding as wanted; if registration has not happened yet, onRegistered performs the
     * bind later with the stored token.
     */
    private void tryBindAlias(String token) {
        pendingAlias = true;
        if (registered) {
            bindAlias(token);
        }
    }

    /**
     * Removes the alias given by key and value from the SDK; does nothing when pushService is
     * null.
     */
    public void saveValue(String key, String value) {
        if (pushService != null) {
            pushService.removeAlias(key, value);
        }
    }


    /**
     * pendingAlias is set only after onToken has stored the token, so bindAlias here uses that
     * token.
     */
    public void onRegistered() {
        this.registered = true;
        if (pendingAlias) bindAlias(token);
    }

    /**
     * Re-creates the queue if needed; the result of offer is ignored, so a message arriving while
     * one is parked is lost.
     */
    private void enqueueMsg(RenneVoSdkMsg message) {
        if (pendingMsgs == null) {
            pendingMsgs = new LinkedBlockingQueue<RenneVoSdkMsg>(1);
        }
        pendingMsgs.offer(message);
    }

    /**
     * Every non-null message is reported as clicked before it is routed.
     */
    public void handleTransmission(Context context, RenneVoSdkMsg media) {
        if (context == null || media == null) {
            return;
        }

        PushUtils.reportPushClick(media);

        AppLog.logError(TAG, ">>>>>>>>>>>>>>>>>>>>> onTransmissionMsg <<<<<<<<<<<<<<<<<<<< ");
        AppLog.logVerboseWithTag(TAG, "[onTransmissionMsg] message: " + media.toString());
        AppLog.logVerboseWithTag(TAG, "[onTransmissionMsg] message Brand: " + RomUtil.getDeviceBrand());
        String activityName = PushUtils.getTopActivityName(context);
        IModuleAppProvider iModuleAppProvider = DYRouter.getInstance().navigation(IModuleAppProvider.class);
        if (iModuleAppProvider != null) {
            // When the top activity name equals the string returned by getAppVersion, the message
            // is only parked and not opened.
            if (TextUtils.equals(iModuleAppProvider.getAppVersion(), activityName)) {
                enqueueMsg(media);
                return;
            } else {
                // In teenager mode the message is opened directly with no preload; without an app
                // provider it is also opened directly.
                if (iModuleAppProvider.isTeenagerMode()) {
                    PushUtils.handlePushClick(context, media);
                } else {
                    dispatchMessage(context, media, iModuleAppProvider);
                }
            }
        } else {
            PushUtils.handlePushClick(context, media);
        }
    }

    /**
     * Resets all SDK tags; it does nothing to aliases.
     */
    public void unbindAlias() {
        if (pushService != null) {
            pushService.resetTags();
        }
    }

    /**
     * Opens at most one parked message per call, which is all the queue can hold.
     */
    public void flushPendingMsg(Context context) {
        if (pendingMsgs != null && !pendingMsgs.isEmpty()) {
            RenneVoSdkMsg msg = pendingMsgs.poll();
            PushUtils.handlePushClick(context, msg);
        }
    }


    /**
     * Acts only when the SDK exists, push is turned on and the tag list is non-empty. Example:
     * tags "12,,remind_34" with prefix "remind_" skips the empty entry and gives
     * "remind_12,remind_34", which is then added or deleted under tagName.
     */
    private void updateTags(String tagName, String tagPrefix, String tags, boolean bindTag) {
        if (null != pushService && pushService.isPushTurnedOn(AppConfig.application) && !TextUtils.isEmpty(tags)) {
            String[] room_ids = tags.split(",");
            StringBuilder stringBuilder = new StringBuilder();
            for (String id : room_ids) {
                if (TextUtils.isEmpty(id)) continue;
                // An empty builder means this is the first kept entry, so no leading comma is
                // written.
                if (TextUtils.isEmpty(stringBuilder)) {
                    if (!id.startsWith(tagPrefix)) {
                        stringBuilder.append(tagPrefix).append(id);
                    } else {
                        stringBuilder.append(id);
                    }
                } else {
                    stringBuilder.append(",");
                    if (!id.startsWith(tagPrefix)) {
                        stringBuilder.append(tagPrefix).append(id);
                    } else {
                        stringBuilder.append(id);
                    }
                }
            }
            if (bindTag) {
                pushService.addTag(tagName, stringBuilder.toString());
            } else {
                pushService.delTag(tagName, stringBuilder.toString());
            }
        }
    }

    /**
     * A follow or unfollow adds or removes the given room ids under "remind_tags" with the
     * "remind_" prefix; any exception is swallowed and printed only in debug builds.
     */
    public void attentionRoom(String tag, String tid, boolean attention) {
        AppLog.logError(TAG, "[attentionRoom] isAttention：" + attention + " tag：" + tag);
        try {
            // Only tag reaches updateTags, which returns early when tag is empty.
            if (!TextUtils.isEmpty(tag) || !TextUtils.isEmpty(tid)) {
                final String TAG_TORRENT_ROOM = "remind_tags";
                final String TAG_TORRENT_ROOM_NAME = "remind_";
                updateTags(TAG_TORRENT_ROOM, TAG_TORRENT_ROOM_NAME, tag, attention);
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onToken(String token, Platform platform) {
        AppLog.logError(TAG, ">>>>>>>>>>>>>>>>>>>>> onToken <<<<<<<<<<<<<<<<<<<< ");
        AppLog.logInfoWithTag(TAG, "[onToken] device token : " + token);
        AppLog.logInfoWithTag(TAG, "[onToken] platform : " + platform);
        // Stored so that onRegistered can bind it if registration arrives later.
        this.token = token;
        tryBindAlias(token);
    }

    @Override
    public void onMessage(Context context, RenneVoSdkMsg message) {
        // Messages with an empty type are ignored.
        if (TextUtils.isEmpty(message.getMsgType())) return;
        handleTransmission(context, message);
    }

    @Override
    public boolean isTagAllowed(String tag) {
        // The room-follow tag set by attentionRoom is allowed only while the follow provider
        // exists and reports follow as enabled; every other tag is allowed.
        if (TextUtils.equals(tag, "remind_tags")) {

            IModuleFollowProvider followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
            return followProvider != null && followProvider.isFollowEnabled();
        }
        return true;
    }

    @Override
    public void onServiceState(boolean started, Platform platform) {
        // Only logs the state; nothing else reacts to it.
        AppLog.logVerboseWithTag(TAG, "[onServiceState] online: " + (started ? "online" : "offline"));
    }
}
