/*
 * Builds Dot telemetry records, stamps them with session, device, room and ext data, and routes
 * each into one of four batches. setContext must run first: it creates the batches and posts
 * restoreQueues, and until then every dispatch returns early. The report methods post work onto a
 * background handler, so dots are stamped and queued in call order. A Timer flushes all batches
 * periodically. endupQuit writes the pending lists to the context's extras and stops the timer,
 * and restoreQueues reads them back on the next setContext.
 */
package jalbera;

import android.os.Handler;
import android.text.TextUtils;

import app.apm2.ApmReporter;
import app.util.AppInfoUtils;
import app.util.BackgroundThread;
import app.logger.AppLog;

import com.alibaba.fastjson.JSON;
import com.evmeto.sdk.dot.Dot;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

// 上报处理类
public class DotReporter {
    /**
     * Created lazily by getInstance; shared by all callers.
     */
    public static DotReporter instance = null;
    public DotUploader normalQueue;
    public EventDotBatch pivotalQueue;
    public LogDotBatch edgeQueue;
    public PerfDotBatch localQueue;
    public Object lock = new Object();
    /**
     * Holds the ac of the most recently stamped dot, so each new dot's ext carries its
     * predecessor's ac as "rac".
     */
    public String lastRac = "";
    /**
     * Maps a dot's pc to the session time recorded by putParam; resolveParam reads it back as the
     * dot's pt.
     */
    public Map<String, String> cacheParams = new HashMap<>();
    public String uniqueId;
    public FlushTask flushTask;
    public Timer flushTimer;
    public DotEnvironment reportContext;
    public String referrer;
    public String pageName;
    /**
     * Bound to the background thread's looper, so posted dispatches run one at a time in posting
     * order.
     */
    public Handler handler;
    /**
     * 2 * 60 * 1000 = 120000 ms between flushes; the first flush comes after 10000 ms.
     */
    public static final long FLUSH_PERIOD_MS = 2 * 60 * 1000;
    public static final long FLUSH_DELAY_MS = 10 * 1000;

    public class FlushTask extends TimerTask {
        public FlushTask() {
        }

        @Override
        public void run() {
            // 定时刷新各队列
            saveQueues();
        }
    }

    /**
     * The unique id is generated here while reportContext is still null, so it is based on
     * wall-clock time.
     */
    public DotReporter() {
        generateUniqueId();
        flushTask = new FlushTask();
        handler = new Handler(BackgroundThread.getInstance().getLooper());
    }


    /**
     * Lookup order: the time stored by putParam for this key, then the current session time, then
     * System.currentTimeMillis.
     */
    private String resolveParam(String key) {
        String v;
        if (cacheParams.containsKey(key)) {
            v = cacheParams.get(key);
        } else if (reportContext != null){
            v = String.valueOf(reportContext.getSessionTime());
        } else {
            v = String.valueOf(System.currentTimeMillis());
        }

        return v;
    }

    public static DotReporter getInstance() {
        if (null == instance) {
            synchronized (DotReporter.class) {
                if (null == instance) {
                    instance = new DotReporter();
                }
            }
        }
        return instance;
    }

    /**
     * Once this runs, startTimer can never schedule again, because flushTask is created only in
     * the constructor.
     */
    private void cancelTimers() {
        if (flushTask != null) {
            flushTask.cancel();
            flushTask = null;
        }

        if (flushTimer != null) {
            flushTimer.cancel();
            flushTimer = null;
        }
    }

    /**
     * Shares the instance monitor with dispatchDot, so a periodic flush cannot interleave with a
     * dot being queued.
     */
    private synchronized void saveQueues() {
        if (normalQueue != null) {
            normalQueue.flush();
        }

        if (pivotalQueue != null) {
            pivotalQueue.flush();
        }

        if (edgeQueue != null) {
            edgeQueue.flush();
        }

        if (localQueue != null) {
            localQueue.flush();
        }
    }

