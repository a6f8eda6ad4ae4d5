/*
 * Tracks a live-stream viewing session and turns player events into report rows, each a 14-slot
 * String array handed to a ReportListener. start() opens a session with a new id and schedules a
 * check five seconds later. onStop resets the counters, starts a repeating one-minute timer that
 * sends a heartbeat (plus a stall report if buffering was counted), and queues a QoS report three
 * seconds later. onPause and onResume track play time and buffer count, and onError maps player
 * codes to small report numbers. onStart and close send a close report and tear the session down.
 * The bytes received between heartbeats come from TrafficStats and are kept in a preference store
 * between ticks.
 */
package app.player.heartbeat;

import android.net.TrafficStats;
import android.os.Message;
import android.text.TextUtils;

import app.context.AppConfig;
import app.device.DeviceInfo;
import app.liveplayer.LivePlayerView2;
import app.logger.AppLog;
import store.ConfigStore;
import app.util.NumberUtils;
import app.util.RunnableHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.player.PlayerQoS;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LiveWatchTracker implements HeartbeatListener {
    /**
     * Report type codes written to slot 7 by buildParams; the builders pass these same values as
     * string literals.
     */
    public final String TYPE_CATON               = "0";
    public final String TYPE_QOS                 = "1";
    public final String TYPE_HEARTBEAT           = "2";
    public final String TYPE_ERROR               = "3";
    public final String TYPE_CLOSE               = "5";
    /**
     * Network type codes; buildQosReport writes these same values as literals.
     */
    public final String NETWORK_WIFI	          = "0";
    public final String NETWORK_MOBILE			  = "1";
    public final String NETWORK_NONE 			  = "2";
    public static final String TAG               = "LiveWatchTask";
    public static final String STEP_LOG_TAG      = "player_heart_dot_rush";
    public static final String PREF_NAME         = "ByteTemp";
    public static final String KEY_BYTES         = "bytes";
    /**
     * Handler message ids; dispatchMessage matches them as the literals 272 and 273.
     */
    public final int MSG_REPORT_QOS              = 272;
    public final int MSG_CHECK_START             = 273;
    /**
     * Marks that no session start is being timed; resetErrorCode sets it and onStop tests for it.
     */
    public static final long NO_START_TIME       = -110;
    public ReportListener reportListener;
    public long startTime                   = NO_START_TIME;
    /**
     * Milliseconds played in the current segment. onPause adds to it, and rotateSegment and
     * resetCounters clear it.
     */
    public long playDuration;
    /**
     * A non-zero resumeTime together with a zero pauseTime means playback is running (see
     * isPlaying).
     */
    public long resumeTime;
    public long pauseTime;
    /**
     * Total bytes received when the timers started; the first heartbeat measures its byte delta
     * from this value.
     */
    public long startBytes                  = 0;
    /**
     * Set in onStop; the close report's tw field is the number of whole seconds since this time.
     */
    public long watchStartTime;
    public Timer timer;
    public TimerTask timerTask;
    public RoomRtmpInfo roomInfo;
    public LivePlayerView2 playerView;
    public Map<String, String> extraParams;
    public WeakHandler handler;
    /**
     * Incremented on every onResume; stall reports are sent only while it is positive.
     */
    public int bufferCount;
    /**
     * Empty until start() runs; close reports are sent only when it is non-empty.
     */
    public String sessionId                 = "";
    /**
     * QoS snapshot taken at the last onResume and used by stall reports.
     */
    public String  bitRate;
    public String downloadSpeed;
    public IModuleUserProvider userProvider;

    public LiveWatchTracker(LivePlayerView2 playerView) {
        this.playerView = playerView;
        this.extraParams = new HashMap();
        // The handler keeps only a weak reference back to this tracker, so queued messages are
        // dropped once the tracker is garbage-collected. buildParams tolerates a null
        // userProvider.
        this.handler = new LiveWatchTracker.WeakHandler(this);
        this.userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
    }


    /**
     * 停止计时
     */
    private void cancelTimers() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        // Both the timer and its task are cleared so that startTimers can create fresh ones.
        if (this.timerTask != null) {
            this.timerTask.cancel();
            this.timerTask = null;
        }

    }


    @Override
    public void onPause() {
        // Closes a play segment only if a resume was recorded. For example, a resume at 10 000 ms
        // and a pause at 25 000 ms adds 15 000 to playDuration. pauseTime then stays non-zero, so
        // isPlaying becomes false.
        if ( this.resumeTime != 0) {
            this.pauseTime = System.currentTimeMillis();
            this.playDuration += this.pauseTime - this.resumeTime;
        }
    }

    @Override
    public void onResume() {
        // pauseTime is cleared here, so isPlaying stays true until the next onPause.
        this.resumeTime = System.currentTimeMillis();
        this.pauseTime = 0L;

        // Each resume counts as one buffering event for the stall reports.
        ++this.bufferCount;

        PlayerQoS qos = this.currentQos();
        if (qos != null) {
            this.bitRate = String.valueOf(qos.mBitRate);
            this.downloadSpeed = String.valueOf(qos.mDownloadSpeed);
        }

    }

    @Override
    public void onStall() {
        // Sends a stall-begin report only when bufferCount is positive.
        this.reportStallBegin();
    }

    @Override
    public void onStop() {
        // Anchors the watch time that the close report measures from.
        this.watchStartTime = System.currentTimeMillis();

        // Within five whole seconds of start(), this cancels the pending start check. Because of
        // integer division, 4 999 ms elapsed gives 4 and cancels the check, while 5 000 ms gives 5
        // and does not.
        if(this.playerView != null && this.startTime != NO_START_TIME && (System.currentTimeMillis() - this.startTime)/1000 < 5){
            if (this.handler != null) {
                this.handler.removeMessages(MSG_CHECK_START);
            }
        }
        if (this.handler != null) {
            // The QoS report goes out three seconds later through the handler.
            this.handler.sendEmptyMessageDelayed(MSG_REPORT_QOS, 3000);
        }
        this.restartTracking();
    }

    /**
     * Flushes a stall report, sends a close report if a session was started, then clears the start
     * check, timers, queued messages and counters. onStart runs the same sequence.
     */
    public void close() {
        this.onStall();
        if (!TextUtils.isEmpty(this.sessionId)) {
            this.reportClose();
        }
        this.stopTracking();
    }

    /**
     * Records startTime, creates the sessionId that fills slot 11 of every later report, and
     * schedules checkStall for five seconds later unless onStop or onError removes it first.
     */
    public void start(){
        this.startTime              = System.currentTimeMillis();
        this.sessionId              = NumberUtils.createId();
        if (this.handler != null) {
            this.handler.sendEmptyMessageDelayed(MSG_CHECK_START, 5000);
        }
    }

    private void reportErrorCode(int errorNum){
        this.sendReport(this.buildErrorReport(errorNum));
    }

    /**
     * 上报100 特殊错码
     * @param errorType 特殊错误码
     * @param type          上报error_type 默认100
     */
    private void reportSpecError(int errorType,int type){
        // Used for unmapped player codes: the raw code is added to the extra JSON as spec_error,
        // while error_num keeps the given type, which onError passes as 100.
        try {
            String[] params   = this.buildErrorReport(type);
            JSONObject extra  = JSON.parseObject(params[10]);
            extra.put("spec_error", String.valueOf(errorType));
            params[10]        = JSON.toJSONString(extra);
            this.sendReport(params);
        }catch (Exception e){

        }
    }


    /**
     * 开始后 5 秒内未收到播放回调时上报
     */
    private void checkStall(){

        // Runs only if neither onStop nor onError removed the message within five seconds of
        // start. When the room's stream status is "0", the player view is told of an error first,
        // and then error number 0 is reported.
        if(this.roomInfo != null && TextUtils.equals(this.roomInfo.getStreamStatus(), "0")){
            this.playerView.reportError(-110, -875574520);
        }
        this.reportErrorCode(0);

    }

    private void reportStallBegin() {
        // Sends a stall report tagged caton_type 1, then restarts counting. bufferCount becomes 1
        // if playback is still running and 0 otherwise, and rotateSegment starts a new play
        // segment.
        if ( this.bufferCount > 0 ) {
            try {
                String[] params = this.buildBaseReport();
                JSONObject extra = JSON.parseObject(params[10]);
                extra.put("caton_type", "1");
                params[10] = JSON.toJSONString(extra);
                this.sendReport(params);
                this.bufferCount = this.isPlaying() ? 1 : 0;
                this.rotateSegment();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void restartTracking() {
        this.startTimers();
    }


    /**
     * Resets bufferCount, the byte baseline and the saved byte total, so the first heartbeat
     * measures from startBytes. cancelTimers runs first, so calling this again replaces the timer
     * instead of adding a second one.
     */
    private void startTimers() {
        this.bufferCount = 0;
        this.startBytes = currentTotalBytes();
        this.clearPrefs();
        this.cancelTimers();
        this.timer = new Timer();
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                LiveWatchTracker.this.reportStallEnd();
            }
        };
        // The first heartbeat fires after 60 s and then every 60 s, on the Timer's own background
        // thread.
        this.timer.schedule(this.timerTask, 60000L, 60000L);
    }

    private String[] buildBaseReport() {
        // fillQosParams receives a null qos here, because type "0" reads only the stored bitRate
        // and downloadSpeed.
        String[] params = this.buildParams("0");
        params[2] = String.valueOf(this.bufferCount);
        Map extra = this.getExtraParams();
        HashMap report = new HashMap();
        this.fillQosParams(null, report, "0");
        // bt is 60000 while playing; otherwise it is playDuration capped at 60000. For example, 72
        // 000 ms played and then paused gives 60000, and 15 000 ms gives 15000.
        report.put("bt", extra.get("bt"));
        this.addMixParam(report);
        params[10] = JSON.toJSONString(report);
        return params;
    }

    private String[] buildQosReport() {
        String[] params = this.buildParams("1");
        // Building a QoS report also resets bufferCount, playDuration and the resume and pause
        // times, so a clean segment starts here.
        this.resetCounters();
        Map extra = new HashMap();

        if (!DYNetUtils.isConnected()) {
            extra.put("network_type", "2");
        } else {
            extra.put("network_type", DYNetUtils.isWifi() ? "0" : "1");
        }

        extra.put("definition", this.roomInfo != null ? this.roomInfo.getRateName() : "");
        extra.put("cs", this.roomInfo != null ? this.roomInfo.getStreamStatus() : "0");
        PlayerQoS qos = this.currentQos();

        // Without QoS data, only network_type, definition, cs and is_mix are sent.
        if (qos != null) {
            this.fillQosParams(qos, extra, "1");
        }

        this.addMixParam(extra);
        params[10] = JSON.toJSONString(extra);
        return params;
    }

    private String[] buildCloseReport() {
        String[] params = this.buildParams("5");
        HashMap extra = new HashMap();
        PlayerQoS qos = this.currentQos();

        // Downloaded byte counts and watch seconds are added only when QoS data is available.
        if (qos != null) {
            this.fillQosParams(qos, extra, "5");
        }

        this.addMixParam(extra);
        params[10] = JSON.toJSONString(extra);
        return params;
    }

    private String[] buildHeartbeatReport() {
        String[] params = this.buildParams("2");
        // calcBandwidthDelta also saves the new byte total, so it must run exactly once per
        // heartbeat.
        params[9] = String.valueOf(this.calcBandwidthDelta());
        HashMap extra = new HashMap();
        PlayerQoS qos = this.currentQos();

        if (qos != null) {
            this.fillQosParams(qos, extra, "2");
        }

        this.addMixParam(extra);
        params[10] = JSON.toJSONString(extra);
        return params;
    }

    /**
     * Timer callback: every tick sends a heartbeat, then sends a stall report tagged caton_type 0
     * if any buffering was counted, resetting the counters the same way reportStallBegin does.
     */
    private void reportStallEnd() {
        this.sendReport(this.buildHeartbeatReport());

        if ( this.bufferCount > 0) {
            String[] params = this.buildBaseReport();
            JSONObject extra = JSON.parseObject(params[10]);
            extra.put("caton_type", "0");
            params[10] = JSON.toJSONString(extra);
            this.sendReport(params);
            this.bufferCount = this.isPlaying() ? 1 : 0;
            this.rotateSegment();
        }

    }

    private void reportQos() {
        this.sendReport(this.buildQosReport());
    }

    private void reportClose() {
        this.sendReport(this.buildCloseReport());
    }

    private long calcBandwidthDelta() {
        long savedBytes = this.loadSavedBytes();
        long delta;
        // A saved total of 0 means no heartbeat has run since startTimers cleared the store, so
        // the delta is taken from startBytes. For example, startBytes 1 000 000 and a current
        // total of 1 600 000 give 600 000, and 1 600 000 is saved; a minute later, a total of 2
        // 000 000 gives 400 000.
        if (savedBytes == 0L) {
            delta = currentTotalBytes() - this.startBytes;
            AppLog.logInfo("LiveWatchTask", "首次1分钟播放后获取带宽差值 " + delta + " 1分钟后存入本地总带宽 " + currentTotalBytes());
        } else {
            delta = currentTotalBytes() - savedBytes;
            AppLog.logInfo("LiveWatchTask", "持续观看1分钟后存入本地总带宽 " + currentTotalBytes());
        }

        this.saveBytes(currentTotalBytes());
        return delta;
    }

    private long loadSavedBytes() {
        return (new ConfigStore(PREF_NAME)).getLong(KEY_BYTES, 0L);
    }

    private Map<String, String> getExtraParams() {
        if (this.extraParams != null) {
            if (this.isPlaying()) {
                this.extraParams.put("bt", String.valueOf(60000));
            } else {
                this.extraParams.put("bt", "" + (this.playDuration > 60000L ? 60000L : this.playDuration));
            }
        }

        return this.extraParams;
    }

    private PlayerQoS currentQos() {
        return this.playerView == null ? null : this.playerView.getQoS();
    }

    private String getRoomId() {
        return this.roomInfo != null ? this.roomInfo.roomId : "";
    }

    private String getCdnName() {
        return this.roomInfo != null ? this.roomInfo.rtmp_cdn : "";
    }

    public static long currentTotalBytes() {
        // TrafficStats returns -1 when the device does not support it, and that case is reported
        // as 0.
        return TrafficStats.getTotalRxBytes() == -1L ? 0L : TrafficStats.getTotalRxBytes();
    }



    /**
     * After this runs, isPlaying stays false until the next onResume.
     */
    private void resetCounters() {
        this.bufferCount = 0;
        this.playDuration = 0L;
        this.resumeTime = 0L;
        this.pauseTime = 0L;
    }

    /**
     * Ends tracking for a session: cancels the start check, timers and queued messages, and zeroes
     * the counters.
     */
    private void stopTracking() {
        this.resetErrorCode();
        this.cancelTimers();
        this.watchStartTime = 0L;
        if (this.handler != null) {
            this.handler.removeMessages(MSG_REPORT_QOS);
            this.handler.removeMessages(MSG_CHECK_START);
        }

        this.resetCounters();
    }

    private boolean hasMixedUrl() {
        return this.roomInfo != null && !TextUtils.isEmpty(this.roomInfo.mixedUrl);
    }

    private boolean isPlaying() {
        return this.pauseTime == 0L && this.resumeTime != 0L;
    }

    private void rotateSegment() {
        this.playDuration = 0L;
        // If playback is running, resumeTime moves to now so later play time counts from here;
        // otherwise both times are cleared.
        if (this.resumeTime == 0L || this.pauseTime != 0L) {
            this.resumeTime = 0L;
            this.pauseTime = 0L;
        } else {
            this.resumeTime = System.currentTimeMillis();
        }

    }


    /**
     * Logs the row as "[i]：value" pairs to the step log (and to the app log in debug builds), then
     * hands the array to the listener. Nothing goes further if no listener is set.
     */
    private void sendReport(String[] params) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("Data is ");

            for (int index = 0; index < params.length; ++index) {
                builder.append("[");
                builder.append(index);
                builder.append("]：");
                builder.append(params[index]);
            }

            StepLog.logMessage("player_heart_dot_rush", builder.toString());
            if (AppConfig.debug) {
                AppLog.logInfo("DOTPLAYER_356_PLAY_POINT_LOG", builder.toString());
            }

            if (this.reportListener != null) {
                this.reportListener.onReport(params);
            }
        } catch (Exception e) {
            ;
        }

    }

    private void resetErrorCode(){
        this.startTime = NO_START_TIME;
    }

    @Override
    public void onStart() {
        this.onStall();
        if (!TextUtils.isEmpty(this.sessionId)) {
            this.reportClose();
        }
        this.stopTracking();
    }

    @Override
    public void onError(int type,int error){
        int errorNum;
        // Maps player error codes to report numbers 1 to 8, or 100 for any unlisted code. -101010
        // falls through to the same number 7 as -201013.
        switch (error){
            case -101010:

            case -201013:
                errorNum = 7;
                break;
            case -110:
                errorNum = 1;
                break;
            case -111:
                errorNum = 2;
                break;
            case -808465656:
                errorNum = 3;
                break;
            case -825242872:
                errorNum = 4;
                break;
            case -858797304:
                errorNum = 5;
                break;
            case -875574520:
                errorNum = 6;
                break;
            default:
                errorNum = 100;
        }
        if( errorNum == 6 &&  this.roomInfo != null && TextUtils.equals(this.roomInfo.getStreamStatus(), "0")){
            // 流状态为 0 时单独记为 8
            errorNum = 8;
        }
        // Any error also cancels the pending start check, so checkStall does not report on top of
        // it.
        if(this.handler!= null && this.handler.hasMessages(MSG_CHECK_START)){
            this.handler.removeMessages(MSG_CHECK_START);
        }
        // Unlisted codes go through reportSpecError so that the raw code is kept as spec_error.
        if(errorNum == 100){
                this.reportSpecError(error,errorNum);
        }else{
            this.reportErrorCode(errorNum);
        }
    }

    /**
     * Error report whose extra JSON holds error_num and the stream status cs, which is "0" when no
     * room info is set.
     */
    private String[] buildErrorReport(int errorNum) {
        String[] params = this.buildParams("3");
        Map<String, String> extra = new HashMap<>();
        extra.put("error_num", String.valueOf(errorNum));
        extra.put("cs", this.roomInfo != null ? this.roomInfo.getStreamStatus() : "0");
        this.addMixParam(extra);
        params[10] = JSON.toJSONString(extra);
        return params;
    }

    private void clearPrefs() {
        (new ConfigStore(PREF_NAME)).clear();
    }


    private void addMixParam(Map<String, String> params) {
        // is_mix is added only when releaseWifiLock returns false; it is then "1" if the room has
        // a mixed URL.
        if (!this.playerView.releaseWifiLock()) {
            params.put("is_mix", this.hasMixedUrl() ? "1" : "0");
        }

    }

    /**
     * 构建上报参数
     * @param type  "0" 卡顿上报  "1" QoS上报  "2" 每分钟心跳上报  "3" 错误上报  "5" 退出上报
     * @return      [0] uid  [1] 房间号  [2] 卡顿次数  [3] 拉流地址  [4] CDN  [5] 错误号  [6] 设备ID
     *              [7] 上报类型  [8] 固定 28  [9] 带宽差值  [10] 扩展参数 JSON  [11] 本次开始生成的标识
     *              [12] 是否纯音频  [13] 客户端IP
     */
    private String[] buildParams(String type) {
        String[] params = new String[14];
        // Holds the user id only for a VIP user whose user info is present; otherwise "0".
        params[0] = this.userProvider != null && this.userProvider.isVip() ? (this.userProvider.getUserInfo() != null ? this.userProvider.getUserInfo().userId : "0") : "0";
        params[1] = this.getRoomId();
        params[2] = "0";
        params[3] = this.playerView.getUrl();
        params[4] = this.getCdnName();
        params[5] = "0";
        params[6] = app.util.DeviceInfo.getDeviceId();
        params[7] = type;
        params[8] = "28";
        params[9] = "0";
        params[10] = "";
        params[11] = this.sessionId;
        params[12] = this.playerView != null && this.playerView.isAudioOnly() ? "1" : "0";
        // Uses "-1" when the client IP is missing or empty.
        params[13] = this.roomInfo != null && !TextUtils.isEmpty(this.roomInfo.getClientIP()) ? this.roomInfo.getClientIP() : "-1";
        return params;
    }

    private void saveBytes(long bytes) {
        (new ConfigStore(PREF_NAME)).putLong(KEY_BYTES, bytes);
    }

    private Map<String, String> fillQosParams(PlayerQoS qos, Map<String, String> params, String type) {

        // Types "1", "2" and "5" read qos and need it non-null; type "0" uses only the stored
        // snapshot; any other type adds nothing. The method returns the same map it was given.
        if (TextUtils.equals(type, "1")) {
            params.put("s_ip", qos.mServerIP);
            params.put("vbr", "" + qos.mBitRate);
            params.put("wid", "" + qos.mVideoWidth);
            params.put("hit", "" + qos.mVideoHeight);
            params.put("sd", "" + qos.mSWDecoder);
            params.put("br", DeviceInfo.getBrand());
            params.put("mod", DeviceInfo.getModel());
            params.put("os", "android");
            params.put("osv", DeviceInfo.getRelease());
        } else if (TextUtils.equals(type, "2")) {
            params.put("spd", "" + qos.mDownloadSpeed);
            params.put("s_ip", qos.mServerIP);
            params.put("vbr", "" + qos.mBitRate);
            params.put("av_diff", "" + qos.mAVDiff);
            params.put("dfnum", "" + qos.mVideoFrameDrops);
            params.put("cpu", "" + qos.mCpuPercent);
            params.put("dl_dur", "" + qos.mDelay);
            params.put("dl", "" + qos.mDownloadedBytes);
            params.put("tdl", "" + qos.mTotalDownloadedBytes);
        } else if (TextUtils.equals(type, "5")) {
            params.put("dl", "" + qos.mDownloadedBytes);
            params.put("tdl", "" + qos.mTotalDownloadedBytes);
            params.put("tw", "" + (System.currentTimeMillis() - this.watchStartTime) / 1000L);
        } else if (TextUtils.equals(type, "0")) {
            params.put("vbr", this.bitRate);
            params.put("spd", this.downloadSpeed);
        }

        return params;
    }

    public void setListener(ReportListener listener) {
        this.reportListener = listener;
    }

    public void setRoomInfo(RoomRtmpInfo info) {
        this.roomInfo = info;
    }

    public void dispatchMessage(Message message) {
        // 272 is MSG_REPORT_QOS and 273 is MSG_CHECK_START; any other id is ignored.
        switch (message.what) {
            case 272:
                this.reportQos();
                break;
            case 273:
                this.checkStall();
                break;
        }

    }

    /**
     * Receives each finished 14-slot report row; the slot layout is documented on buildParams.
     */
    public interface ReportListener {
        void onReport(String[] data);
    }

    /**
     * Forwards messages that reach onOtherMessage to the tracker if it is still reachable, so
     * pending delayed messages do not keep it alive.
     */
    public static class WeakHandler extends RunnableHandler {
        public WeakReference<LiveWatchTracker> reference;

        public WeakHandler(LiveWatchTracker tracker) {
            this.reference = new WeakReference(tracker);
        }

        @Override
        public void onOtherMessage(Message message) {
            if (this.reference == null) {
                return;
            }

            LiveWatchTracker tracker = this.reference.get();
            if (tracker != null) {
                tracker.dispatchMessage(message);
            }

        }
    }
}
