/*
 * Tracks one viewing session and posts JSON heartbeats about it. The top-level report lives in
 * dotInfo, and videoInfo is nested inside it under extra. startHeartbeat sends a start event and
 * then starts an IntervalTimer, whose callback goes through onTick to send periodic heartbeat
 * events. switchVideo sends a stop and a start for a new video id while keeping the timer running.
 * stopHeartbeat stops the timer, sends a stop event and rebuilds the defaults. Each upload lets
 * the listener adjust fields, updates timing fields in recordEvent, serializes the report and
 * adopts the interval from the server's reply as the timer's server period; these shared fields
 * are guarded by the dotInfo lock.
 */
package heartbeat;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.config.ApiConfig;
import app.config.ServerSetting;
import app.config.ServerTime;
import app.config.ServiceFactory;
import app.logger.AppLog;
import app.util.AppInfoUtils;
import app.util.DeviceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import subscriber.ApiSubscriber;

public class WatchHeartbeat {
    public static final String TAG = "WatchHeartbeat";

    /**
     * Play-state codes written under the ps key. PS_RESUME has the same value as PS_START, so
     * recordEvent handles both in the same way.
     */
    public static final int PS_IDLE = 0;
    public static final int PS_START = 1;
    public static final int PS_RESUME = 1;
    public static final int PS_HEARTBEAT = 2;
    public static final int PS_STOP = 5;

    /**
     * The true argument makes fastjson keep keys in insertion order, so the serialized report
     * lists fields in the order initDotInfo puts them.
     */
    private final JSONObject dotInfo = new JSONObject(true);
    /**
     * The same instance is stored under extra, so later puts into it show up in the next upload
     * without putting it into dotInfo again.
     */
    private final JSONObject videoInfo = new JSONObject(true);
    /**
     * Null when built with the no-argument constructor; uploadHeartbeat checks for this.
     */
    private final IntervalListener intervalListener;

    private IntervalTimer timer;
    private long startTime;
    /**
     * Set at start and at each heartbeat; a stop event measures its lap time from here.
     */
    private long lastTickTime;
    private String host;

    private int playTimeMs;
    /**
     * Start of the open play segment in epoch milliseconds; 0 means no segment is open.
     */
    private long segmentStart;

    public WatchHeartbeat() {
        this(null);
    }

    public WatchHeartbeat(IntervalListener intervalListener) {
        this.intervalListener = intervalListener;
        // The timer must exist before initDotInfo runs, because initDotInfo reads
        // timer.getServerPeriod().
        initTimer();
        initDotInfo();
        if (ApiConfig.RUN_MODE == ApiConfig.ENV_PROD) {
            host = HeartbeatApi.releaseHost;
        } else {
            host = HeartbeatApi.testHost;
        }
    }

    /**
     * 0 selects the release host; any other value selects the test host.
     */
    public void setHostType(int type) {
        if (type == 0) {
            host = HeartbeatApi.releaseHost;
        } else {
            host = HeartbeatApi.testHost;
        }
    }

    public void markSegmentStart() {
        segmentStart = System.currentTimeMillis();
    }

    /**
     * Expects a prior markSegmentStart. For example, a mark at 10000 ms and a call at 12500 ms add
     * 2500 to playTimeMs and close the segment.
     */
    public void accumulateSegment() {
        int totalTime = (int) (System.currentTimeMillis() - segmentStart);
        playTimeMs += totalTime;
        segmentStart = 0;
    }

    /**
     * Writes straight into the nested object, so the value goes out with the next upload. The
     * listener's onInterval runs before serialization, so it can call this.
     */
    public void putVideoInfo(String key, String value) {
        videoInfo.put(key, value);
    }

    public void putDotInfo(String key, String value) {
        synchronized (dotInfo) {
            dotInfo.put(key, value);
        }
    }

    /**
     * Fills the defaults, and it runs again through resetAll after each stop. clientType starts
     * empty, so the caller must set it with putDotInfo before startHeartbeat; otherwise pid and
     * vpid come out empty.
     */
    private void initDotInfo() {
        dotInfo.put(DotKeys.videoId, "0"); // 直播0

        dotInfo.put(DotKeys.deviceId, DeviceInfo.getDeviceId());
        dotInfo.put(DotKeys.clientType, ""); // h5 / android
        dotInfo.put(DotKeys.version, AppInfoUtils.getVersionName());
        dotInfo.put(DotKeys.resolution, ""); // 宽*高
        dotInfo.put(DotKeys.time, "");  // 播放的媒体时间, 可参考播放器回调onCurrentSeconds
        // Holds the server period in milliseconds, and recordEvent refreshes it on every upload.
        dotInfo.put(DotKeys.heartbeatCount, timer.getServerPeriod());// 心跳间隔
        dotInfo.put(DotKeys.startTime, "");// 直播间页面起播耗时
        dotInfo.put(DotKeys.playTime, "0");// 播放用户
        dotInfo.put(DotKeys.streamUrl, "");// 同一个视频流地址
        dotInfo.put(DotKeys.mode, ""); // 1 正常播放 2 秒开播放 3 分线路播放
        dotInfo.put(DotKeys.loopTime, "1"); // 构造环圈时间

        // video quality
        dotInfo.put(DotKeys.quality, "0");

        videoInfo.put(DotKeys.VideoKeys.reportType, "0"); // 0 video play
        dotInfo.put(DotKeys.extra, videoInfo);
    }

