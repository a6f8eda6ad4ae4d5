/*
 * Bridge calls that open other screens: category list pages, the room player, a room page chosen
 * by room type, room reporting and login. Each reads params, gets a provider through DYRouter or
 * uses ModuleNavigator or FlutterNavigator, and reports success right after starting the
 * navigation. flutterPage is the only asynchronous one: it first fetches the room info from
 * RoomInfoApi, then picks the page from roomType and isVertical.
 */
package com.evmeto.module.bridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleFlutterProvider;
import com.evmeto.module.base.provider.IModuleListProvider;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.bridge.bean.RoomInfoBean;

import jsbridge.BaseBridge;
import jsbridge.BridgeCallback;

import app.util2.ModuleNavigator;

import java.util.Map;

import app.config.ServiceFactory;

import bridge.RoomInfoApi;

import app.config.ApiConfig;

import subscriber.SimpleSubscriber;

import flutter.FlutterNavigator;
import flutter.FlutterPageParams;

public class Router extends BaseBridge {

    /**
     * There is no try block, so a missing list provider throws NullPointerException to the caller.
     */
    public static void gotoHomeCategory(final Context context, Map params, final BridgeCallback callback) {
        IModuleListProvider listProvider = DYRouter.getInstance().navigation(IModuleListProvider.class);
        listProvider.openList(context);
        callback.onSuccess(null);
    }

    public static void gotoCate2(final Context context, Map params, final BridgeCallback callback) {
        try {
            String cate2Id = (String) params.get("cate2Id");
            String cate2Name = (String) params.get("cate2Name");
            // Unboxing a missing or non-Boolean isVertical throws. The catch reports it as
            // CODE_UNKNOWN with the exception message.
            boolean isVertical = (Boolean) params.get("isVertical");

            IModuleListProvider listProvider = DYRouter.getInstance().navigation(IModuleListProvider.class);
            listProvider.openListPage(context, cate2Name, cate2Id, isVertical);
            callback.onSuccess(null);

        } catch (Exception e) {
            callback.onError(BridgeCallback.CODE_UNKNOWN, e.getMessage());
        }
    }

    public static void gotoCate3(final Context context, Map params, final BridgeCallback callback) {
        try {
            String cate2Id = (String) params.get("cate2Id");
            String cate2Name = (String) params.get("cate2Name");
            String cate3Id = (String) params.get("cate3Id");
            boolean isVertical = (Boolean) params.get("isVertical");

            IModuleListProvider listProvider = DYRouter.getInstance().navigation(IModuleListProvider.class);
            listProvider.openListWithParams(context, cate2Id, cate2Name, cate3Id, isVertical);
            callback.onSuccess(null);

        } catch (Exception e) {
            callback.onError(BridgeCallback.CODE_UNKNOWN, e.getMessage());
        }
    }

    /**
     * 打开房间页面
     */
    public static void roomPlayer(final Context context, Map params, final BridgeCallback callback) {
        try {
            // The context must be an Activity. A ClassCastException is reported through the catch.
            Activity activity = (Activity) context;

            // isVertical stays null when the key is absent but is turned into a string when
            // present, so true becomes "true" and 1 becomes "1". isAudioRoom defaults to "0".
            String isVerticalValue = null;
            if(params.containsKey("isVertical")) {
                isVerticalValue = String.valueOf(params.get("isVertical"));
            }

            String roomId = (String) params.get("roomId");
            String verticalSrc = (String) params.get("verticalSrc");


            String isAudioRoom = "0";
            if(params.containsKey("isAudioRoom")) {
                isAudioRoom = String.valueOf(params.get("isAudioRoom"));
            }
            IModuleWebProvider webProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
            webProvider.openWebWithParams(activity, isVerticalValue, roomId, verticalSrc, isAudioRoom);
            callback.onSuccess(null);
        } catch (Exception e) {
            callback.onError(BridgeCallback.CODE_UNKNOWN, e.getMessage());
        }
    }

