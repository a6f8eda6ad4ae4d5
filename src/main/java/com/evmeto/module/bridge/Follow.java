/*
 * Lets script code follow or unfollow a live room by its room id. Both entry points check roomId,
 * look up providers through DYRouter, subscribe to a provider Observable and turn its outcome into
 * one BridgeCallback result. The first emitted value becomes a fixed success object with code 0
 * and an empty message, and any error becomes CODE_UNKNOWN. Following also needs a logged-in user:
 * if the user is not logged in, it opens the user center and fails at once instead of waiting for
 * the login.
 */
package com.evmeto.module.bridge;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;

import jsbridge.BaseBridge;
import jsbridge.BridgeCallback;

import app.util.StringUtils;

import java.util.Map;

import rx.Subscriber;

public class Follow extends BaseBridge {


    /**
     * Each early return answers the callback exactly once. The context is cast to Activity only on
     * the not-logged-in path, so there it must be an Activity or the cast throws.
     */
    public static void requestUserFollowAddRoom(final Context context, Map params, final BridgeCallback callback) {
        String roomId = (String) params.get("roomId");
        // A missing or empty roomId stops before any provider lookup, and the error message is
        // just the parameter name.
        if(StringUtils.isEmptyOrNull(roomId)){
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "roomId");
            return;
        }
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider == null) {
            callback.onError(BridgeCallback.CODE_UNKNOWN, "native inner error :  userProvider is null");
            return;
        }
            boolean isLogin = userProvider.isLogin();
            if(!isLogin){
                // The login screen is opened and the call fails right away, so the script must
                // call again after the user logs in.
                userProvider.openUserCenter((Activity) context);
                callback.onError(BridgeCallback.CODE_UNKNOWN, "未登录");
                return;
            }
            IModuleFollowProvider followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
            if (followProvider != null) {
                // The emitted string is ignored, because only the fact that a value arrived
                // signals success. onCompleted is empty, so an Observable that completes without
                // emitting never answers the callback.
                followProvider.fetchFollowTip(roomId).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(BridgeCallback.CODE_UNKNOWN, "请求失败");
                    }

                    @Override
                    public void onNext(String s) {
                        // This is the same response shape as requestUserFollowDelRoom, so the
                        // script can handle both the same way.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("code", 0);
                        jsonObject.put("message", "");
                        callback.onSuccess(jsonObject);
                    }
                });

            } else {
                callback.onError(BridgeCallback.CODE_UNKNOWN, "native inner error :  followProvider is null");
            }
    }

    /**
     * Same flow as requestUserFollowAddRoom, but with no login check, and it subscribes to
     * getFollowMessage for the room.
     */
    public static void requestUserFollowDelRoom(final Context context, Map params, final BridgeCallback callback) {
        String roomId = (String) params.get("roomId");
        if(StringUtils.isEmptyOrNull(roomId)){
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "roomId");
            return;
        }
        IModuleFollowProvider followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (followProvider != null) {
            followProvider.getFollowMessage(roomId).subscribe(new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    callback.onError(BridgeCallback.CODE_UNKNOWN, "请求失败");
                }

                @Override
                public void onNext(String s) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 0);
                    jsonObject.put("message", "");
                    callback.onSuccess(jsonObject);
                }
            });

        } else {
            callback.onError(BridgeCallback.CODE_UNKNOWN, "native inner error :  followProvider is null");
        }
    }
}