    private void initTimer() {
        // Routes the timer's callback, which runs on the timer thread, into this object's upload
        // path.
        timer = new IntervalTimer() {
            @Override
            public void onHeartbeat() {
                WatchHeartbeat.this.onTick();
            }
        };
    }

    private void onTick() {
        uploadHeartbeat(PS_HEARTBEAT);
    }

    /**
     * Does nothing if the timer is already running. The pid is stored before the start upload so
     * that the start event carries it. The timer starts after that upload, so the first periodic
     * heartbeat comes one server period later.
     */
    public void startHeartbeat() {
        synchronized (dotInfo) {
            if(timer.isRunning()) {
                AppLog.logInfo(TAG, "WatchHeartbeat startHeartbeat isRunning, return");
                return;
            }
            AppLog.logInfo(TAG, "WatchHeartbeat startHeartbeat ");

            String pid = generatePid();
            dotInfo.put(DotKeys.pid, pid);
            uploadHeartbeat(PS_START);
            timer.start();
        }
    }

    //返回一个播放唯一标识
    private String generatePid() {
        String ct = dotInfo.getString(DotKeys.clientType);
        if (TextUtils.isEmpty(ct)) {
            AppLog.logInfo(TAG, "WatchHeartbeat generate Pid, ct is Empty ");
            return "";
        }
        // For example, clientType "pc" with random part "k3x9a0" gives "pc-k3x9a0" followed
        // directly by the current milliseconds.
        return ct + "-" + randomId() + System.currentTimeMillis();
    }

    /**
     * Uses the same format as generatePid with "-" and the video id appended; returns an empty
     * string when clientType or vid is empty.
     */
    private String generateVpid(String vid) {
        String ct = dotInfo.getString(DotKeys.clientType);
        if (TextUtils.isEmpty(ct)) {
            AppLog.logInfo(TAG, "WatchHeartbeat generate Vpid, ct is Empty ");
            return "";
        }
        if (TextUtils.isEmpty(vid)) {
            AppLog.logInfo(TAG, "WatchHeartbeat generate Vpid, vid is Empty ");
            return "";
        }
        return ct + "-" + randomId() + System.currentTimeMillis() + "-" + vid;
    }


