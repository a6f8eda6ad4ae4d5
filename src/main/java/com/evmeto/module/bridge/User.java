/*
 * Gives bridge callers access to the user module: login state, profile, token, live-room state,
 * and screens for login and phone binding. Each call looks up IModuleUserProvider or
 * IModuleLiveProvider through DYRouter when it runs. Login listening keeps state: onLoginSuccess
 * stores callbacks in the static loginCallbacks map by eventId and registers the shared sUser with
 * the default EventBus. offLoginSuccess removes a callback and unregisters sUser once the map is
 * empty. Every LoginEvent fires all stored callbacks, which stay stored for later logins.
 */
package com.evmeto.module.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.context.AppConfig;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.model.UserInfo;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;

import jsbridge.BridgeCallback;
import jsbridge.BaseBridge;

import app.logger.AppLog;

import event.LoginEvent;

import rx.Subscriber;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class User extends BaseBridge {



    /**
     * 判断登录
     *
     * @param context
     * @param paramMap
     * @param bridgeCallback
     */
    public static void isLogin(Context context, Map paramMap, BridgeCallback bridgeCallback){
        // The login flag returned to the caller is the provider's isVip() result.
        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        boolean isVip = moduleUserProvider.isVip();
        JSONObject val = new JSONObject();
        val.put("isLogin", isVip);
        bridgeCallback.onSuccess(val);
    }

    /**
     * 登出
     *
     * @param context
     * @param paramMap
     * @param bridgeCallback
     */
    public static void logout(Context context, Map paramMap, BridgeCallback bridgeCallback){
        // Opens the bind-phone screen with the context cast to Activity and reports success at
        // once, without waiting for that screen's outcome.
        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        moduleUserProvider.openBindPhone((Activity)context);
        bridgeCallback.onSuccess(null);
    }

    /**
     * 登录
     *
     * @param context
     * @param paramMap
     * @param bridgeCallback
     */
    public static void login(Context context, Map paramMap, BridgeCallback bridgeCallback){
        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Only this method handles a missing provider; it answers CODE_UNKNOWN instead of opening
        // the user center.
        if(moduleUserProvider != null){
            moduleUserProvider.openUserCenter((Activity)context);
            bridgeCallback.onSuccess(null);
            return;
        }
        bridgeCallback.onError(BridgeCallback.CODE_UNKNOWN, "初始化异常");
    }


    /**
     * 获取用户信息
     *
     * @param context
     * @param paramMap
     * @param bridgeCallback
     */
    public static void getUserInfo(Context context, Map paramMap, BridgeCallback bridgeCallback){
        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        UserInfo userInfo = moduleUserProvider.getUserInfo();
        JSONObject val = new JSONObject();
        // Renames provider fields to the response keys; for example, yuWan is sent as "gold1",
        // yuChi as "gold" and currentScore as "score".
        val.put("uid", userInfo.userId);
        val.put("username", userInfo.username);
        val.put("nickname", userInfo.nickname);
        val.put("email", userInfo.email);
        val.put("qq", userInfo.qq);
        val.put("mobile_phone", userInfo.phoneNumber);
        val.put("is_foreign_tel", userInfo.isForeignTel);
        val.put("avatar_big", userInfo.avatar_big);
        val.put("avatar_middle", userInfo.avatar_middle);
        val.put("location", userInfo.location);
        val.put("sex", userInfo.sex);
        val.put("birthday", userInfo.birthday);
        val.put("is_reg_by_third", userInfo.isRegByThird);
        val.put("place", userInfo.place);
        val.put("signature", userInfo.signature);
        val.put("gold1", userInfo.yuWan);
        val.put("score", userInfo.currentScore);
        val.put("gold", userInfo.yuChi);
        val.put("ident_status", userInfo.identStatus);
        val.put("is_noble", userInfo.isNoble);
        val.put("noble_lv", userInfo.nobleLevel);

        bridgeCallback.onSuccess(val);
    }

    /**
     *
     * 获取房间状态，用jsbridge返回给h5
     *
     * @param context
     * @param paramMap
     * @param bridgeCallback
     */
    public static void getRoomState(Context context, Map paramMap, BridgeCallback bridgeCallback){
        IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        // The live-running result is returned under the key "isFollow".
        boolean isLiving = liveProvider.isLiveRunning(context);
        JSONObject val = new JSONObject();
        val.put("isFollow", isLiving);
        bridgeCallback.onSuccess(val);

    }

    /**
     *
     * 主动调用刷新用户信息
     *
     * @param context
     * @param paramMap
     * @param bridgeCallback
     */
    public static void refreshUserInfo(Context context, Map paramMap, BridgeCallback bridgeCallback){
        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Answers asynchronously: each onNext reports success and discards the fetched string, and
        // onError reports CODE_UNKNOWN. Because onCompleted does nothing, a stream that completes
        // without emitting never answers the caller.
        moduleUserProvider.fetchUserId(new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                bridgeCallback.onError(BridgeCallback.CODE_UNKNOWN, "请求失败");
            }

            @Override
            public void onNext(String string) {
                bridgeCallback.onSuccess(null);
            }
        });
    }

    /**
     *
     *  更新用户信息
     *
     * @param context
     * @param paramMap
     * @param bridgeCallback
     */
    public static void updateUserInfo(Context context, Map paramMap, BridgeCallback bridgeCallback){

        if (AppConfig.debug) {
            AppLog.logInfoWithTag("User", "updateUserInfo:" + paramMap);
        }
        Map userInfo = (Map)paramMap.get("userInfo");

        // The raw "userInfo" map from the caller is wrapped as a fastjson JSONObject and passed to
        // the provider unchanged.
        JSONObject jsonObject = new JSONObject(userInfo);

        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        moduleUserProvider.updateUserJson(jsonObject);
        bridgeCallback.onSuccess(null);
    }


    /**
     * Single shared instance that serves as the EventBus subscriber, so all static listener calls
     * share one registration.
     */
    public static User sUser = new User();

    /**
     * 监听登录成功，
     *
     * @param context
     * @param paramMap
     * @param bridgeCallback
     */
    public static void onLoginSuccess(Context context, Map paramMap, BridgeCallback bridgeCallback){

        // Registration happens before the eventId is checked, so a call with an empty id can leave
        // sUser registered with no callback stored, and it returns without answering.
        if(!EventBus.getDefault().isRegistered(sUser)){
            EventBus.getDefault().register(sUser);
        }

        String id = (String)paramMap.get("eventId");
        if(TextUtils.isEmpty(id)){
            AppLog.logErrorDefault("event id is null...");
            return;
        }

        // A repeated eventId replaces the earlier callback, so each id holds at most one listener.
        if(loginCallbacks.containsKey(id)){
            loginCallbacks.remove(id);
        }

        // The callback is not answered now; it is answered on each later LoginEvent.
        loginCallbacks.put(id, bridgeCallback);

    }





    public static void offLoginSuccess(Context context, Map paramMap, BridgeCallback bridgeCallback){
        String id = (String)paramMap.get("eventId");
        if(TextUtils.isEmpty(id)){
            AppLog.logErrorDefault("event id is null...");
            bridgeCallback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "id");
            return;
        }

        loginCallbacks.remove(id);

        // Unregisters only after the last id is removed, so the other listeners keep receiving
        // login events.
        if(loginCallbacks.isEmpty() && EventBus.getDefault().isRegistered(sUser)){
            EventBus.getDefault().unregister(sUser);
        }

        bridgeCallback.onSuccess(null);
    }

    /**
     * EventBus calls this on the main thread for each posted LoginEvent. The event's contents are
     * ignored, and the callbacks are not removed after firing.
     */
    public void onEventMainThread(LoginEvent event){

        for(BridgeCallback callback: loginCallbacks.values()){
            callback.onSuccess(null);
        }
    }

    /**
     * Keyed by the caller-supplied eventId. It is written by onLoginSuccess and offLoginSuccess
     * and read by onEventMainThread.
     */
    public static Map<String, BridgeCallback> loginCallbacks = new HashMap<String, BridgeCallback>();

    /**
     * Returns the uid as "token" in every case. The message is "not login" when isVip() is false
     * and empty otherwise.
     */
    public static void getToken(Context context, Map paramMap, BridgeCallback bridgeCallback){

        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);

        String uid = moduleUserProvider.getUid();

        JSONObject val = new JSONObject();
        val.put("token", uid);
        String msg = "";
        if(moduleUserProvider.isVip()){
            msg = "";
        }else {
            msg = "not login";
        }

        bridgeCallback.onSuccessWithMessage(val, msg);
    }





}
