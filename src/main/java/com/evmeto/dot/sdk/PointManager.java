/*
 * Collects analytics dots, fills in shared fields and queues each dot on one of three upload
 * queues: edge, key or common. The post methods only hand a dot to a background HandlerThread,
 * where sendDot adds the ext fields, timestamps, ids and listener data, then picks the queue by
 * action code and type. init must run first, since it stores the listener and creates the queues;
 * until then sendDot returns at once. Queues send full batches on their own, the Now variants
 * flush every queue, and a Timer started once tries every queue again at a fixed period.
 */
package com.evmeto.dot.sdk;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.dot.sdk.base.BaseDotEvent;
import com.evmeto.dot.sdk.callback.PointInitListenter;
import com.evmeto.dot.sdk.event.CommonDotEvent;
import com.evmeto.dot.sdk.event.EdgeDotEvent;
import com.evmeto.dot.sdk.event.KeyDotEvent;
import com.evmeto.dot.sdk.util.DYDotExtUtils;
import com.orhanobut.logger.MasterLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PointManager {

    /**
     * After startUploadTimer, the first periodic flush runs 10 s later and then every 120 s.
     */
    private static final long UPLOAD_PERIOD_MS = 120000; // 定时上传时间
    private static final long UPLOAD_DELAY_MS = 10000; // 第一次执行定时上传工作的延迟时间

    private UploadTimerTask uploadTask;
    private Timer uploadTimer;

    private static PointManager instance;
    private String lastAc = ""; // 上次上报的ac
    private String appVersion; // 客户端主版本号
    private String appVersionName; // 客户端版本号
    private String userId; // User ID
    /**
     * Maps a page code to the listener timestamp recorded by cacheOct; resolveOct uses it as the
     * pt of later dots with that page code.
     */
    private Map<String, String> pcOctMap = new HashMap<>(); // 暂存的(pc, oct)信息
    private String upId; // 随机数加时间戳生成的upid
    private PointInitListenter listener; // 参数接口

    private CommonDotEvent commonEvent;
    private KeyDotEvent keyEvent;
    private EdgeDotEvent edgeEvent;

    private Handler handler;

    private PointManager() {
        // Runs before init has set a listener, so this upid is built from the local clock.
        generateUpId();
        uploadTask = new UploadTimerTask();

        // 在二级线程处理接口的post
        final HandlerThread handlerThread = new HandlerThread("pointManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static synchronized PointManager getInstance() {
        if (instance == null) {
            instance = new PointManager();
        }

        return instance;
    }

    // 初始化
    public void init(String version, String versionName, PointInitListenter pli) {
        // 接口初始化
        this.appVersion = version;
        this.appVersionName = versionName;
        this.listener = pli;

        // 子上传类初始化
        commonEvent = new CommonDotEvent(listener);
        keyEvent = new KeyDotEvent(listener);
        edgeEvent = new EdgeDotEvent(listener);
    }

    /**
     * The argument becomes the common queue's upload address; a queue without one never sends,
     * since flush returns on an empty url.
     */
    public void sendCommonDot(String dotTag) {
            if (commonEvent != null)
                commonEvent.setUrl(dotTag);
    }

    public void sendKeyDot(String dotTag) {
        if (keyEvent != null)
            keyEvent.setUrl(dotTag);
    }

    public void sendEdgeDot(String dotTag) {
        if (edgeEvent != null)
            edgeEvent.setUrl(dotTag);
    }

    /**
     * Action codes in this set route dots to the edge queue in sendDot.
     */
    public void sendEdgeTags(Set<String> set) {
        if (edgeEvent != null)
            edgeEvent.setKeys(set);
    }

    // 开始定时上传
    public void startUploadTimer() {
        // 只开启一次定时上传工作
        if (uploadTimer != null)
            return;

        uploadTimer = new Timer();
        // uploadTask is created once in the constructor and a TimerTask can be scheduled only
        // once, which the null check above ensures.
        uploadTimer.schedule(uploadTask, UPLOAD_DELAY_MS, UPLOAD_PERIOD_MS);
    }

    // 缓存oct
    public void cacheOct(String pc) {
        // Before init there is no listener and the call is ignored; a later call for the same page
        // code overwrites the earlier time.
        if (listener != null) {
            pcOctMap.put(pc, String.valueOf(this.listener.getTimestamp()));
            return;
        }
    }

    public void postDot(final String dotTag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendDot(dotTag, null, false);
            }
        });
    }

    public void postDotWithExt(final String dotTag, final String ext) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendDot(dotTag, ext, false);
            }
        });
    }

    /**
     * Unlike postDot, the dot is queued without the batch check and then all three queues are
     * flushed.
     */
    public void postDotNow(final String dotTag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendDot(dotTag, null, true);
            }
        });
    }

    public void postDotWithExtNow(final String dotTag, final String ext) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendDot(dotTag, ext, true);
            }
        });
    }

    private synchronized void sendDot(String dotTag, String ext, boolean forceFlush) {
        if (listener == null)
            return;

        // A null result drops the dot without queueing it.
        final Dot dot = Dot.newInstace(dotTag);
        if (dot == null)
            return;

        try {
            // 拼接ext
            if (TextUtils.isEmpty(ext))
                ext = DYDotExtUtils.toJsonFromPairs("rac", lastAc, "avn", this.appVersionName);
            else {
                // The caller's JSON gains rac and avn, replacing any values under those keys; if
                // parsing fails, the catch leaves ext as the caller passed it.
                HashMap<String, String> map = JSON.parseObject(ext, HashMap.class);
                map.put("rac", lastAc);
                // 增加app version name字段
                map.put("avn", String.valueOf(appVersionName));
                ext = JSON.toJSONString(map);
            }
        } catch (Exception ex) {
            // ignore
        }

        // 统一设置参数
        String r = dot.getRid();
        // 确保rid不为null
        dot.setOct(String.valueOf(listener.getTimestamp()))
                .setPt(resolveOct(dot.getPc()))
                .setUp(this.upId)
                .setRid(TextUtils.isEmpty(r) ? "0" : r)
                .setE(ext)
                .setAv(this.appVersion)
                .setD(listener.getAppKey())
                .setI(listener.getUrl())
                .setNet(listener.getName());

        // 记录上一次ac
        lastAc = dot.getAc();

        // 根据边缘点、关键点以及普通点的不同，交由对应子类对象上传
        BaseDotEvent event = null;
        // The edge set is checked first, so an action code in it goes to the edge queue even when
        // the type is "1", the pivotal type that otherwise selects the key queue.
        if (edgeEvent.containsKey(dot.getAc())) {
            event = edgeEvent;
            MasterLog.infoWithTag("dy_edge_dot", "dot [tag] = " + dotTag + " [roomid] = " + dot.getRid() + " [ext] = " + dot.getE() + " [ct_code] = " + dot.getCt() + " [pro_code] = " + dot.getPro() );
        } else if(TextUtils.equals("1",dot.getType())) {
            event = keyEvent;
            MasterLog.infoWithTag("dy_pivotal_dot", "dot [tag] = " + dotTag + " [roomid] = " + dot.getRid() + " [ext] = " + dot.getE() + " [ct_code] = " + dot.getCt() + " [pro_code] = " + dot.getPro() );
        } else {
            event = commonEvent;
            MasterLog.infoWithTag("dy_dot", "dot [tag] = " + dotTag + " [roomid] = " + dot.getRid() + " [ext] = " + dot.getE() + " [ct_code] = " + dot.getCt() + " [pro_code] = " + dot.getPro() );
        }

        // 将记录写入队列
        if (forceFlush) {
            event.addDot(dot, false);
            flushAllEvents();
        } else {
            event.addDot(dot, true);
        }
    }

    private String resolveOct(String pc) {
        // 如果存在pc对应的oct，则直接使用该oct
        if (pcOctMap.containsKey(pc)) {
            return pcOctMap.get(pc);
        }

        // 尝试使用接口提供的时间
        if (listener != null) {
            return String.valueOf(listener.getTimestamp());
        }

        // 使用本地时间
        return String.valueOf(System.currentTimeMillis());
    }

    /**
     * 产生 upid
     */
    public void generateUpId() {
        // Math.random() is in [0, 1), so this is a four-digit number from 1000 to 9999; the upid
        // is those digits followed by the timestamp in whole seconds.
        int four = (int)(Math.random() * 9000f + 1000f);

        if (listener != null) {
            upId = String.valueOf(four) + listener.getTimestamp() / 1000;
        } else {
            upId = String.valueOf(four) + System.currentTimeMillis() / 1000;
        }
    }

    public void setUserId(String userId) {
        // Null or empty input is stored as an empty string.
        this.userId = new String(TextUtils.isEmpty(userId) ? "" : userId);
    }

    public String getUserId() {
        return this.userId;
    }

    private class UploadTimerTask extends TimerTask {
        @Override
        public void run() {
            // Runs on the Timer thread, not the handler thread; each queue's flush is
            // synchronized, and tryFlush sends only full batches.
            flushPendingEvents();
        }
    }

    private void flushAllEvents() {
        if (commonEvent != null)
            commonEvent.flushAll();

        if (keyEvent != null)
            keyEvent.flushAll();

        if (edgeEvent != null)
            edgeEvent.flushAll();
    }

    private void flushPendingEvents() {
        if (commonEvent != null)
            commonEvent.tryFlush();

        if (keyEvent != null)
            keyEvent.tryFlush();

        if (edgeEvent != null)
            edgeEvent.tryFlush();
    }
}
