/*
 * Builds and sends one playback event per report call. Setters hold the video id, stream URL, pid
 * and type, and each report method chooses a ps code: 0 start, 1 finish, 2 pause, 3 for both error
 * reports, 4 retry, 5 stop. sendDot wraps the values in a one-element PlayerDot list, has the
 * DotInterface encode it, and posts it as a form with a User-Device header to the URL returned by
 * getProcessCode. The response outcome is ignored.
 */
package com.evmeto.sdk.dot.player;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.sdk.dot.DotInterface;
import com.evmeto.sdk.dot.net.DotHttpUtils;
import com.evmeto.sdk.dot.net.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerDotManager {
    private static final String TAG = "PlayerDotManager";
    private String vid;
    private String streamUrl;
    private String pid;
    /**
     * Stays "1" until setType2 is called and is sent as the type of every event.
     */
    private String type = "1";
    private String errorCode;

    private DotInterface dotInterface;

    private PlayerDotManager(DotInterface dotInterface) {
        this.dotInterface = dotInterface;
    }

    public static PlayerDotManager create(DotInterface dotInterface) {
        return new PlayerDotManager(dotInterface);
    }

    public void setVid2(String vid) {
        this.vid = vid;
    }

    public void setStreamUrl(String surl) {
        this.streamUrl = surl;
    }

    public void setPid2(String pid) {
        this.pid = pid;
    }

    public void setType2(String type) {
        this.type = type;
    }

    /**
     * 视频播放开始打点
     */
    public void reportStart(String ext) {
        errorCode = "0";
        sendDot(0, ext);
    }

    /**
     * 视频播放结束打点
     */
    public void reportFinish() {
        errorCode = "0";
        sendDot(1, "");
    }

    /**
     * 长时间缓冲上报
     */
    public void reportSpecError(String vid, int specError, int errorNum) {
        errorCode = "0";
        // Overwrites the stored vid, so later reports that take no vid argument also use this one.
        this.vid = vid;
        Map<String, String> keys = new HashMap<>();
        keys.put("error_num", String.valueOf(errorNum));
        keys.put("spec_error", String.valueOf(specError));
        // For specError 7 and errorNum 2, ext becomes JSON holding "error_num":"2" and
        // "spec_error":"7"; HashMap iteration means the key order is not fixed.
        String dotKey = JSON.toJSONString(keys);
        sendDot(3, dotKey);
    }

    public void reportError(String vid, String error) {
        errorCode = "0";
        this.vid = vid;
        Map<String, String> dots = new HashMap<>();
        dots.put("error_num", error);
        String dotKey = JSON.toJSONString(dots);
        sendDot(3, dotKey);
    }

    public void reportPause(String ext) {
        errorCode = "0";
        sendDot(2, ext);
    }

    public void reportRetry() {
        errorCode = "0";
        sendDot(4, "");
    }

    public void reportStop(String ext) {
        errorCode = "0";
        sendDot(5, ext);
    }

    private void sendDot(int ps, String ext) {
        // With no vid, no event is built or sent, so reports made before a vid is set are dropped.
        if (TextUtils.isEmpty(vid)) {
            return;
        }
        PlayerDot playerDot = new PlayerDot()
                .setUid(dotInterface.getChannelCode())
                .setVid(vid)
                .setPid(pid == null ? "" : pid)
                .setSurl(streamUrl == null ? "" : streamUrl)
                .setDid(dotInterface.getUserId())
                .setPs(ps)
                .setAver(dotInterface.getAppVersion())
                .setEc(errorCode)
                .setExt(ext)
                .setType(type);
        List<PlayerDot> dots = new ArrayList<>();
        dots.add(playerDot);
        //发送打点请求
        String message = dotInterface.encodePlayerDots(dots);
        Map<String, String> params = new HashMap<>();
        params.put("multi", message);
        params.put("isRoom", "0");
        params.put("v", "2.0");
        Map<String, String> header = new HashMap<>();
        header.put("User-Device", dotInterface.getDeviceInfo());
        DotHttpUtils.postFormWithHeaders(dotInterface.getProcessCode(), params, header, new HttpCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

}
