/*
 * Builds tracking dots from tags, stamps them with session and app data, and routes each one to
 * one of three filtered senders that batch them. Callers go through the post methods, which queue
 * report on a HandlerThread created in the constructor. A Timer separately calls flushAll on its
 * own thread. init must run first, because until it sets the session and senders, report drops
 * every dot. Between reports the class carries lastAction, which the next dot's e data receives,
 * and the per-key times saved by cacheTime.
 */
package evbevex;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.dot.sdk.Dot;

import app.dot2.DotBatchSender;
import app.filter.AllowListFilter;
import app.filter.ExcludeFilter;
import app.filter.SimpleFilter;
import json.JsonUtils;
import app.logger.AppLog;
import app.stats2.StatsInfoProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * dot
 */
public class DotManager {
    public static DotManager instance;
    /**
     * The periodic flush starts 10 s after startFlushTimer and then repeats every 120 s.
     */
    public static final long FLUSH_DELAY_MS = 10000;
    public static final long FLUSH_PERIOD_MS = 120000; // 两分钟

    public SimpleFilter normalSender;
    public ExcludeFilter pivotalSender;
    public AllowListFilter edgeSender;
    public StatsInfoProvider session;
    public String appId;
    public String appVersion;
    public Handler handler;
    public String referer;
    /**
     * Holds the ac of the previously reported dot, which is merged into the next dot's e data; it
     * starts empty.
     */
    public String lastAction = "";
    public String upId;
    /**
     * Timestamps saved by cacheTime, keyed by a name that lookupOrTime later matches against a
     * dot's pc value.
     */
    public Map<String, String> extras = new HashMap<>();
    /**
     * One task instance serves the timer, and scheduling a TimerTask a second time throws
     * IllegalStateException.
     */
    public FlushTask flushTask;
    public Timer timer;

    public class FlushTask extends TimerTask {
        @Override
        public void run() {
            flushAll();
        }
    }

    /**
     * 单例
     */
    public synchronized static DotManager getInstance() {
        // Created lazily under the class lock, so concurrent first calls share one instance and
        // one worker thread.
        if (instance == null) {
            instance = new DotManager();
        }
        return instance;
    }