    //生成由小写字母和数字组成的长度为6的随机字符串
    public static String randomId() {
        Random r = new Random();
        String chars = "1234567890abcdefghijklmnopqrstuvwxyz";
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < 6; i++) {
            // Each of the 6 characters is chosen by taking the absolute value of a random int
            // modulo the 36 available characters.
            buffer.append(chars.charAt(Math.abs(r.nextInt()) % chars.length()));
        }
        return buffer.toString();
    }

    /**
     * The stop event is uploaded before resetAll so that it still carries this session's pid,
     * clientType and timing. After the reset, any fields set by the caller must be set again.
     */
    public void stopHeartbeat() {
        synchronized (dotInfo) {
            if (!timer.isRunning()) {
                AppLog.logInfo(TAG, "WatchHeartbeat stopHeartbeat, Timer does not Running, return");
                return;
            }
            AppLog.logInfo(TAG, "WatchHeartbeat stopHeartbeat ");
            timer.stop();
            uploadHeartbeat(PS_STOP);
            resetAll();
        }
    }

    private void resetAll() {
        dotInfo.clear();
        videoInfo.clear();
        initDotInfo();
    }

    /**
     * When the timer is not running, it only records the vid, so the next start event builds a
     * vpid from it. When running, rescheduleTask restarts the tick count, so the next heartbeat is
     * a full server period after the switch. The stop event closes the previous video's timing
     * before the new vid and the start event go out, while pid stays the same.
     */
    public void switchVideo(String vid) {
        synchronized (dotInfo) {
            if(!timer.isRunning()) {
                AppLog.logInfo(TAG, "WatchHeartbeat nextLoopVideoStart, Timer does not Running, return");
                videoInfo.put(DotKeys.VideoKeys.videoIdKey, vid);
                return;
            }
            AppLog.logInfo(TAG, "WatchHeartbeat resetHeartbeat ");
            timer.rescheduleTask();
            uploadHeartbeat(PS_STOP);
            videoInfo.put(DotKeys.VideoKeys.videoIdKey, vid);
            String vpid = generateVpid(vid);
            videoInfo.put(DotKeys.VideoKeys.videoPid, vpid);
            uploadHeartbeat(PS_START);
        }
    }

    public void removeVideoInfo(String key) {
        synchronized (videoInfo) {
            videoInfo.remove(key);
        }
    }

    /**
     * Updates the timing fields for one event. A start resets startTime and lastTickTime, makes a
     * fresh vpid when a vid is set and removes the stop-only fields, so those do not leak into
     * later payloads. A stop computes lap and watch time. For example, a start at t, a heartbeat
     * at t+60000 and a stop at t+75000 give a lap time of 15000 and a watch time of 75000.
     */
    private void recordEvent(int playState) {
        long current = System.currentTimeMillis();
        if (playState == PS_START) {
            startTime = current;
            lastTickTime = current;
            String vid = videoInfo.getString(DotKeys.VideoKeys.videoIdKey);
            if (!TextUtils.isEmpty(vid)) {
                String vpid = generateVpid(vid);
                videoInfo.put(DotKeys.VideoKeys.videoPid, vpid);
            }
            dotInfo.remove(DotKeys.watchTime);
            videoInfo.remove(DotKeys.VideoKeys.cumulativeTime);
            videoInfo.remove(DotKeys.VideoKeys.lapTime);
        } else if (playState == PS_HEARTBEAT) {
            lastTickTime = current;
        } else if (playState == PS_STOP) {
            int lapTime = (int) (current - lastTickTime);
            videoInfo.put(DotKeys.VideoKeys.lapTime, lapTime);

            // An open segment is counted up to now and then restarted from now, so playing time
            // after the stop is counted in the next total.
            if (segmentStart > 0) {
                int totalTime = (int) (current - segmentStart);
                playTimeMs += totalTime;
                segmentStart = current;
            }
            videoInfo.put(DotKeys.VideoKeys.cumulativeTime, playTimeMs);

            int watchTime = (int) (current - startTime);
            dotInfo.put(DotKeys.watchTime, watchTime);
            // Cleared so the next video or session starts from zero.
            playTimeMs = 0;
            lastTickTime = 0;
        }
        dotInfo.put(DotKeys.playState, playState); // 播放状态
        dotInfo.put(DotKeys.heartbeatCount, timer.getServerPeriod());
        // Every event also refreshes the play state, the current server period and the server
        // clock time.
        dotInfo.put(DotKeys.originTime, ServerTime.getCurrentServerTimeMillis());
    }

    /**
     * The listener runs first so it can change videoInfo before recordEvent and serialization. The
     * network call is asynchronous, so its callbacks run later and outside this lock.
     */
    private void uploadHeartbeat(int playState) {
        synchronized (dotInfo) {
            if (intervalListener != null) {
                intervalListener.onInterval(playState);
            }
            recordEvent(playState);

            // The report is wrapped in a list, so the posted payload is a JSON array with one
            // object.
            List<JSONObject> jsonObjects = new ArrayList<>();
            jsonObjects.add(dotInfo);
            String text = JSON.toJSONString(jsonObjects);

            AppLog.logInfo(TAG, "WatchHeartbeat uploadHeartbeat dotInfo: " + text);

            ServiceFactory.createBackgroundService(HeartbeatApi.class)
                    .reportHeartbeat(ServerSetting.rewrite(host), "1.5", text)
                    .subscribe(new ApiSubscriber<JSONObject>() {
                        @Override
                        public void onNext(JSONObject data) {
                            AppLog.logInfo(TAG, "WatchHeartbeat uploadHeartbeat data: " + data);
                            if(data != null) {
                                // setServerPeriod raises any value below 20000 to 20000: a reply
                                // of 5000 gives 20000, and 90000 stays 90000.
                                int interval = data.getInteger("interval");
                                timer.setServerPeriod(interval);
                            }
                        }

                        @Override
                        public void onFailure(int code, String errorMessage, String aChannelF) {
                            AppLog.logInfo(TAG, "WatchHeartbeat uploadHeartbeat onError, code:" + code + "  message: " + errorMessage);
                            // A failed upload sets the heartbeat spacing back to the 60000 ms
                            // default.
                            timer.setServerPeriod(IntervalTimer.defaultServerPeriod);
                        }
                    });
        }
    }

    /**
     * 上报回调接口, 可以设置参数
     */
    public interface IntervalListener {
        /**
         * 回调函数<br />
         * 可以在这个回调里面设置video参数
         *
         * @param playState 当前状态
         * @see WatchHeartbeat#putVideoInfo(String, String)
         */
        void onInterval(int playState);
    }

}
