/*
 * Collects live-playback statistics and hands each report to a listener as a 14-slot string array,
 * with JSON extras in slot 10. startWatch stamps a session id and arms a 5-second timeout report.
 * onPlayStart cancels that timeout if play began within 5 seconds, arms a play report 3 seconds
 * later and starts a Timer that ticks every 60 seconds. Each tick sends a heartbeat with the
 * received-byte delta, plus a stall record if stalls occurred. onError sends typed error records.
 * onPlayStop and release send the final stall and stop records, then clear the timers, pending
 * messages and stall counters.
 */
package com.evmeto.module.liveplayer.dot.heart;

import android.net.TrafficStats;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.base.DYEnvConfig;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.player.PlayerQoS;
import com.evmeto.lib.utils.DYHandler;
import com.evmeto.lib.utils.DYNetUtils;
import app.util.NumberUtils;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.DYLivePlayer;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.orhanobut.logger.MasterLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.douyu.misc.helper.SpHelper;

/**
 * 直播播放统计方案
 */
public class LiveWatchTask implements ILiveWatchTaskCallback {

    private static final String TAG = "LiveWatchTask";

    // 心跳埋点日志tag
    private static final String DOT_LOG_TAG = "player_heart_dot_rush";

    // 带宽sp文件
    private static final String SP_FILE_NAME = "ByteTemp";

    // 带宽sp的key
    private static final String SP_KEY_BYTES = "bytes";

    /**
     * Serves as the "no pending request" value of lastRequestTime; onPlayStart skips its timeout
     * cancel while the field holds it.
     */
    private static final long DEFAULT_ERROR_CODE = -110;

    // 上报类型: 0卡顿, 1播放, 2心跳; 也用作设备网络类型
    private final String TYPE_CODE_0 = "0";
    private final String TYPE_CODE_1 = "1";
    private final String TYPE_CODE_2 = "2";

    // 错误上报类型
    private final String TYPE_CODE_3 = "3";

    // 播放停止上报类型
    private final String TYPE_CODE_5 = "5";

    // stop
    private final String STATE_STOP = "0";

    // play
    private final String STATE_PLAY = "1";

    // buffer
    private final String STATE_BUFFER = "2";

    // 开始播放延时发送
    private final int MSG_PLAY_REPORT = 0x110;

    // 播放超时延时发送
    private final int MSG_TIMEOUT_REPORT = 0x111;


    // 上次进入房间的请求时间
    private long lastRequestTime = DEFAULT_ERROR_CODE;

    private DYLivePlayer player;
    private RoomRtmpInfo roomInfo;

    // 卡顿时长参数
    private Map<String, String> extraParams;

    // 心跳开始时的总接收流量
    private long baseTrafficBytes = 0;

    private PlayHandler handler;

    private Timer timer;

    private TimerTask timerTask;

    // 播放开始时间
    private long playStartTime;

    /**
     * Counts stall starts since the last reset; a stall still running at a report is carried
     * forward as 1.
     */
    private int catonCount;

    /**
     * Zero means no stall is recorded; a non-zero start with a zero end means a stall is ongoing.
     */
    private long catonStartTime;

    private long catonEndTime;

    /**
     * Holds the sum of finished stall lengths in milliseconds since the last stall report; it is
     * capped at 60000 when sent.
     */
    private long catonDuration;

    private IModuleUserProvider userProvider;

    /**
     * Bit rate and download speed captured at the latest stall start; stall records report these
     * instead of current QoS.
     */
    private String lastBitRate;
    private String lastDownloadSpeed;

    private PlayerHeartPointListener listener;


    private String sessionId = "";


    public LiveWatchTask(DYLivePlayer player) {
        this.player = player;
        extraParams = new HashMap<>();
        // The handler holds the task only weakly, so delayed play and timeout messages do not keep
        // it reachable.
        handler = new PlayHandler(this);
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
    }

