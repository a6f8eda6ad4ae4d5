/*
 * Live-room contract with several ways to enter a room, data requests, playback and record
 * screens, and access to the current room id. It also has calls that stop, release and resume live
 * playback. It reaches Flutter through PlatformView and MethodChannel, and the network layer
 * through ApiSubscriber.
 */
package com.evmeto.module.base.provider;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.api.IDYProvider;

import io.flutter.plugin.common.MethodChannel;

import io.flutter.plugin.platform.PlatformView;

import api.ApiSubscriber;

public interface IModuleLiveProvider extends IDYProvider {

    String PATH = "/IModuleLiveProvider/Provider";

    void enterLiveRoom(Context context, String roomId, String rid, String from);

    void enterLiveRoomById(Context context, String roomId);

    void enterLiveRoomWithSource(Context context, String roomId, String source);

    /**
     * This returns nothing: the fastjson JSONObject result reaches the caller only through the
     * ApiSubscriber passed in.
     */
    void requestLiveJson(Activity activity, String roomId, String rid, String source, ApiSubscriber<JSONObject> subscriber);

    /**
     * MethodChannel is Flutter's channel type for messaging with Dart code. Here it is passed in
     * under the name params.
     */
    PlatformView requestLiveInfo(String roomId, MethodChannel params);

    void reportLiveStat(String params);

    void stopLive();

    void openLiveCategory(Context context, String rid);

    void openLivePlayback(Context context, String roomId);

    void openLiveRecord(Context context, String roomId);

    String getLiveRoomId(Activity host);

    void setLiveRoomId(String roomId);

    boolean isLiveMode();

    String getLiveStatus(Context context);

    boolean isLiveRunning(Context context);

    void releaseLive();

    void resumeLive();
}
