package com.evmeto.module.base.provider;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.api.IDYProvider;

import request.LiveRequestParams;

import result.LiveRequestResult;

import api.ApiSubscriber;

public interface IModuleLiveProvider extends IDYProvider {

    String PATH = "/IModuleLiveProvider/Provider";

    /**
     * roomId and rid are separate String parameters, so keep their order when calling.
     */
    void enterLiveRoom(Context context, String roomId, String rid, String from);

    void enterLiveRoomById(Context context, String roomId);

    void enterLiveRoomWithSource(Context context, String roomId, String source);

    /**
     * The JSON result goes to the subscriber rather than being returned.
     */
    void requestLiveJson(Activity activity, String roomId, String rid, String source, ApiSubscriber<JSONObject> subscriber);

    /**
     * This is the synchronous form: the result is the return value, not a callback.
     */
    LiveRequestResult requestLiveInfo(String roomId, LiveRequestParams params);

    void reportLiveStat(String params);

    void stopLive();

    void openLiveCategory(Context context, String rid);

    void openLivePlayback(Context context, String roomId);

    void openLiveRecord(Context context, String roomId);

    /**
     * Reads the id through a host Activity, while setLiveRoomId needs none.
     */
    String getLiveRoomId(Activity host);

    void setLiveRoomId(String roomId);

    boolean isLiveMode();

    String getLiveStatus(Context context);

    boolean isLiveRunning(Context context);

    void releaseLive();

    void resumeLive();
}