    public void setRoomInfo(RoomRtmpInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    /**
     * Only the play and timeout messages are acted on; other message codes are ignored.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_PLAY_REPORT:
                reportPlay();
                break;
            case MSG_TIMEOUT_REPORT:
                reportTimeout();
                break;
        }
    }

    /**
     * 开始播放
     */
    public void startWatch() {
        // 记录请求直播流的开始时间
        lastRequestTime = System.currentTimeMillis();
        // 生成本次播放的会话id
        sessionId = NumberUtils.getRandomNumber();
        if (handler != null) {
            // Unless an error or an early play start removes it, this message produces an error
            // record with error_num 0 after 5 seconds.
            handler.sendEmptyMessageDelayed(MSG_TIMEOUT_REPORT, 5000L);
        }
    }

    @Override
    public void onCatonStart() {
        // 第一步,初始化当前时间
        catonStartTime = System.currentTimeMillis();
        catonEndTime = 0;
        // Clearing the end time marks the stall as ongoing for isCatonOngoing and getBtParams.
        catonCount++;
        PlayerQoS qos = getPlayerQoS();
        if (qos != null) {
            lastBitRate = String.valueOf(qos.mBitRate);
            lastDownloadSpeed = String.valueOf(qos.mDownloadSpeed);
        }
    }

    @Override
    public void onError(int type, int code) {
        // The type argument is never read: each branch reassigns it from the code, and any
        // unlisted code becomes 100.
        switch (code) {
            case -808465656:
                type = 3;
                break;
            case -875574520:
                type = 6;
                break;
            case -858797304:
                type = 5;
                break;
            case -825242872:
                type = 4;
                break;
            case -110:
                type = 1;
                break;
            case -111:
                type = 2;
                break;
            case -101010:
                type = 7;
                break;
            default:
                type = 100;
                break;
        }

        if (type == 6) {
            // A type 6 becomes 8 when the room's stream status is "0".
            if (roomInfo != null && TextUtils.equals(roomInfo.getStreamStatus(), "0")) {
                // 主播未开播
                type = 8;
            }
        }

        // An error cancels the pending timeout, so the same start does not also produce a timeout
        // record.
        if (handler != null && handler.hasMessages(MSG_TIMEOUT_REPORT)) {
            handler.removeMessages(MSG_TIMEOUT_REPORT);
        }
        // Unlisted codes go through reportSpecError, which keeps the raw code under spec_error
        // next to error_num 100.
        if (type == 100) {
            reportSpecError(code, type);
        } else {
            reportErrorCode(type);
        }
    }

    @Override
    public void onCatonEnd() {
        // An end without a recorded start is ignored; otherwise a start at 10000 ms and an end at
        // 13500 ms add 3500 ms.
        if (catonStartTime != 0) {
            catonEndTime = System.currentTimeMillis();
            catonDuration += (catonEndTime - catonStartTime);
        }
    }

    @Override
    public void onPlayStart() {
        //  开始播放时间
        playStartTime = System.currentTimeMillis();
        // The timeout is cancelled only if play began less than 5 seconds after startWatch;
        // integer division means 4.9 s counts as 4.
        if (player != null && lastRequestTime != DEFAULT_ERROR_CODE && (System.currentTimeMillis() - lastRequestTime) / 1000 < 5) {
            if (handler != null) {
                handler.removeMessages(MSG_TIMEOUT_REPORT);
            }
        }

        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_PLAY_REPORT, 3000);
        }