    public DotManager() {
        refreshUpId();
        flushTask = new FlushTask();
        HandlerThread handlerThread = new HandlerThread("pointManager");
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Prefers a time cached by cacheTime for this key, then the session's current timestamp.
     * report calls this only after checking session, so the system-clock fallback is not reached
     * from there.
     */
    private String lookupOrTime(String key) {
        if (extras.containsKey(key)) {
            return extras.get(key);
        } else if (session != null) {
            return "" + session.getTimestamp();
        }
        return String.valueOf(System.currentTimeMillis());
    }

    public void postReportAndFlush(final String tag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(tag, null, true);
            }
        });
    }

    /**
     * 启动定时刷新：10秒后开始，每两分钟一次
     */
    public void startFlushTimer() {
        // This guard keeps repeat calls from creating a second Timer and rescheduling flushTask.
        if (this.timer != null) {
            return;
        }
        this.timer = new Timer();
        this.timer.schedule(flushTask, FLUSH_DELAY_MS, FLUSH_PERIOD_MS);
    }

    /**
     * 设置point endpoint
     *
     * @param endpoint
     */
    public void notifyNormal(String endpoint) {
        // Before init the senders are null and endpoint changes are ignored; the same holds for
        // the edge and pivotal variants below.
        if (normalSender != null) {
            normalSender.setEndpoint(endpoint);
        }
    }

    /**
     * 设置point endpoint
     *
     * @param endpoint
     */
    public void notifyEdge(String endpoint) {
        if (edgeSender != null) {
            edgeSender.setEndpoint(endpoint);
        }
    }

    /**
     * 设置point endpoint
     *
     * @param endpoint
     */
    public void notifyPivotal(String endpoint) {
        if (pivotalSender != null) {
            pivotalSender.setEndpoint(endpoint);
        }
    }


    /**
     * post to worker report
     */
    public void postReportWithDataAndFlush(final String tag, final String e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(tag, e, true);
            }
        });
    }

    /**
     * Forces all three senders to flush right away; this is used after an immediate-flush report.
     */
    private void startAll() {
        if (normalSender != null) {
            normalSender.flushForced();
        }
        if (pivotalSender != null) {
            pivotalSender.flushForced();
        }
        if (edgeSender != null) {
            edgeSender.flushForced();
        }
    }

    private void flushAll() {
        if (normalSender != null) {
            normalSender.flush();
        }

        if (pivotalSender != null) {
            pivotalSender.flush();
        }
        if (edgeSender != null) {
            edgeSender.flush();
        }
    }

    /**
     * 程序启动初始化
     *
     * @param appId
     * @param appVersion
     * @param session
     */
    public void init(String appVersion, String appId, StatsInfoProvider session) {
        // The parameter order is version before id. Assigning session here also arms report, which
        // returns early while session is null.
        this.appVersion = appVersion;
        this.appId = appId;
        this.session = session;
        this.normalSender = new SimpleFilter(session);
        this.pivotalSender = new ExcludeFilter(session);
        this.edgeSender = new AllowListFilter(session);
    }

    public String getReferer() {
        return referer;
    }

    /**
     * Stores the session time now, so a later dot whose pc equals key gets this time instead of
     * the current one. Ignored before init.
     */
    public void cacheTime(String key) {
        if (session != null) {
            extras.put(key, "" + session.getTimestamp());
        }
    }

    /**
     * 设置referer
     *
     * @param referer
     */
    public void setReferer(String referer) {
        // A null or empty referer becomes an empty string, so getReferer returns null only before
        // the first set.
        this.referer = new String(TextUtils.isEmpty(referer) ? "" : referer);
    }

    public void notifyEdgeKeys(Set<String> keys) {
        if (edgeSender != null) {
            edgeSender.setAllowedKeys(keys);
        }
    }

    /**
     * post to worker report
     */
    public void postReport(final String tag) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(tag, null, false);
            }
        });
    }

    /** A "tag|page" dot under the name the search screens call it by. */
    public void onEvent(String tag) {
        postReport(tag);
    }

    public void postReportWithData(final String tag, final String e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                report(tag, e, false);
            }
        });
    }

    /**
     * Synchronized and normally run on the handler thread, so dots are stamped and routed one at a
     * time in posting order.
     */
    private synchronized void report(String tag, String e, boolean flushImediate) {
        if (session == null) {
            return;
        }
        Dot dot = Dot.newInstace(tag);
        if (dot == null) {
            return;
        }
        // 对dot的e进行合并
        try {
            // Without caller data, a new JSON object carries lastAction and appId; with data, both
            // are added to its parsed map. If e is not valid JSON, the exception is swallowed and
            // e is sent unchanged.
            if (TextUtils.isEmpty(e)) {
                e = JsonUtils.toJson("", lastAction, "", appId);
            } else {
                HashMap<String, String> map = JSON.parseObject(e, HashMap.class);
                map.put("", lastAction);
                map.put("", String.valueOf(appId));
                e = JSON.toJSONString(map);
            }
        } catch (Exception exception) {
        }
        String rid = dot.getRid();
        // An empty rid is replaced by "0", and pt comes from lookupOrTime for the dot's pc.
        dot.setOct(String.valueOf(session.getTimestamp()))
                .setPt(lookupOrTime(dot.getPc()))
                .setUp(upId)
                .setRid(TextUtils.isEmpty(rid) ? "0" : rid)
                .setE(e)
                .setAv(appVersion)
                .setD(session.getVersion())
                .setI(session.getUid())
                .setNet(session.getChannel());

        // Updated only after this dot's e was built, so it is the next dot that carries this ac.
        lastAction = dot.getAc();//更新上一个ac

        DotBatchSender sender;
        // Edge routing is checked first, so an allowed ac goes to edgeSender even when its type is
        // "1". Type "1" goes to pivotalSender and everything else to normalSender.
        if (this.edgeSender.isAllowed(dot.getAc())) {
            AppLog.logInfoWithTag("dy_edge_dot", "dot [tag] = " + tag + " " + "[roomid] = " + dot.getRid() + ""
                    + dot.getE() + " [ct_code] = " + dot.getCt() + "" + dot.getPro());
            sender = this.edgeSender;
        } else if (TextUtils.equals("1", dot.getType())) {
            AppLog.logInfoWithTag("dy_pivotal_dot", "dot [tag] = " + tag + " " + "[roomid] = " + dot.getRid() + ""
                    + dot.getE() + " [ct_code] = " + dot.getCt() + "" + dot.getPro());
            sender = this.pivotalSender;
        } else {
            AppLog.logInfoWithTag("dy_dot", "dot [tag] = " + tag + " " + "[roomid] = " + dot.getRid() + ""
                    + dot.getE() + " [ct_code] = " + dot.getCt() + "" + dot.getPro());
            sender = this.normalSender;
        }
        // Immediate reports pass false to addDot and then force a flush of all three senders.
        // Other reports pass true and wait for the timer or the next forced flush.
        if (flushImediate) {
            sender.addDot(dot, false);
            startAll();
        } else {
            sender.addDot(dot, true);
        }
    }

    /**
     * 随机生成upId
     */
    public void refreshUpId() {
        // Math.random()*9000+1000 truncates to 1000..9999. For example, 4821 with a timestamp of
        // 1700000000123 ms gives "4821" + "1700000000" = "48211700000000".
        int random = (int) (Math.random() * 9000 + 1000);
        if (session != null) {
            upId = String.valueOf(random) + session.getTimestamp() / 1000;
        } else {
            upId = String.valueOf(random) + System.currentTimeMillis() / 1000;
        }
    }
}