    /**
     * Deferred variant: the dot goes straight into its pending list and all four batches are
     * flushed.
     */
    public void reportDeferred(String tag) {
        final String param = tag;
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchDot(param, null, null,true);
            }
        });
    }

    /**
     * Does nothing before setContext; a later call for the same key overwrites the stored time.
     */
    public void putParam(String key) {
        if (reportContext != null) {
            cacheParams.put(key, String.valueOf(reportContext.getSessionTime()));
        }
    }

    /**
     * Runs on the caller's thread, appends a quit dot to the normal pending list and persists all
     * pending lists so restoreQueues can reload them.
     */
    public synchronized void endupQuit(String ext) {
        try {
            Dot dot = Dot.newInstace("endup_quit|com_module");
            if (null == dot || null == reportContext) {
                return;
            }

            // Empty ext becomes {"rac":…,"avn":…}; a JSON object such as {"a":"1"} gains rac and
            // avn, overwriting any existing ones; unparsable ext is kept unchanged.
            if (TextUtils.isEmpty(ext)) {
                HashMap<String, String> keys = new HashMap<>();
                keys.put("rac", lastRac);
                keys.put("avn", String.valueOf(AppInfoUtils.getVersionCode()));
                ext = JSON.toJSONString(keys);
            } else {
                try {
                    HashMap<String, String> keys = JSON.parseObject(ext, HashMap.class);
                    if (null == keys) {
                        keys = new HashMap<>();
                    }
                    keys.put("rac", lastRac);
                    keys.put("avn", String.valueOf(AppInfoUtils.getVersionCode()));
                    ext = JSON.toJSONString(keys);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The quit dot always gets rid "0", unlike dispatchDot, which resolves a room id.
            dot.setOct(String.valueOf(reportContext.getSessionTime()))
                    .setPt(resolveParam(dot.getPc()))
                    .setUp(uniqueId)
                    .setRid("0")
                    .setE(TextUtils.isEmpty(ext) ? "" : ext)
                    .setE(ext)
                    .setAv(reportContext.getAppVersion())
                    .setD(reportContext.getInstanceId())
                    .setI(reportContext.getDeviceId())
                    .setNet(reportContext.getNetType());
            // Keys 0 to 3 match getQueue's indices; restoreQueues relies on the same mapping.
            HashMap<Integer, Object> extras = new HashMap<Integer, Object>();
            // The normal list is saved whenever it exists, since it now holds at least the quit
            // dot; the other three only when non-empty.
            if (normalQueue.pendingList() != null) {
                normalQueue.pendingList().add(dot);
                extras.put(0, JSON.toJSONString(normalQueue.pendingList()));
            }
            if(null !=  pivotalQueue.pendingList() && pivotalQueue.pendingList().size() > 0) {
                extras.put(1, JSON.toJSONString(pivotalQueue.pendingList()));
            }
            if (null != edgeQueue.pendingList() && edgeQueue.pendingList().size() > 0) {
                extras.put(2, JSON.toJSONString(edgeQueue.pendingList()));
            }
            if (null != this.localQueue.pendingList() && this.localQueue.pendingList().size() > 0) {
                extras.put(3, JSON.toJSONString(localQueue.pendingList()));
            }
            reportContext.saveExtras(extras);
            cancelTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null or empty input is stored as "".
     */
    public void setReferrer(String referer) {
        referrer = new String(!TextUtils.isEmpty(referer) ? referer: "");
    }

    public String getReferrer() {
        return referrer;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    /**
     * Each extras value is parsed as a JSON array of Dot and appended to the batch with the same
     * index. Parse failures and unknown keys are skipped.
     */
    public synchronized void restoreQueues() {
        if (reportContext != null) {
            HashMap<Integer, Object> extras = reportContext.getExtras();
            if (null != extras) {
                Iterator<Map.Entry<Integer, Object>> iterator = extras.entrySet().iterator();
                while(iterator.hasNext()) {
                    Map.Entry<Integer, Object> entry = iterator.next();
                    int queueType = entry.getKey();
                    Object msgObj = entry.getValue();
                    List<Dot> msgs = null;
                    try {
                        msgs = JSON.parseArray((String)msgObj, Dot.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (queueType == 0) {
                        if (null != msgs && !msgs.isEmpty()) {
                            normalQueue.pendingList().addAll(msgs);
                        }
                    } else if (queueType == 1) {
                        if(null !=  msgs && !msgs.isEmpty()) {
                            pivotalQueue.pendingList().addAll(msgs);
                        }
                    } else if (queueType == 2) {
                        if(null !=  msgs && !msgs.isEmpty()) {
                            edgeQueue.pendingList().addAll(msgs);
                        }

                    } else if (queueType == 3) {
                        if(null !=  msgs && !msgs.isEmpty()) {
                            localQueue.pendingList().addAll(msgs);
                        }
                    }

                }
            }
        }
    }

    /**
     * Starts at most once: the first flush comes after 10 s, then one every 2 minutes.
     */
    public void startTimer() {
        if (flushTimer == null && flushTask != null) {
            flushTimer = new Timer();
            flushTimer.schedule(flushTask, FLUSH_DELAY_MS, FLUSH_PERIOD_MS);
        }
    }

    public void reportDeferred(String tag, String rid) {
        final String param = tag;
        final String roomId = rid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchDot(param, roomId, null,true);
            }
        });
    }

    public String getNet() {
        return reportContext == null ? "" : reportContext.getNetType();
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /**
     * Replaces all four batches with new ones bound to the context. Anything pending in the old
     * ones is no longer reachable here.
     */
    public void setContext(DotEnvironment context) {
        this.reportContext = context;
        pivotalQueue = new EventDotBatch(this.reportContext);
        normalQueue = new DotUploader(this.reportContext);
        edgeQueue = new LogDotBatch(this.reportContext);
        this.localQueue = new PerfDotBatch(this.reportContext);
        DotManager.getInstance().setPresenter(context);
        ApmReporter.getInstance().setInfoProvider(context);
        // Posting runs the restore on the handler thread, ahead of any dispatches posted after
        // this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                restoreQueues();
            }
        });
    }

    public void reportDeferredFull(String tag, String rid, String ext) {
        final String param = tag;
        final String roomId = rid;
        final String extras = ext;
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchDot(param, roomId, extras, true);
            }
        });
    }

    /**
     * Runs on the caller's thread and always targets the normal batch, asking it to flush at once.
     * It stamps the dot the same way dispatchDot does.
     */
    public synchronized void recordDot(String tag, String rid, String ext) {
        Dot dot = Dot.newInstace(tag);
        if (null == dot) {
            return;
        }

        if (null == reportContext) {
            return;
        }

        // An explicit rid wins, then the dot's own rid, then RoomStore's room if the context is
        // enabled, otherwise "", which is sent as "0".
        String roomId = null;
        if (TextUtils.isEmpty(rid)) {
            if (TextUtils.isEmpty(dot.getRid())) {
                roomId = reportContext.isEnabled() ? RoomStore.getInstance().getRoomId() : "";
            } else {
                roomId = dot.getRid();
            }
        } else {
            roomId = rid;
        }

        if (TextUtils.isEmpty(ext)) {
            HashMap<String, String> keys = new HashMap<>();
            keys.put("rac", lastRac);
            keys.put("avn", String.valueOf(AppInfoUtils.getVersionCode()));
            ext = JSON.toJSONString(keys);
        } else {
            try {
                HashMap<String, String> keys = JSON.parseObject(ext, HashMap.class);
                if (null == keys) {
                    keys = new HashMap<>();
                }
                keys.put("rac", lastRac);
                keys.put("avn", String.valueOf(AppInfoUtils.getVersionCode()));
                ext = JSON.toJSONString(keys);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dot.setOct(String.valueOf(reportContext.getSessionTime()))
                .setPt(resolveParam(dot.getPc()))
                .setUp(uniqueId)
                .setRid(TextUtils.isEmpty(roomId) ? "0" : roomId)
                .setE(TextUtils.isEmpty(ext) ? "" : ext)
                .setAv(reportContext.getAppVersion())
                .setD(reportContext.getInstanceId())
                .setI(reportContext.getDeviceId())
                .setNet(reportContext.getNetType());
        // Updated after stamping, so this dot's ext still holds the previous dot's ac.
        lastRac = dot.getAc();
        normalQueue.pendingList().add(dot);
        normalQueue.flushBatch(true);
    }

    public String getAppVersion() {
        return reportContext == null ? "" : reportContext.getAppVersion();
    }

    public String getDeviceId() {
        return reportContext == null ? "" : reportContext.getDeviceId();
    }

    /**
     * Immediate variant: addDot lets the batch decide when to send, with no forced flush.
     */
    public void reportNow(String tag) {
        final String param = tag;
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchDot(param, null, null, false);
            }
        });
    }

    public void reportNowExt(String tag, String ext) {
        final String param = tag;
        final String paramExt = ext;
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchDot(param, null, paramExt, false);
            }
        });
    }

    public void reportNowFull(String tag, String roomId, String extras) {
        final String param = tag;
        final String rid = roomId;
        final String ext = extras;
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatchDot(param, rid, ext, false);
            }
        });
    }

    /**
     * Shared body of every reportDeferred and reportNow variant. flushQueues picks between adding
     * to the pending list and flushing all batches, or calling addDot.
     */
    private synchronized void dispatchDot(String tag, String rid, String ext, boolean flushQueues) {
        Dot dot = Dot.newInstace(tag);
        if (null == dot) {
            return;
        }

        if (null == reportContext) {
            return;
        }

        String roomId = null;
        if (TextUtils.isEmpty(rid)) {
            if (TextUtils.isEmpty(dot.getRid())) {
                roomId = reportContext.isEnabled() ? RoomStore.getInstance().getRoomId() : "";
            } else {
                roomId = dot.getRid();
            }
        } else {
            roomId = rid;
        }

        if (TextUtils.isEmpty(ext)) {
            HashMap<String, String> keys = new HashMap<>();
            keys.put("rac", lastRac);
            keys.put("avn", String.valueOf(AppInfoUtils.getVersionCode()));
            ext = JSON.toJSONString(keys);
        } else {
            try {
                HashMap<String, String> keys = JSON.parseObject(ext, HashMap.class);
                if (null == keys) {
                    keys = new HashMap<>();
                }
                keys.put("rac", lastRac);
                keys.put("avn", String.valueOf(AppInfoUtils.getVersionCode()));
                ext = JSON.toJSONString(keys);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        dot.setOct(String.valueOf(reportContext.getSessionTime()))
                .setPt(resolveParam(dot.getPc()))
                .setUp(uniqueId)
                .setRid(TextUtils.isEmpty(roomId) ? "0" : roomId)
                .setE(TextUtils.isEmpty(ext) ? "" : ext)
                .setAv(reportContext.getAppVersion())
                .setD(reportContext.getInstanceId())
                .setI(reportContext.getDeviceId())
                .setNet(reportContext.getNetType());
        // Routing order matters: an ac listed in the context's cached keys goes to the edge batch
        // even if its type is "1" or "2".
        lastRac = dot.getAc();
        if (reportContext.getCachedKeys() != null && reportContext.getCachedKeys().contains(dot.getAc())) {
            AppLog.logInfoWithTag("dy_edge_dot", "dot [tag] = " + tag + " [roomid] = " + roomId + " [ext] = " + dot.getE() + " [ct_code] = " + dot.getCt() + " [pro_code] = " + dot.getPro());
            if (flushQueues) {
                edgeQueue.pendingList().add(dot);
                saveQueues();
            } else {
                edgeQueue.addDot(dot);
            }
        } else if (TextUtils.equals("2", dot.getType())) {
            AppLog.logInfoWithTag("dy_local_edge_dot", "dot [tag] = " + tag + " [roomid] = " + roomId + " [ext] = " + dot.getE() + " [ct_code] = " + dot.getCt() + " [pro_code] = " + dot.getPro());
            if (flushQueues) {
                localQueue.pendingList().add(dot);
                saveQueues();
            } else {
                localQueue.addDot(dot);
            }
        } else if (TextUtils.equals("1", dot.getType())) {
            AppLog.logInfoWithTag("dy_pivotal_dot", "dot [tag] = " + tag + " [roomid] = " + roomId + " [ext] = " + dot.getE() + " [ct_code] = " + dot.getCt() + " [pro_code] = " + dot.getPro());
            if (flushQueues) {
                pivotalQueue.pendingList().add(dot);
                saveQueues();
            } else {
                pivotalQueue.addDot(dot);
            }
        } else {
            AppLog.logInfoWithTag("dy_dot", "dot [tag] = " + tag + " [roomid] = " + roomId + " [ext] = " + dot.getE() + " [ct_code] = " + dot.getCt() + " [pro_code] = " + dot.getPro());
            if (flushQueues) {
                normalQueue.pendingList().add(dot);
                saveQueues();
            } else {
                normalQueue.addDot(dot);
            }
        }
    }

    public String getUniqueIdValue() {
        return uniqueId;
    }

    public String getDomain() {
        return reportContext == null ? "" : reportContext.getInstanceId();
    }

    /**
     * Four random digits from 1000 to 9999 followed by seconds. Example: random 0.5 gives 5500;
     * 123456 ms gives 123, so the id is "5500123".
     */
    public void generateUniqueId() {
        int number = (int) (Math.random() * 9000) + 1000;
        this.uniqueId = reportContext != null ?
                        String.valueOf(number) + (reportContext.getSessionTime() / 1000) :
                        String.valueOf(number) + (System.currentTimeMillis() / 1000);
    }

    /**
     * Indices match the extras keys in endupQuit and restoreQueues; any unknown type falls back to
     * the normal batch.
     */
    public BaseDotUploader getQueue(int type) {
        switch (type) {
            case 1:
                return pivotalQueue;
            case 0:
                return normalQueue;
            case 2:
                return this.edgeQueue;
            case 3:
                return this.localQueue;
            default:
                return normalQueue;
        }
    }
}