        beginWatching();
    }


    /**
     * 首次心跳在1分钟后触发, 心跳间隔为60秒
     */
    private void startHeartbeat() {
        // Each start zeroes the stall count, records the current received-byte total as the
        // baseline and clears the saved total, so the first tick measures against this baseline.
        catonCount = 0;
        baseTrafficBytes = getTotalRxBytes();
        clearSavedBytes();
        stopTimers();
        // A cancelled Timer cannot schedule again, so stopTimers discards the old one and each
        // start builds a fresh Timer.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                reportPeriodicCaton();
            }
        };
        // Runs on the Timer's background thread, first after 60 s and then every 60 s, until
        // stopTimers cancels it.
        timer.schedule(timerTask, 60 * 1000, 60 * 1000);
    }

    /**
     * 增加心跳和每分钟卡顿上报
     */
    private void reportPeriodicCaton() {
        // 每分钟上报一次心跳
        String[] data = buildHeartbeatData();
        dispatchData(data);

        // Periodic stall records use caton_type 0. A stall still running stays counted as 1 for
        // the next minute, and resetCatonState restarts its clock at the current time.
        if (catonCount > 0) {
            data = buildCatonData();
            JSONObject obj = JSON.parseObject(data[10]);
            obj.put("caton_type", "0");
            data[10] = JSON.toJSONString(obj);
            dispatchData(data);

            if (isCatonOngoing()) {
                catonCount = 1;
            } else {
                catonCount = 0;
            }
            resetCatonState();
        }
    }

    private void reportCatonOnStop() {
        if (catonCount > 0) {
            try {
                String[] data = buildCatonData();
                JSONObject obj = JSON.parseObject(data[10]);
                // Stop-time stall records use caton_type 1; the try block keeps a JSON failure
                // from interrupting the stop sequence.
                obj.put("caton_type", "1");
                data[10] = JSON.toJSONString(obj);
                dispatchData(data);

                if (isCatonOngoing()) {
                    catonCount = 1;
                } else {
                    catonCount = 0;
                }
                resetCatonState();
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
    }

    private void dispatchData(String[] data) {
        // Any exception in logging or in the listener is swallowed here, so a failing listener
        // cannot end the heartbeat Timer thread.
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("Data is ");
            for (int i = 0; i < data.length; i++) {
                sb.append("[");
                sb.append(i);
                sb.append("]：");
                sb.append(data[i]);
            }
            StepLog.info(DOT_LOG_TAG, sb.toString());
            if (DYEnvConfig.debug) {
                MasterLog.info("DOTPLAYER_356_PLAY_POINT_LOG", sb.toString());
            }
            if (listener != null) {
                listener.onDataReady(data);
            }
        } catch (Exception e) {

        }
    }


    private String[] buildHeartbeatData() {
        String[] data = buildBaseData(TYPE_CODE_2);
        // Slot 9 carries the bytes received since the previous tick, or since the baseline on the
        // first tick.
        long currentTrafficBytes = computeTrafficDelta();
        data[9] = String.valueOf(currentTrafficBytes);
        Map<String, String> map = new HashMap<>();
        PlayerQoS qos = getPlayerQoS();
        if (qos != null) {
            map = fillParams(qos, map, TYPE_CODE_2);
        }
        addMixFlag(map);
        data[10] = JSON.toJSONString(map);
        return data;
    }

    private String[] buildPlayData() {
        String[] data = buildBaseData(TYPE_CODE_1);
        // Building the play record clears the stall counters, so stalls before the play report are
        // not reported later.
        resetAll();
        Map<String, String> map = new HashMap<>();
        if (!DYNetUtils.isConnected()) {
            // network_type reuses the type codes: 2 when offline, 0 on Wi-Fi and 1 on any other
            // connection.
            map.put("network_type", TYPE_CODE_2);
        } else {
            boolean isWifi = DYNetUtils.isWifi();
            map.put("network_type", isWifi ? TYPE_CODE_0 : TYPE_CODE_1);
        }
        map.put("definition", roomInfo != null ? roomInfo.getRateName() : "");
        map.put("cs", roomInfo != null ? roomInfo.getStreamStatus() : STATE_STOP);
        PlayerQoS qos = getPlayerQoS();
        if (qos != null) {
            map = fillParams(qos, map, TYPE_CODE_1);
        }
        addMixFlag(map);
        data[10] = JSON.toJSONString(map);
        return data;
    }

    private String[] buildCatonData() {
        String[] data = buildBaseData(TYPE_CODE_0);
        // Slot 2 carries the stall count; every other report leaves it at "0".
        data[2] = String.valueOf(catonCount);
        Map<String, String> extraparams = getBtParams();
        Map<String, String> map = new HashMap<>();
        // Stall extras take the bit rate and speed saved at stall start, so no QoS object is
        // needed here.
        map = fillParams(null, map, TYPE_CODE_0);
        map.put("bt", extraparams.get("bt"));
        addMixFlag(map);
        data[10] = JSON.toJSONString(map);
        return data;
    }

    private String[] buildErrorData(int errorCode) {
        String[] data = buildBaseData(TYPE_CODE_3);
        Map<String, String> map = new HashMap<>();
        map.put("error_num", String.valueOf(errorCode));
        map.put("cs", roomInfo != null ? roomInfo.getStreamStatus() : STATE_STOP);
        addMixFlag(map);
        data[10] = JSON.toJSONString(map);
        return data;
    }

    private String[] buildStopData() {
        String[] data = buildBaseData(TYPE_CODE_5);
        Map<String, String> map = new HashMap<>();
        PlayerQoS qos = getPlayerQoS();
        if (qos != null) {
            map = fillParams(qos, map, TYPE_CODE_5);
        }
        addMixFlag(map);
        data[10] = JSON.toJSONString(map);
        return data;
    }

    private String[] buildBaseData(String type) {
        // Slots hold: 0 the user id, or "0" when logged out; 1 the room id; 2 the stall count; 3
        // the play URL; 4 the CDN; 6 the device UUID; 7 the report type; 9 the traffic bytes; 10
        // the JSON extras; 11 the session id; 12 the audio-mode flag; 13 the client IP, or "-1".
        // Builders overwrite slots 2, 9 and 10 as needed.
        String[] data = new String[14];
        data[0] = userProvider != null && userProvider.isLogin() && userProvider.getUserInfo() != null ? userProvider.getUserInfo().userId : "0";
        data[1] = getRoomId();
        data[2] = "0";
        data[3] = player.getPlayUrl();
        data[4] = getCdn();
        data[5] = "0";
        data[6] = DYUUIDUtils.getUUID();
        data[7] = type;
        data[8] = "28";
        data[9] = "0";
        data[10] = "";
        data[11] = sessionId;
        data[12] = player != null ? (player.isAudioMode() ? "1" : "0") : "0";
        data[13] = (roomInfo != null && !TextUtils.isEmpty(roomInfo.getClientIP())) ? roomInfo.getClientIP() : "-1";

        return data;
    }

    private String getCdn() {
        String rtmpCdnTemp = "";
        if (roomInfo != null) {
            rtmpCdnTemp = roomInfo.rtmp_cdn;
        }
        return rtmpCdnTemp;
    }

    private String getRoomId() {
        String roomId = "";
        if (roomInfo != null) {
            roomId = roomInfo.roomId;
        }
        return roomId;
    }

    /**
     * 第1分钟流量流量减去底层初始流量
     * 后面几分钟-上一次的流量数量
     */
    private long computeTrafficDelta() {
        // With a baseline of 1,000,000 and a total of 1,600,000 at the first tick, the delta is
        // 600,000. A total of 2,000,000 at the next tick gives 400,000 against the saved
        // 1,600,000. A saved value of 0 always selects the baseline branch.
        long lastTrafficBytes = loadSavedBytes();
        long currentTrafficBytes = 0;
        if (lastTrafficBytes == 0) {
            // 如果为0说明是第一分钟
            currentTrafficBytes = getTotalRxBytes() - baseTrafficBytes;
            MasterLog.info(TAG, "首次1分钟播放后获取带宽差值 " + currentTrafficBytes + " 1分钟后存入本地总带宽 " + getTotalRxBytes());
        } else {
            currentTrafficBytes = getTotalRxBytes() - lastTrafficBytes;
            MasterLog.info(TAG, "持续观看1分钟后存入本地总带宽 " + getTotalRxBytes());
        }
        saveBytes(getTotalRxBytes());
        return currentTrafficBytes;
    }

    private static long getTotalRxBytes() {
        // Devices without traffic stats report 0 here, so the baseline and every delta are then 0.
        return (TrafficStats.getTotalRxBytes() == TrafficStats.UNSUPPORTED) ? 0 : TrafficStats.getTotalRxBytes();
    }

    private long loadSavedBytes() {
        // The previous total is kept in the preferences file so each tick can diff against it;
        // clearSavedBytes wipes the whole file.
        return new SpHelper(SP_FILE_NAME).getLong(SP_KEY_BYTES, 0L);
    }

    private void clearSavedBytes() {
        new SpHelper(SP_FILE_NAME).clear();
    }

    private void saveBytes(long bytes) {
        new SpHelper(SP_FILE_NAME).putLong(SP_KEY_BYTES, bytes);
    }

    private void reportPlay() {
        String[] data = buildPlayData();
        dispatchData(data);
    }

    private void beginWatching() {
        startHeartbeat();
    }

    private void stopTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void reportTimeout() {
        if (roomInfo != null) {
            if (TextUtils.equals(roomInfo.getStreamStatus(), "0")) {
                // When the stream status is "0" at timeout, the player also receives an error with
                // these codes before the error record with error_num 0 is sent.
                player.onError(-110, -875574520);
            }
        }
        String[] data = buildErrorData(0);
        dispatchData(data);
    }

    private void reportErrorCode(int errorCode) {
        String[] data = buildErrorData(errorCode);
        dispatchData(data);
    }

    private void reportSpecError(int specErrorCode, int errorCode) {
        try {
            String[] dataBak = buildErrorData(errorCode);
            // spec_error is added to the JSON of an ordinary error record; any failure drops the
            // record silently.
            JSONObject obj = JSON.parseObject(dataBak[10]);
            obj.put("spec_error", String.valueOf(specErrorCode));
            dataBak[10] = JSON.toJSONString(obj);
            dispatchData(dataBak);
        } catch (Exception e) {
        }
    }

    private void resetLastRequest() {
        lastRequestTime = DEFAULT_ERROR_CODE;
    }

    /**
     * Same sequence as onPlayStop: final stall record, then the stop record if a session id
     * exists and playback has started, then reset. resetState does not clear sessionId, so it stays set after the first
     * startWatch.
     */
    public void release() {
        //停止播放前，执行卡顿上报
        onCatonReport();
        //一次播放过程唯一
        if (!TextUtils.isEmpty(sessionId) && playStartTime != 0) {
            reportStop();
        }
        // 重置状态
        resetState();
    }

    @Override
    public void onPlayStop() {
        //停止播放前，执行卡顿上报
        onCatonReport();
        //一次播放过程唯一
        if (!TextUtils.isEmpty(sessionId)) {
            // Unlike release, this sends the stop record whenever a session id exists, even if
            // play never started.
            reportStop();
        }
        // 重置状态
        resetState();
    }

    @Override
    public void onCatonReport() {
        //停止播放前，执行卡顿上报
        reportCatonOnStop();
    }

    private void resetState() {
        resetLastRequest();
        stopTimers();
        // Zeroing playStartTime lets a later release skip the stop record for a session that has
        // already stopped.
        playStartTime = 0;
        if (handler != null) {
            handler.removeMessages(MSG_PLAY_REPORT);
            handler.removeMessages(MSG_TIMEOUT_REPORT);
        }
        resetAll();
    }

    private void reportStop() {
        //一次播放过程唯一
        String[] data = buildStopData();
        dispatchData(data);
    }

    /**
     * 按上报类型填入参数
     */
    private Map<String, String> fillParams(PlayerQoS qos, Map<String, String> params, String type) {
        // 播放
        if (TextUtils.equals(type, TYPE_CODE_1)) {
            // QoS is dereferenced for types 1, 2 and 5; every caller passes it for these types
            // only when it is non-null.
            params.put("s_ip", qos.mServerIP); // ip地址
            params.put("vbr", qos.mBitRate + ""); // 视频码率
            params.put("wid", qos.mVideoWidth + "");
            params.put("hit", qos.mVideoHeight + "");
            params.put("sd", qos.mSWDecoder + "");
            params.put("br", android.os.Build.BRAND);
            params.put("mod", android.os.Build.MODEL);
            params.put("os", "android");
            params.put("osv", android.os.Build.VERSION.RELEASE);
        } else if (TextUtils.equals(type, TYPE_CODE_2)) {
            // 心跳
            params.put("spd", qos.mDownloadSpeed + ""); // 下载速度
            params.put("s_ip", qos.mServerIP); // ip地址
            params.put("vbr", qos.mBitRate + "");
            params.put("av_diff", qos.mAVDiff + ""); // 音画播放误差
            params.put("dfnum", qos.mVideoFrameDrops + "");
            params.put("cpu", qos.mCpuPercent + "");
            params.put("dl_dur", qos.mDelay + "");
            params.put("dl", qos.mDownloadedBytes + "");
            params.put("tdl", qos.mTotalDownloadedBytes + "");
        } else if (TextUtils.equals(type, TYPE_CODE_5)) {
            params.put("dl", qos.mDownloadedBytes + "");
            params.put("tdl", qos.mTotalDownloadedBytes + "");
            // tw holds whole seconds since onPlayStart; for example, 125400 ms gives 125.
            params.put("tw", (System.currentTimeMillis() - playStartTime) / 1000 + "");
        } else if (TextUtils.equals(type, TYPE_CODE_0)) {
            params.put("vbr", lastBitRate); // 码率
            params.put("spd", lastDownloadSpeed); // 下载速度
        }
        return params;
    }

    private PlayerQoS getPlayerQoS() {
        if (player == null) {
            return null;
        }
        return player.getPlayerQoS();
    }

    private void addMixFlag(Map<String, String> map) {
        // is_mix is added only when isPlayFlag is false: "1" if the room has a mixed URL,
        // otherwise "0".
        if (!player.isPlayFlag()) {
            map.put("is_mix", isMixed() ? "1" : STATE_STOP);
        }
    }

    private boolean isMixed() {
        if (roomInfo != null && !TextUtils.isEmpty(roomInfo.mixedUrl)) {
            return true;
        }
        return false;
    }

    private void resetCatonState() {
        // 这是一分钟内的卡顿, 卡顿时长清空
        catonDuration = 0;
        // An ongoing stall keeps running, but its start moves to now, so the next minute counts
        // only its own share.
        if (catonStartTime != 0 && catonEndTime == 0) {
            // 如果为正在卡顿中, 重置卡顿开始时间
            catonStartTime = System.currentTimeMillis();
        } else {
            catonStartTime = 0;
            catonEndTime = 0;
        }
    }

    private void resetAll() {
        catonCount = 0;
        catonDuration = 0;
        catonStartTime = 0;
        catonEndTime = 0;
    }

    private boolean isCatonOngoing() {
        return catonEndTime == 0 && catonStartTime != 0;
    }

    private Map<String, String> getBtParams() {
        if (extraParams != null) {
            if (isCatonOngoing()) {
                // An ongoing stall reports a full 60000 ms. Finished stalls are summed and capped,
                // so 20 s plus 50 s gives 60000 and 20 s alone gives 20000.
                extraParams.put("bt", String.valueOf(60 * 1000)); //毫秒
            } else {
                extraParams.put("bt", "" + (catonDuration > 60 * 1000 ? 60 * 1000 : catonDuration));
            }
        }
        return extraParams;
    }

    public void setListener(PlayerHeartPointListener listener) {
        this.listener = listener;
    }

    private static class PlayHandler extends DYHandler {
        /**
         * Messages that arrive after the task has been collected are dropped, because get returns
         * null.
         */
        private WeakReference<LiveWatchTask> taskRef;

        PlayHandler(LiveWatchTask task) {
            taskRef = new WeakReference<>(task);
        }

        @Override
        protected void handleOtherMessage(Message msg) {
            if (taskRef == null) {
                return;
            }
            LiveWatchTask task = taskRef.get();
            if (task != null) {
                task.handleMessage(msg);
            }
        }
    }

    /**
     * onDataReady may be called from the Timer's background thread for heartbeat and periodic
     * stall reports.
     */
    public interface PlayerHeartPointListener {
        void onDataReady(String[] data);
    }
}
