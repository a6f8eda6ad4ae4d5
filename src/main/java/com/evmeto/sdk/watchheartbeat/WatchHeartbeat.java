/*
 * Reports a playback session to a heartbeat endpoint. It sends a start record when playback
 * begins, beat records driven by HeartbeatTimer, and a stop record carrying watch time and pause
 * totals. Every record is the same ordered JSON object, updated in place for each state and then
 * serialised. Callers set fields such as the client type through putDotInfo and putExtInfo before
 * startHeartbeat. Each upload's response can reset the timer's interval, which changes when the
 * next beat fires.
 */
package com.evmeto.sdk.watchheartbeat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.utils.DYAppUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.DYNetTime;
import com.evmeto.sdk.net.ServiceGenerator;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 播放心跳埋点
 */
public class WatchHeartbeat {

    /**
     * These ping state values go into the record; start shares the value 1 with resume, and
     * STATE_INIT is 0.
     */
    public static final int STATE_RESUME = 1;
    public static final int STATE_INIT = STATE_RESUME - 1;
    public static final int STATE_START = STATE_RESUME;
    public static final int STATE_BEAT = 2;
    public static final int STATE_STOP = 5;
    private static final String LOG_TAG = "WatchHeartbeat";

    private String serverUrl;

    /**
     * Passing true keeps keys in insertion order when serialised. extInfo is nested under
     * extraInfo by reference, so later edits to it appear in the next upload without putting it
     * again.
     */
    private final JSONObject dotInfo = new JSONObject(true);
    private final JSONObject extInfo = new JSONObject(true);
    private final OnHeartbeatListener listener;
    private HeartbeatTimer timer;
    private long pauseStartTime;
    /**
     * 整个loop时间
     */
    private long startTime;
    /**
     * 每次发送时间
     */
    private long lastBeatTime;
    /**
     * Sums the milliseconds spent paused; resume and stop add to it, and it is zeroed after each
     * stop record.
     */
    private int pausedMs;

    public interface OnHeartbeatListener {
        /**
         * callback when heartbeat state will change
         *
         * @param state one of STATE_START, STATE_BEAT, STATE_STOP
         */
        void onStateChanged(int state);
    }

    public WatchHeartbeat(OnHeartbeatListener listener) {
        this.listener = listener;
        initTimer();
        initDotInfo();
        // The server is chosen by the global run mode at construction, with 0 meaning production;
        // setEnvironment can change it later.
        if (DYHostAPI.runMode == 0) {
            serverUrl = "https://beats.example";
        } else {
            serverUrl = "http://203.0.113.44:6999";
        }
    }

    public WatchHeartbeat() {
        this(null);
    }

    /**
     * 视频播放 心跳埋点 上报
     *
     * @param environment 0：生产环境   其他：测试或开发环境
     */
    public void setEnvironment(int environment) {
        if (environment == 0) {
            serverUrl = "https://beats.example";
        } else {
            serverUrl = "http://203.0.113.44:6999";
        }
    }

    private void initTimer() {
        timer = new HeartbeatTimer() {
            @Override
            public void onHeartbeat() {
                onTimerTick();
            }
        };
    }

    /**
     * Fills default fields in a fixed order. clientType starts empty, which makes generatePid and
     * generateVpid return empty strings until a caller sets it.
     */
    private void initDotInfo() {
        dotInfo.put(HeartbeatKey.sequence, "0");
        dotInfo.put(HeartbeatKey.deviceId, DYUUIDUtils.getUUID()); //设备号
        dotInfo.put(HeartbeatKey.clientType, ""); // 客户端类型
        dotInfo.put(HeartbeatKey.version, DYAppUtils.getVersionName()); // 版本号
        dotInfo.put(HeartbeatKey.roomId, ""); // 直播间rid
        dotInfo.put(HeartbeatKey.time, ""); // 当前时间
        dotInfo.put(HeartbeatKey.heartCount, timer.getInterval()); // 心跳间隔
        dotInfo.put(HeartbeatKey.startTime, "");
        dotInfo.put(HeartbeatKey.playType, "0");
        dotInfo.put(HeartbeatKey.sourceUrl, "");
        dotInfo.put(HeartbeatKey.message, "");
        dotInfo.put(HeartbeatKey.loopType, "1");
        dotInfo.put(HeartbeatKey.quality, "0"); // 直播清晰度

        extInfo.put(HeartbeatKey.Ext.roomType, "0"); // 房间类型
        dotInfo.put(HeartbeatKey.extraInfo, extInfo);
    }

