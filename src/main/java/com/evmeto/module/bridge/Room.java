/*
 * Bridge calls for the live room screen. They cover room info, cached config JSON, the danmu
 * server list, sending danmu, orientation checks, pendant info, and subscriptions to native
 * messages through the shared CppMsgReceiver. Most methods read typed values from params, return
 * CODE_PARAMS_NOT_FOUND when one is missing, then hand the work to a DYRouter provider and report
 * success without waiting for it. The static instance keeps subscriptions by eventId across calls,
 * so onReceiveCppMsg and offReceiveCppMsg must use the same eventId.
 */
package com.evmeto.module.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleDanmuProvider;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.bridge.danmu.CppMsgReceiver;
import com.evmeto.sdk.danmu.bean.DanmuServerInfo;

import jsbridge.BaseBridge;
import jsbridge.BridgeCallback;

import app.logger.AppLog;
import app.ui.ActivityStackManager;
import app.util.ScreenUtils;
import app.data.JsonCache;

import elsatix.ElsaTix;

import api.ApiSubscriber;
import static jsbridge.BridgeValues.ERROR_PARAMS_NOT_FOUND;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class Room extends BaseBridge {

    public static final String TAG = "Room";

    /**
     * One receiver is shared by every bridge call for the life of the process, and its
     * subscriptions are keyed by eventId.
     */
    public static CppMsgReceiver instance = new CppMsgReceiver();

    /**
     * 获取房间信息
     */
    public static String getRoomInfo(final Context context, Map params, final BridgeCallback callback) {
            // The room comes from the live activity on the stack manager, not from the calling
            // context. The provider's string must be valid JSON: with no try block, a parse error
            // or a missing provider throws out to the caller, and the callback is never answered.
            Activity liveActivity = ActivityStackManager.getInstance().getLiveActivity();
            IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);

            String liveRoomId = liveProvider.getLiveRoomId(liveActivity);
            JSONObject ret = JSON.parseObject(liveRoomId);
            callback.onSuccess(ret);
            return liveRoomId;

    }


    /**
     * 获取本地缓存
     */
    public static void configDataForKey(final Context context, Map params, final BridgeCallback callback) {
        if (params == null) {
            callback.onError(ERROR_PARAMS_NOT_FOUND, "params 不能为空");
            return;
        }

        final String key = (String) params.get("key");
        if (TextUtils.isEmpty(key)) {
            callback.onError(ERROR_PARAMS_NOT_FOUND, "key不能为空");
            return;
        }

        if (callback == null) {
            return;
        }

        // Observable.just has no scheduler here, so the lookup runs at once on the calling thread.
        // Any parse failure becomes CODE_UNKNOWN.
        Observable.just("").subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
                try {

                    JSONObject ret = JSON.parseObject(JsonCache.getString(key));
                    callback.onSuccess(ret);

                } catch (Exception e1) {
                    callback.onError(BridgeCallback.CODE_UNKNOWN, "获取失败");
                    e1.printStackTrace();
                }

            }
        });
    }

    /**
     * 连接弹幕服务器
     */
    public static void connectDanmuServer(Context context, Map params, BridgeCallback callback) {
        String id = (String) params.get("roomId");
        List<Map<String, String>> socketHosts = (List<Map<String, String>>) params.get("socketHosts");
        // A roomId and a non-empty socketHosts list are both required. If either is missing, the
        // error names "id".
        if ((TextUtils.isEmpty(id) || (socketHosts == null || socketHosts.isEmpty()))) {
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "id");
            return;
        }

        IModuleDanmuProvider danmuProvider = DYRouter.getInstance().navigation(IModuleDanmuProvider.class);
        // The hosts are passed on as raw maps of strings. getDanmuServerInfos can turn that same
        // shape into DanmuServerInfo objects.
        danmuProvider.updateDanmuList(id, socketHosts);
        callback.onSuccess(null);
    }

    /**
     * 断开弹幕服务器
     */
    public static void disconnectDanmuServer(Context context, Map params, BridgeCallback callback) {
        String id = (String) params.get("roomId");
        if (TextUtils.isEmpty(id)) {
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "id");
            return;
        }
        IModuleDanmuProvider danmuProvider = DYRouter.getInstance().navigation(IModuleDanmuProvider.class);

        danmuProvider.setDanmuEnabled(id, true);
        callback.onSuccess(null);
    }

    public static void onReceiveCppMsg(Context context, Map params, BridgeCallback callback) {
        String id = (String) params.get("eventId");
        if (TextUtils.isEmpty(id)) {
            AppLog.logErrorDefault("event id is null...");
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "id");
            return;
        }

        // msgTypes must be present, or isEmpty throws NullPointerException. With an empty list
        // nothing is subscribed and the callback is not answered. Otherwise the callback goes to
        // the shared receiver together with the eventId and the types.
        List<String> cipList = (List<String>) params.get("msgTypes");
        if (!cipList.isEmpty()) {
            instance.subscribe(id, callback, cipList);
        }
    }

    public static void offReceiveCppMsg(Context context, Map params, BridgeCallback callback) {
        String id = (String) params.get("eventId");
        if (TextUtils.isEmpty(id)) {
            AppLog.logErrorDefault("event id is null...");
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "id");
            return;
        }
        // Removes the subscription registered under this eventId by onReceiveCppMsg.
        instance.unsubscribe(id);
        callback.onSuccess(null);
    }

    public static void sendCppMsg(Context context, Map params, BridgeCallback callback) {
        String content = (String) params.get("content");
        if (TextUtils.isEmpty(content)) {
            AppLog.logErrorDefault("content is null...");
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "content");
            return;
        }
        IModuleDanmuProvider danmuProvider = DYRouter.getInstance().navigation(IModuleDanmuProvider.class);
        danmuProvider.sendDanmu(content);
        callback.onSuccess(null);
    }

    public static void rotateScreen(final Context context, Map params, final BridgeCallback callback) {

        // A missing toLandscape throws NullPointerException when it is unboxed. The method reports
        // CODE_UNKNOWN when the screen already has the requested orientation.
        boolean toLandscape = (Boolean) params.get("toLandscape");

        ElsaTix.logDebug(TAG, "rotateScreen toLandscape:" + toLandscape);


        if (toLandscape) {
            if (ScreenUtils.isLandscape()) {
                callback.onError(BridgeCallback.CODE_UNKNOWN, "当前已经是横屏");
                return;
            }

        } else {
            if (ScreenUtils.isPortrait()) {
                callback.onError(BridgeCallback.CODE_UNKNOWN, "当前已经是竖屏");
                return;
            }
        }
    }

    /**
     * Turns each map into a DanmuServerInfo, in list order, using its "ip" and "port" entries. A
     * missing key gives a null field, and a null list throws.
     */
    public static List<DanmuServerInfo> getDanmuServerInfos(List<Map<String, String>> params) {
        List<DanmuServerInfo> results = new ArrayList<>();
        for (Map<String, String> item : params
                ) {
            DanmuServerInfo danmuServerInfoBase = new DanmuServerInfo();
            danmuServerInfoBase.setIp(item.get("ip"));
            danmuServerInfoBase.setPort(item.get("port"));

            results.add(danmuServerInfoBase);
        }
        return results;
    }

    public static void pandentBtnCliked(Context context, Map params, BridgeCallback callback) {
        IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if(liveProvider!=null){
            liveProvider.resumeLive();
        }else{
            callback.onError(BridgeCallback.CODE_UNKNOWN, "上下文有误");
        }
    }

    /**
     * 获取挂件
     */
    public static void getPandentInfo(Context context, Map params, BridgeCallback callback) {
        String cate1Id = (String) params.get("cid1");
        String cate2Id = (String) params.get("cid2");
        String liveRoomId = (String) params.get("roomId");
        // All three ids must be non-empty, and a single error covers any of them.
        if (TextUtils.isEmpty(cate1Id) || TextUtils.isEmpty(cate2Id) || TextUtils.isEmpty(liveRoomId)) {
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "参数错误");
            return;
        }
        IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        if (liveProvider != null) {
            // The context is cast to Activity, and the provider's JSONObject and error code go to
            // the script unchanged.
            liveProvider.requestLiveJson((Activity) context, cate1Id, cate2Id, liveRoomId, new ApiSubscriber<JSONObject>() {
                @Override
                public void onNext(JSONObject s) {
                    callback.onSuccess(s);
                }

                @Override
                public void onError(int errorCode, String msg, String type) {
                    callback.onError(errorCode, msg);
                }

            });
        } else {
            callback.onError(BridgeCallback.CODE_UNKNOWN, "上下文有误");
        }
    }

    public static void sendSubscribeReq(final Context context, Map params, final BridgeCallback callback) {
    }

    public static void sendUnSubscribeReq(final Context context, Map params, final BridgeCallback callback) {
    }

}
