/*
 * Schedules network probe tasks (ping, traceroute, DNS lookup, speed test) on one background
 * HandlerThread and turns their results into upload records. sendMessage samples a task at
 * 1/probability and copies target and options from its ar JSON onto the message. The matching
 * send...Delay method then checks version and repeat count before posting it with its delay, and
 * the Handler passes it to ProbeTaskProxy. The version field is shared state: setVersion drops all
 * queued tasks, and stale or version-0 tasks are never posted. The upload methods wrap a result in
 * a ProbePerformanceBean, queue it with Hawkeye, and upload at once when a task id is set.
 */
package com.evmeto.lib.hawkeye.probe;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.hawkeye.probe.dns.DNSArgsMessage;
import com.evmeto.lib.hawkeye.probe.dns.DNSMessage;
import com.evmeto.lib.hawkeye.probe.dns.DNSUploadBean;
import com.evmeto.lib.hawkeye.probe.ping.PingArgsBean;
import com.evmeto.lib.hawkeye.probe.ping.PingMessage;
import com.evmeto.lib.hawkeye.probe.ping.PingParse;
import com.evmeto.lib.hawkeye.probe.ping.PingUploadBean;
import com.evmeto.lib.hawkeye.probe.speed.SpeedAnalysisListener;
import com.evmeto.lib.hawkeye.probe.speed.SpeedMessage;
import com.evmeto.lib.hawkeye.probe.speed.SpeedUploadBean;
import com.evmeto.lib.hawkeye.probe.traceroute.TraceRouteArgsBean;
import com.evmeto.lib.hawkeye.probe.traceroute.TraceRouteBean;
import com.evmeto.lib.hawkeye.probe.traceroute.TraceRouteMessage;
import com.evmeto.lib.hawkeye.probe.traceroute.TraceRouteUploadBean;
import com.evmeto.lib.hawkeye.probe.upload.ProbePerformanceBean;
import com.evmeto.lib.tta.probe.PingResult;
import com.evmeto.lib.utils.DYNetUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class ProbeTaskManager {
    /**
     * Handler what codes, one per probe kind; the posted message's obj holds the matching message
     * subclass.
     */
    public static final int MSG_PING = 0x1;
    public static final int MSG_TRACE_ROUTE = 0x2;
    public static final int MSG_DNS = 0x3;
    public static final int MSG_SPEED = 0x4;

    /**
     * Lazily created by getInstance; the constructor stays public, and each construction starts
     * its own thread.
     */
    public static ProbeTaskManager probeTaskManager;

    /**
     * Runs the probes; called only from the Handler on probeThread, so probes run one at a time in
     * queue order.
     */
    public final ProbeTaskProxy probeTaskProxy;

    public ProbeTaskManager() {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // yet running.
        HandlerThread handlerThread = new HandlerThread("probeThread");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Dispatches by what; an unknown code or an obj of the wrong type is dropped
                // without a call.
                switch (msg.what) {
                    case MSG_PING:
                        if (msg.obj instanceof PingMessage) {
                            probeTaskProxy.ping((PingMessage) msg.obj);
                        }
                        break;
                    case MSG_TRACE_ROUTE:
                        if (msg.obj instanceof TraceRouteMessage) {
                            probeTaskProxy.traceRoute((TraceRouteMessage) msg.obj);
                        }
                        break;
                    case MSG_DNS:
                        if (msg.obj instanceof DNSMessage) {
                            probeTaskProxy.dns((DNSMessage) msg.obj);
                        }
                        break;
                    case MSG_SPEED:
                        if (msg.obj instanceof SpeedMessage) {
                            probeTaskProxy.speed((SpeedMessage) msg.obj);
                        }
                        break;
                }
            }
        };
        probeTaskProxy = new ProbeTaskProxy();
    }

    //单例
    public static ProbeTaskManager getInstance() {
        // Double-checked locking so concurrent first calls create only one instance.
        if (probeTaskManager == null) {
            synchronized (ProbeTaskManager.class) {
                if (probeTaskManager == null) {
                    probeTaskManager = new ProbeTaskManager();
                }
            }
        }
        return probeTaskManager;
    }

    /**
     * Config version the queued tasks belong to; while it is 0, every send...Delay call returns
     * without posting.
     */
    public long version;

    public long getVersion() {
        return version;
    }

    /**
     * Changing the version clears pending tasks of all four kinds, so tasks from the old config
     * stop; any that are sent again later also fail the version check.
     */
    public void setVersion(long version) {
        //初始化的时候，version==0
        this.version = version;
        handler.removeMessages(MSG_PING);
        handler.removeMessages(MSG_TRACE_ROUTE);
        handler.removeMessages(MSG_SPEED);
        handler.removeMessages(MSG_DNS);
    }

    public Handler handler;

    /**
     * Posts one run if the task still belongs to the current version and has runs left.
     * messageCount counts posts: with times 3, calls pass at counts 0, 1 and 2 and the fourth
     * returns; times -1 never hits the limit and keeps posting for as long as calls arrive.
     */
    public void sendPingDelay(PingMessage message) {
        if (version != message.version || version == 0) return;
        if (message.messageCount >= message.times && message.times != -1)
            return;

        message.messageCount++;

        // delay is in milliseconds; the counter lives on the message, so it carries over when the
        // same object is sent again.
        handler.sendMessageDelayed(handler.obtainMessage(MSG_PING, message), message.delay);
    }

    /**
     * Same version and repeat-count gate as sendPingDelay, for traceroute.
     */
    public void sendTraceRouteDelay(TraceRouteMessage message) {
        if (version != message.version || version == 0) return;
        if (message.messageCount >= message.times && message.times != -1)
            return;
        message.messageCount++;
        handler.sendMessageDelayed(handler.obtainMessage(MSG_TRACE_ROUTE, message), message.delay);
    }

    /**
     * Same gate as sendPingDelay, for DNS lookups.
     */
    public void sendDNSDelay(DNSMessage message) {
        if (version != message.version || version == 0)
            return;
        if (message.messageCount >= message.times && message.times != -1)
            return;

        message.messageCount++;

        handler.sendMessageDelayed(handler.obtainMessage(MSG_DNS, message), message.delay);
    }

    /**
     * Same gate as sendPingDelay, for speed tests.
     */
    public void sendSpeedDelay(SpeedMessage message) {
        if (version != message.version || version == 0) return;
        if (message.messageCount >= message.times && message.times != -1)
            return;
        message.messageCount++;
        handler.sendMessageDelayed(handler.obtainMessage(MSG_SPEED, message), message.delay);
    }

    /**
     * Entry for a newly received task: samples it, fills the subclass fields from ar, then hands
     * it to the matching send...Delay. Subclasses other than the four are ignored. The declared
     * JSONException comes from the speed branch, which reads ar with org.json; getString throws it
     * when url is missing.
     */
    public void sendMessage(BaseMessage baseMessage) throws JSONException {
        // probability must be positive, as nextInt throws IllegalArgumentException otherwise; with
        // probability 4 the draw is 0 to 3, so about one task in four continues, and with 1 every
        // task continues.
        final int random = new Random().nextInt(baseMessage.probability);
        if (random == 0) {//以 1/probability 的几率采样
            if (baseMessage instanceof PingMessage) {
                PingMessage pingMessage = (PingMessage) baseMessage;
                // fastjson maps ar onto the args bean; its count and url go onto the message.
                PingArgsBean pingArgsBean = JSON.parseObject(baseMessage.ar, PingArgsBean.class);
                pingMessage.count = pingArgsBean.count;
                pingMessage.host = pingArgsBean.url;

                sendPingDelay(pingMessage);
            } else if (baseMessage instanceof TraceRouteMessage) {
                TraceRouteMessage traceRouteMessage = (TraceRouteMessage) baseMessage;

                // Copies url, port and ttl from ar onto the message.
                TraceRouteArgsBean traceRouteArgs = JSON.parseObject(traceRouteMessage.ar, TraceRouteArgsBean.class);
                traceRouteMessage.host = traceRouteArgs.url;
                traceRouteMessage.port = traceRouteArgs.port;
                traceRouteMessage.ttl = traceRouteArgs.ttl;

                sendTraceRouteDelay(traceRouteMessage);
            } else if (baseMessage instanceof DNSMessage) {
                DNSMessage dnsMessage = (DNSMessage) baseMessage;
                final DNSArgsMessage dnsArgs = JSON.parseObject(baseMessage.ar, DNSArgsMessage.class);

                dnsMessage.host = dnsArgs.url;
                sendDNSDelay(dnsMessage);
            } else if (baseMessage instanceof SpeedMessage) {
                SpeedMessage speedMessage = (SpeedMessage) baseMessage;
                // Speed args are read with org.json: url is required, save and body are optional,
                // and the message keeps its existing values for any option not present.
                JSONObject jsonObject = new JSONObject(speedMessage.ar);

                speedMessage.host = jsonObject.getString("url");

                if (jsonObject.has("save")) {
                    speedMessage.save = jsonObject.getInt("save");
                }

                if (jsonObject.has("body")) {
                    Map<String, String> map = new HashMap<>();
                    JSONObject bodyJsonObject = jsonObject.getJSONObject("body");
                    // Each body value is read with getString into a fresh map that replaces
                    // speedMessage.body.
                    Iterator<String> keys = bodyJsonObject.keys();
                    while (keys.hasNext()) {
                        final String next = keys.next();
                        map.put(next, bodyJsonObject.getString(next));
                    }
                    speedMessage.body = map;
                }
                sendSpeedDelay(speedMessage);
            }
        }
    }

    /**
     * Builds the DNS result bean from the resolved ips and ip groups plus the task's host, push
     * task id and core version, then wraps it as a resolve record.
     */
    public void uploadDNS(List<String> ips, List<String> ipGroups, DNSMessage dnsMessage) {
        DNSUploadBean dnsUploadBean = new DNSUploadBean();
        dnsUploadBean.url = dnsMessage.host;
        dnsUploadBean.ips = ips;
        dnsUploadBean.ipGroup = ipGroups;
        dnsUploadBean.put = dnsMessage.pushTaskId;
        dnsUploadBean.coreVersion = dnsMessage.coreVersion;

        // Logged before the upload flag is checked, so results show in the log even when upload is
        // false.
        ProbeLog.i("dnsUploadBean " + dnsUploadBean);
        //上报start-------------------------------------------------------
        ProbePerformanceBean performanceBean = new ProbePerformanceBean();
        performanceBean.ar = dnsMessage.ar;
        performanceBean.c = "resolve";
        performanceBean.cv = dnsMessage.version;
        performanceBean.t = dnsMessage.t;
        // Network type and timestamp are taken now, at report time, not when the probe started.
        performanceBean.nw = DYNetUtils.getNetworkType();
        performanceBean.ac = "resolve";
        performanceBean.oct = System.currentTimeMillis();
        performanceBean.e = dnsUploadBean;

        // With upload false the record is neither queued nor sent. Otherwise it is added to
        // Hawkeye, and only tasks with a non-empty pushTaskId also trigger upload(7) right away;
        // the rest are only added.
        if (dnsMessage.upload) {
            //pushTaskId 为空不立即上报
            Hawkeye.getInstance().add(performanceBean);
            if (!TextUtils.isEmpty(dnsMessage.pushTaskId)) {
                Hawkeye.getInstance().upload(7);//立即上报
            }
        }
    }

    /**
     * Same reporting path as uploadDNS, with the hop list as the result and traceroute as the
     * record kind.
     */
    public void uploadTraceRoute(List<TraceRouteBean> routes,
                                 TraceRouteMessage traceRouteMessage) {
        TraceRouteUploadBean traceRouteUploadBean = new TraceRouteUploadBean();
        traceRouteUploadBean.routes = routes;
        traceRouteUploadBean.url = traceRouteMessage.host;
        traceRouteUploadBean.put = traceRouteMessage.pushTaskId;
        traceRouteUploadBean.coreVersion = traceRouteMessage.coreVersion;

        ProbeLog.i("traceRouteUploadBean " + traceRouteUploadBean);
        //上报start-------------------------------------------------------
        ProbePerformanceBean performanceBean = new ProbePerformanceBean();
        performanceBean.ar = traceRouteMessage.ar;
        performanceBean.c = "traceroute";
        performanceBean.cv = traceRouteMessage.version;
        performanceBean.t = traceRouteMessage.t;
        performanceBean.nw = DYNetUtils.getNetworkType();
        performanceBean.ac = "traceroute";
        performanceBean.oct = System.currentTimeMillis();
        performanceBean.e = traceRouteUploadBean;

        if (traceRouteMessage.upload) {
            //pushTaskId 为空不立即上报
            Hawkeye.getInstance().add(performanceBean);
            if (!TextUtils.isEmpty(traceRouteMessage.pushTaskId)) {
                Hawkeye.getInstance().upload(7);//立即上报
            }
        }
    }

    /**
     * Reports a ping run from raw ping output text: PingParse pulls out the timing summary, loss
     * count and IP, and the avg, max and min entries of the parsed times map fill the bean.
     */
    public void uploadPing(String resultMsg, PingMessage pingMessage) {
        String timesLog = PingParse.getTimesLog(resultMsg);
        int lossNumber = PingParse.getLossNumber(resultMsg);
        Map<String, Double> times = PingParse.getTimes(timesLog);
        String ip = PingParse.getIP(resultMsg);

        final PingUploadBean pingUploadBean = new PingUploadBean();
        pingUploadBean.avg = times.get("avg");
        pingUploadBean.max = times.get("max");
        pingUploadBean.min = times.get("min");
        pingUploadBean.ip = ip;
        pingUploadBean.loss = lossNumber;
        pingUploadBean.put = pingMessage.pushTaskId;

        // The full raw output is attached only when some packets were lost.
        if (lossNumber != 0) {
            pingUploadBean.info = resultMsg;
        }
        ProbeLog.i("pingUploadBean" + pingUploadBean);
        //----------------------上报start--------------------------
        ProbePerformanceBean performanceBean = new ProbePerformanceBean();
        performanceBean.ar = pingMessage.ar;
        performanceBean.c = "ping";
        performanceBean.cv = pingMessage.version;
        performanceBean.t = pingMessage.t;
        performanceBean.nw = DYNetUtils.getNetworkType();
        performanceBean.ac = "ping";
        performanceBean.oct = System.currentTimeMillis();
        performanceBean.e = pingUploadBean;

        // Same upload gate as uploadDNS: added whenever upload is true, sent at once only with a
        // task id.
        if (pingMessage.upload) {
            //pushTaskId 为空不立即上报
            Hawkeye.getInstance().add(performanceBean);
            if (!TextUtils.isEmpty(pingMessage.pushTaskId)) {
                Hawkeye.getInstance().upload(7);
            }
        }
    }

    /**
     * Reports a speed test from the result bean SpeedAnalysisListener holds; the task's url, task
     * id and core version are written onto that same bean object.
     */
    public void uploadSpeed(SpeedMessage speedMessage) {
        final SpeedUploadBean speedUploadBean = SpeedAnalysisListener.getInstance().getSpeedUploadBean();
        // No result yet, so nothing is logged or reported.
        if (speedUploadBean == null) {
            return;
        }
        // A save of 1 attaches the stored response body; any other value leaves res untouched.
        if (speedMessage.save == 1) {
            speedUploadBean.res = SpeedAnalysisListener.getInstance().getResBody();
        }

        speedUploadBean.url = speedMessage.host;
        speedUploadBean.put = speedMessage.pushTaskId;
        speedUploadBean.coreVersion = speedMessage.coreVersion;

        ProbeLog.i("uploadSpeed " + speedUploadBean);
        ProbePerformanceBean performanceBean = new ProbePerformanceBean();
        performanceBean.ar = speedMessage.ar;
        performanceBean.c = "curl";
        performanceBean.cv = speedMessage.version;
        performanceBean.t = speedMessage.t;
        performanceBean.nw = DYNetUtils.getNetworkType();
        performanceBean.ac = "curl";
        performanceBean.oct = System.currentTimeMillis();
        performanceBean.e = speedUploadBean;

        if (speedMessage.upload) {
            //pushTaskId 为空不立即上报
            Hawkeye.getInstance().add(performanceBean);
            if (!TextUtils.isEmpty(speedMessage.pushTaskId)) {
                Hawkeye.getInstance().upload(7);//立即上报
            }
        }
    }

    /**
     * Overload for a structured PingResult; unlike the text version it also copies coreVersion
     * onto the bean.
     */
    public void uploadPing(PingResult pingResult, PingMessage pingMessage) {
        final PingUploadBean pingUploadBean = new PingUploadBean();

        pingUploadBean.avg = pingResult.mean;
        pingUploadBean.max = pingResult.max;
        pingUploadBean.min = pingResult.min;
        pingUploadBean.ip = pingResult.address;
        // Loss is sends minus successes: count 10 with success 8 gives 2, which also attaches the
        // result's toString as info.
        int lossNumber = pingResult.count - pingResult.success;
        pingUploadBean.loss = lossNumber;
        pingUploadBean.put = pingMessage.pushTaskId;

        if (lossNumber != 0) {
            pingUploadBean.info = pingResult.toString();
        }
        pingUploadBean.coreVersion = pingMessage.coreVersion;

        ProbeLog.i("pingUploadBean" + pingUploadBean);
        //----------------------上报start--------------------------
        ProbePerformanceBean performanceBean = new ProbePerformanceBean();
        performanceBean.ar = pingMessage.ar;
        performanceBean.c = "ping";
        performanceBean.cv = pingMessage.version;
        performanceBean.t = pingMessage.t;
        performanceBean.nw = DYNetUtils.getNetworkType();
        performanceBean.ac = "ping";
        performanceBean.oct = System.currentTimeMillis();
        performanceBean.e = pingUploadBean;

        if (pingMessage.upload) {
            //pushTaskId 为空不立即上报
            Hawkeye.getInstance().add(performanceBean);
            if (!TextUtils.isEmpty(pingMessage.pushTaskId)) {
                Hawkeye.getInstance().upload(7);
            }
        }
    }
}