    /**
     * Runs after each stop, so custom fields from putDotInfo and putExtInfo, including the video
     * id, must be set again for the next session.
     */
    private void resetDotInfo() {
        dotInfo.clear();
        extInfo.clear();
        initDotInfo();
    }

    /**
     * 开始 心跳
     */
    public synchronized void startHeartbeat() {
        // A start while already running is ignored, so no second start record is sent.
        if (timer.isRunning()) {
            MasterLog.info(LOG_TAG, "WatchHeartbeat startHeartbeat isRunning, return");
            return;
        }
        MasterLog.info(LOG_TAG, "WatchHeartbeat startHeartbeat ");

        // The start record goes out before the timer begins, so the first beat comes one interval
        // after it.
        uploadHeartbeat(STATE_START);
        timer.start();
    }

    /**
     * 只有 Timer开始后 下一个loop视屏 开始生效
     *
     * @param videoId 视频 id
     */
    public synchronized void switchVideo(String videoId) {
        // When not running, the id is only stored; the next startHeartbeat derives its vpid in
        // updateState.
        if (!timer.isRunning()) {
            MasterLog.info(LOG_TAG, "WatchHeartbeat nextLoopVideoStart, Timer does not Running, return");
            extInfo.put(HeartbeatKey.Ext.videoId, videoId);
            return;
        }
        MasterLog.info(LOG_TAG, "WatchHeartbeat resetHeartbeat ");

        // Closes the current sub-session with a stop record, then opens a new one under the new
        // id. The record is not reset in between, so fields set earlier carry over while pid and
        // vpid are regenerated. restart zeroes the tick count, so the next beat is a full interval
        // away.
        uploadHeartbeat(STATE_STOP);

        extInfo.put(HeartbeatKey.Ext.videoId, videoId);
        extInfo.put(HeartbeatKey.Ext.videoPid, generateVpid(videoId));

        uploadHeartbeat(STATE_START);
        timer.restart();
    }

    public synchronized void stopHeartbeat() {
        if (!timer.isRunning()) {
            MasterLog.info(LOG_TAG, "WatchHeartbeat stopHeartbeat, Timer does not Running, return");
            return;
        }
        MasterLog.info(LOG_TAG, "WatchHeartbeat stopHeartbeat ");

        uploadHeartbeat(STATE_STOP);

        timer.stop();
        // The reset comes after the stop record was already serialised, so that record still
        // carries this session's fields.
        resetDotInfo();
    }

    /**
     * Runs on the timer thread. It is synchronized on this object, like the public start, switch
     * and stop methods, so a beat cannot interleave with them while they change the record.
     */
    private synchronized void onTimerTick() {
        uploadHeartbeat(STATE_BEAT);
    }

    /**
     * 视屏暂停后 需要调用该方法
     */
    public void pausePlayback() {
        pauseStartTime = System.currentTimeMillis();
    }

    /**
     * 视屏恢复播放后 需要调用该方法
     */
    public void resumePlayback() {
        // Adds the time since pausePlayback: paused at 10000 and resumed at 13500 adds 3500 ms.
        int pauseMs = (int) (System.currentTimeMillis() - pauseStartTime);
        pausedMs += pauseMs;
        // Zero means not paused, which updateState checks before counting an open pause at stop.
        pauseStartTime = 0;
    }

    /**
     * 设置自定义 dot字段
     *
     * @param key   key
     * @param value value
     */
    public synchronized void putDotInfo(String key, String value) {
        dotInfo.put(key, value);
    }

    /**
     * extInfo 字段内容
     *
     * @param key   key
     * @param value value
     */
    public synchronized void putExtInfo(String key, String value) {
        extInfo.put(key, value);
    }