    /**
     * 获取房间信息后按房间类型打开对应页面
     */
    public static void flutterPage(final Context context, Map params, final BridgeCallback callback) {
        try {
            String pageName = (String) params.get("pageName");

            // Only the "live/player" page name is accepted, and any other name gets
            // CODE_PARAMS_NOT_FOUND.
            if (TextUtils.equals(pageName, "live/player")) {
                final Map arguments = (Map) params.get("arguments");
                // A missing arguments map throws NullPointerException, which the catch reports.
                // The room id is read from "rid".
                final String roomId = (String) arguments.get("rid");
                ServiceFactory.createService(RoomInfoApi.class).getRoomInfo(ApiConfig.API_URL, roomId).subscribe(new SimpleSubscriber<RoomInfoBean>(){
                    @Override
                    public void onNext(RoomInfoBean response) {
                        if (response == null) {
                            return;
                        }

                        // roomType "1" opens the live channel. roomType "0" with isVertical "1"
                        // opens the vertical room with verticalSrc. roomType "0" otherwise opens
                        // the Flutter page if Flutter is running, or the native live room if not.
                        // Any other roomType opens nothing but still reports success, and a null
                        // response returns without answering.
                        if (TextUtils.equals(response.roomType, "1")) {
                            ModuleNavigator.openLiveChannel(context, roomId);
                        } else if (TextUtils.equals(response.roomType, "0")) {
                            if (TextUtils.equals("1", response.isVertical)) {
                                /** 1代表竖屏房间 */
                                ModuleNavigator.openLiveRoomWithSource(context, roomId, response.verticalSrc);
                            } else {
                                IModuleFlutterProvider flutterProvider = DYRouter.getInstance().navigation(IModuleFlutterProvider.class);
                                if (flutterProvider != null && flutterProvider.isFlutterRunning()) {
                                    // The original pageName and arguments are passed on, so the
                                    // Flutter page gets the same rid.
                                    FlutterPageParams params = new FlutterPageParams.Builder()
                                            .pageName(pageName)
                                            .arguments(arguments)
                                            .build();

                                    FlutterNavigator.getInstance().openPage(params);
                                } else {
                                    ModuleNavigator.openLiveRoom(context, roomId);
                                }
                            }
                        }

                        callback.onSuccess(null);
                    }

                    @Override
                    public void onError(int errorCode, String msg, Throwable throwable) {
                        // The server code is folded into the message and the code becomes
                        // CODE_UNKNOWN. For example, 404 and "not found" become "404not found".
                        callback.onError(BridgeCallback.CODE_UNKNOWN, errorCode + msg);
                    }
                });
            } else {
                callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "pageName参数异常");
            }
        } catch (Exception e) {
            callback.onError(BridgeCallback.CODE_UNKNOWN, e.getMessage());
        }
    }

    /**
     * 举报直播间
     */
    public static void reportRoom(final Context context, Map params, final BridgeCallback callback) {
        // The three parameters are checked in order, and the first missing one is named in the
        // error.
        String rid = (String) params.get("roomId");
        if (TextUtils.isEmpty(rid)) {
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "roomId is null");
            return;
        }

        String nickName = (String) params.get("nickname");
        if (TextUtils.isEmpty(nickName)) {
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "nickname is null");
            return;
        }

        String ownerUid = (String) params.get("ownerUid");
        if (TextUtils.isEmpty(ownerUid)) {
            callback.onError(BridgeCallback.CODE_PARAMS_NOT_FOUND, "ownerUid is null");
            return;
        }

        IModuleLiveProvider liveProvider = DYRouter.getInstance().navigation(IModuleLiveProvider.class);
        liveProvider.enterLiveRoom(context, rid, ownerUid, nickName);
        callback.onSuccess(null);
    }

    public static void showLogin(Context context, Map map, BridgeCallback callback) {
        // openUserCenter needs an Activity, hence this check. If no user provider is registered,
        // it still reports success.
        if (!(context instanceof Activity)) {
            callback.onError(BridgeCallback.CODE_UNKNOWN, "context error");
            return;
        }
        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if(userProvider!=null){
            userProvider.openUserCenter((Activity) context);
        }
        callback.onSuccess(null);
    }

}