    /**
     * The listener hears the new state before the record is stamped. The record is then serialised
     * as a one-element JSON array and posted with version "1.5". The JSON string is built
     * synchronously, so later edits do not change what this upload carries.
     */
    private void uploadHeartbeat(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
        updateState(state);

        // upload dot to server
        List<JSONObject> objectList = new ArrayList<>();
        objectList.add(dotInfo);
        String jsonString = JSON.toJSONString(objectList);
        MasterLog.info(LOG_TAG, "WatchHeartbeat uploadHeartbeat dotInfo: " + jsonString);

        ServiceGenerator.createAsync(HeartbeatApi.class)
                .uploadBeats(serverUrl, "1.5", jsonString)
                .subscribe(new APISubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((JSONObject) o);
                    }

                    public void handleResponse(JSONObject data) {
                        MasterLog.info(LOG_TAG, "WatchHeartbeat uploadHeartbeat data: " + data);
                        if (data == null) {
                            return;
                        }
                        // The interval from the response replaces the timer's interval, and
                        // HeartbeatTimer clamps it to at least 20 s.
                        int interval = data.getInteger("interval");
                        timer.setInterval(interval);
                    }

                    @Override
                    protected void handleError(int errorCode, String msg, Throwable throwable) {
                        MasterLog.info(LOG_TAG, "WatchHeartbeat uploadHeartbeat onError, code:" + errorCode + "  message: " + msg);
                        // Any failed upload sets the interval back to 60 s.
                        timer.setInterval(60 * 1000);
                    }
                });
    }

    private void updateState(int state) {
        long nowMs = System.currentTimeMillis();
        // A start opens a session. It sets a new pid, a new vpid if a video id is stored, and
        // removes the watch and loop figures left by the previous stop.
        if (state == STATE_START) {
            startTime = nowMs;
            lastBeatTime = nowMs;

            dotInfo.put(HeartbeatKey.pid, generatePid());
            String videoId = extInfo.getString(HeartbeatKey.Ext.videoId);
            if (!TextUtils.isEmpty(videoId)) {
                extInfo.put(HeartbeatKey.Ext.videoPid, generateVpid(videoId));
            }

            dotInfo.remove(HeartbeatKey.watchTime);
            extInfo.remove(HeartbeatKey.Ext.cumulativeTime);
            extInfo.remove(HeartbeatKey.Ext.lastLoopTime);
        } else if (state == STATE_BEAT) {
            lastBeatTime = nowMs;
        } else if (state == STATE_STOP) {
            // Milliseconds since the last beat or start: a beat at 60000 and a stop at 75000 give
            // 15000.
            int lastLoopTime = (int) (nowMs - lastBeatTime);
            extInfo.put(HeartbeatKey.Ext.lastLoopTime, lastLoopTime);

            // A pause still open at stop is counted up to now and its start is moved to now, so a
            // later resume adds only the time after this stop.
            if (pauseStartTime > 0) {
                int pauseMs = (int) (nowMs - pauseStartTime);
                pausedMs += pauseMs;
                pauseStartTime = nowMs;
            }
            extInfo.put(HeartbeatKey.Ext.cumulativeTime, pausedMs);

            // Watch time spans start to stop and includes paused time; the pause total is reported
            // separately under cumulativeTime.
            int wt = (int) (nowMs - startTime);
            dotInfo.put(HeartbeatKey.watchTime, wt);

            // Cleared so the next session's figures start from zero; startTime is overwritten by
            // the next start.
            pausedMs = 0;
            lastBeatTime = 0;
        }

        // Every state writes the ping state, the current interval and the server time.
        dotInfo.put(HeartbeatKey.pingState, state);
        dotInfo.put(HeartbeatKey.heartCount, timer.getInterval()); // 心跳间隔
        dotInfo.put(HeartbeatKey.originTime, DYNetTime.getServerTimeMillis());
    }

    private String generatePid() {
        String ct = dotInfo.getString(HeartbeatKey.clientType);
        if (TextUtils.isEmpty(ct)) {
            MasterLog.info(LOG_TAG, "WatchHeartbeat generate Pid, ct is Empty ");
            return "";
        }

        // Joins client type, a dash, six random characters and the current millis with no
        // separator, so client type "a" gives "a-" followed by six characters and then digits.
        return ct + "-" + randomSuffix() + System.currentTimeMillis();
    }

    private String generateVpid(String videoId) {
        String ct = dotInfo.getString(HeartbeatKey.clientType);
        if (TextUtils.isEmpty(ct)) {
            MasterLog.info(LOG_TAG, "WatchHeartbeat generate Vpid, ct is Empty ");
            return "";
        }
        if (TextUtils.isEmpty(videoId)) {
            MasterLog.info(LOG_TAG, "WatchHeartbeat generate Vpid, vid is Empty ");
            return "";
        }

        // Same form as the pid, followed by a dash and the video id.
        return ct + "-" + randomSuffix() + System.currentTimeMillis() + "-" + videoId;
    }

    private static String randomSuffix() {
        String chars = "1234567890abcdefghijklmnopqrstuvwxyz";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();

        // Draws six characters from the 36 digits and lowercase letters, using a new Random on
        // each call.
        for (int i = 0; i < 6; i++) {
            sb.append(chars.charAt(Math.abs(random.nextInt()) % chars.length()));
        }

        return sb.toString();
    }
}
