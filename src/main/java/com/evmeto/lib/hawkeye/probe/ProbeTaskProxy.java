/*
 * Runs traceroute, DNS, ping and speed probes by sending each request to one of two
 * implementations. DYProbeTask hands the work to the TTANetHolder probe engine and receives
 * results in callbacks. DefaultProbeTask runs the probe in-process and blocks the calling thread.
 * The TTA path is chosen only when TTANetHolder is initialized and that probe type is enabled
 * there; speed tests always take the default path. On success, each non-empty action stamps
 * coreVersion (0 default, 1 TTA), uploads through ProbeTaskManager and then passes the same
 * message to the matching send...Delay method. Caught exceptions are logged and skip both steps.
 */
package com.evmeto.lib.hawkeye.probe;

import android.text.TextUtils;

import com.evmeto.lib.hawkeye.probe.dns.DNSMessage;
import com.evmeto.lib.hawkeye.probe.dns.DNSProbe;
import com.evmeto.lib.hawkeye.probe.ping.Ping;
import com.evmeto.lib.hawkeye.probe.ping.PingMessage;
import com.evmeto.lib.hawkeye.probe.ping.PingProbe;
import com.evmeto.lib.hawkeye.probe.speed.SpeedClientInstance;
import com.evmeto.lib.hawkeye.probe.speed.SpeedMessage;
import com.evmeto.lib.hawkeye.probe.traceroute.LDNetTraceRoute;
import com.evmeto.lib.hawkeye.probe.traceroute.TraceRouteBean;
import com.evmeto.lib.hawkeye.probe.traceroute.TraceRouteMessage;
import com.evmeto.lib.hawkeye.utils.ProbeDataUtils;
import com.evmeto.lib.tta.TTANetHolder;
import com.evmeto.lib.tta.probe.DnsResult;
import com.evmeto.lib.tta.probe.PingResult;
import com.evmeto.lib.tta.probe.TTADnsResultCallback;
import com.evmeto.lib.tta.probe.TTAPingResultCallback;
import com.evmeto.lib.tta.probe.TTATracertResultCallback;
import com.evmeto.lib.tta.probe.TracertResult;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * 任务执行类
 */
public class ProbeTaskProxy {
    /**
     * Both strategy objects hold no fields of their own, so one instance of each is shared by
     * every call on this proxy.
     */
    public final IProbeProxyAction defaultProbeAction = new DefaultProbeTask();
    public final IProbeProxyAction dyProbeAction = new DYProbeTask();

    /**
     * isInitialized() is checked first, and && short-circuits, so getInstance().probe() is reached
     * only after the holder is initialized. Otherwise the default in-process traceroute runs.
     */
    public void traceRoute(TraceRouteMessage traceRouteMessage) {
        if (TTANetHolder.isInitialized() && TTANetHolder.getInstance().probe().isTracertEnable()) {
            dyProbeAction.TraceRouteAction(traceRouteMessage);
        } else {
            defaultProbeAction.TraceRouteAction(traceRouteMessage);
        }
    }

    public void dns(DNSMessage dnsMessage) {
        if (TTANetHolder.isInitialized() && TTANetHolder.getInstance().probe().isDnsResolveEnable()) {
            dyProbeAction.DNSAction(dnsMessage);
        } else {
            defaultProbeAction.DNSAction(dnsMessage);
        }
    }

    public void ping(PingMessage pingMessage) {
        if (TTANetHolder.isInitialized() && TTANetHolder.getInstance().probe().isPingEnable()) {
            dyProbeAction.PingAction(pingMessage);
        } else {
            defaultProbeAction.PingAction(pingMessage);
        }
    }

    /**
     * Always uses the default task, because DYProbeTask.SpeedAction does nothing.
     */
    public void speed(SpeedMessage speedMessage) {
        // 兜底
        defaultProbeAction.SpeedAction(speedMessage);
    }

    /**
     * Runs each probe synchronously on the caller's thread, then uploads and calls send...Delay. A
     * throw anywhere skips the remaining steps.
     */
    public static class DefaultProbeTask implements IProbeProxyAction {
        @Override
        public void TraceRouteAction(TraceRouteMessage traceRouteMessage) {
            try {
                // coreVersion 0 marks results produced by this in-process implementation, as
                // opposed to 1 for the TTA engine.
                traceRouteMessage.coreVersion = 0;
                // Blocks until the traceroute finishes. If it throws, neither the upload nor
                // sendTraceRouteDelay runs.
                List<TraceRouteBean> traceRouteBeans = LDNetTraceRoute.getInstance().startTraceRoute(traceRouteMessage);
                ProbeTaskManager.getInstance().uploadTraceRoute(traceRouteBeans, traceRouteMessage);
                ProbeTaskManager.getInstance().sendTraceRouteDelay(traceRouteMessage);
            } catch (Exception e) {
                ProbeLog.i("executeTraceRoute exception message " + e.getMessage());
            }
        }

        @Override
        public void DNSAction(DNSMessage dnsMessage) {
            try {
                dnsMessage.coreVersion = 0;
                List<InetAddress> addressList = DNSProbe.lookup(dnsMessage.host);
                List<String> ips = new ArrayList<>();
                // A null lookup result leaves ips empty, and an empty list is still uploaded.
                if (addressList != null) {
                    for (InetAddress inetAddress : addressList) {
                        ips.add(inetAddress.getHostAddress());
                    }
                }
                List<String> gateways = new ArrayList<>();
                for (String ip : ips) {
                    // 记录当前的网关
                    int lastIndex = ip.lastIndexOf(".");
                    if (lastIndex != -1) {
                        String ipFormat = ip.substring(0, lastIndex);
                        if (!TextUtils.isEmpty(ipFormat) && !gateways.contains(ipFormat + ".1")) {
                            gateways.add(ipFormat + ".1");
                        }
                    }
                }
                ProbeTaskManager.getInstance().uploadDNS(ips, gateways, dnsMessage);
                ProbeTaskManager.getInstance().sendDNSDelay(dnsMessage);
            } catch (Exception e) {
                ProbeLog.i("executeDns exception message " + e.getMessage());
            }
        }

        @Override
        public void PingAction(PingMessage pingMessage) {
            try {
                pingMessage.coreVersion = 0;
                // The builder takes the packet count from the message; the probe returns its
                // result as a String, which is uploaded as is.
                Ping.PingBuilder pingBuilder = new Ping.PingBuilder(pingMessage.host);
                pingBuilder.setCount(pingMessage.count);
                String result = PingProbe.execution(pingBuilder.builder());
                ProbeTaskManager.getInstance().uploadPing(result, pingMessage);
                ProbeTaskManager.getInstance().sendPingDelay(pingMessage);
            } catch (Exception e) {
                ProbeLog.i("executePing exception message " + e.getMessage());
            }
        }

        @Override
        public void SpeedAction(SpeedMessage speedMessage) {
            try {
                speedMessage.coreVersion = 0;
                Request.Builder builder = new Request.Builder();
                Request request = null;
                // A null or empty body map produces a plain GET. Otherwise every map entry becomes
                // a form field, and the request is sent as a POST.
                if (speedMessage.body == null || speedMessage.body.size() == 0) {
                    request = builder.url(speedMessage.host).build();
                } else {
                    FormBody.Builder bodyBuilder = new FormBody.Builder();
                    for (String key : speedMessage.body.keySet()) {
                        bodyBuilder.add(key, speedMessage.body.get(key));
                    }
                    request = builder.url(speedMessage.host).post(bodyBuilder.build()).build();
                }

                // execute() is synchronous, and the response is closed at once without reading its
                // body. uploadSpeed receives only speedMessage, so nothing from the response is
                // passed on here. An IOException skips the upload and the rescheduling.
                SpeedClientInstance.getInstance().getOkHttpClient()
                        .newCall(request)
                        .execute()
                        .close();
                // 一次收集，一次上报
                ProbeTaskManager.getInstance().uploadSpeed(speedMessage);
                ProbeTaskManager.getInstance().sendSpeedDelay(speedMessage);
            } catch (Exception e) {
                ProbeLog.i("executeSpeed exception message " + e.getMessage());
            }
        }
    }

    /**
     * Delegates probes to the TTANetHolder engine and handles results in callbacks; coreVersion 1
     * marks them. The try blocks cover only the call that starts each probe, so an exception
     * thrown inside a callback running later on another thread is not caught there.
     */
    public static class DYProbeTask implements IProbeProxyAction {

        @Override
        public void TraceRouteAction(TraceRouteMessage traceRouteMessage) {
            try {
                traceRouteMessage.coreVersion = 1;
                // Caps the hop limit at 30: a requested ttl of 64 becomes 30, while 10 stays 10.
                int ttl = Math.min(traceRouteMessage.ttl, 30);
                TTANetHolder.getInstance().probe()
                        .tracert(traceRouteMessage.host,
                                traceRouteMessage.messageCount,
                                1,
                                3000,
                                ttl,
                                new TTATracertResultCallback() {
                            @Override
                            public void onTracertResult(TracertResult tracertResult) {
                                // Any missing array drops the result after logging, so neither the
                                // upload nor sendTraceRouteDelay happens for this run.
                                if (tracertResult.ips == null ||
                                        tracertResult.msg == null ||
                                        tracertResult.time == null) {
                                    ProbeLog.i("DYProbeTask executeTraceRoute exception message: 网络异常");
                                    return;
                                }

                                // ips, msg and time are parallel arrays with one entry per hop,
                                // and they must have equal length before conversion into
                                // TraceRouteBeans. A mismatch is logged and dropped.
                                if (tracertResult.ips.length == tracertResult.msg.length
                                        && tracertResult.ips.length == tracertResult.time.length) {
                                    List<TraceRouteBean> traceRouteBeans = ProbeDataUtils.tranceRouteDataTransfer(tracertResult);
                                    ProbeTaskManager.getInstance().uploadTraceRoute(traceRouteBeans, traceRouteMessage);
                                    ProbeTaskManager.getInstance().sendTraceRouteDelay(traceRouteMessage);
                                } else {
                                    ProbeLog.i("DYProbeTask executePing exception message: 数据包长度不一致");
                                }
                            }
                        });

            } catch (Exception e) {
                ProbeLog.i("DYProbeTask executeTraceRoute exception message " + e.getMessage());
            }
        }

        @Override
        public void DNSAction(DNSMessage dnsMessage) {
            try {
                dnsMessage.coreVersion = 1;
                TTANetHolder.getInstance().probe()
                        .dnsResolve(dnsMessage.host, new TTADnsResultCallback() {
                            @Override
                            public void onDnsResult(DnsResult dnsResult) {
                                // A missing result or array returns silently, with no upload and
                                // no sendDNSDelay.
                                if (dnsResult == null || dnsResult.ipGroup == null || dnsResult.ips == null) {
                                    return;
                                }
                                // ips and ipGroup are passed in the same argument positions as the
                                // default path's addresses and gateways. Arrays.asList wraps them
                                // as fixed-size lists.
                                ProbeTaskManager.getInstance().uploadDNS(Arrays.asList(dnsResult.ips),
                                        Arrays.asList(dnsResult.ipGroup), dnsMessage);
                                ProbeTaskManager.getInstance().sendDNSDelay(dnsMessage);
                            }
                        });
            } catch (Exception e) {
                ProbeLog.i("DYProbeTask executeDns exception message " + e.getMessage());
            }
        }

        @Override
        public void PingAction(PingMessage pingMessage) {
            try {
                // The callback below uploads the result and schedules the next ping round.
                pingMessage.coreVersion = 1;
                TTANetHolder.getInstance().probe().ping(pingMessage.host, pingMessage.count, 3000,
                        new TTAPingResultCallback() {
                    @Override
                    public void onPingResult(PingResult pingResult) {
                        // Unlike the default path, this passes the engine's PingResult object to
                        // uploadPing, not a String.
                        ProbeTaskManager.getInstance().uploadPing(pingResult, pingMessage);
                        ProbeTaskManager.getInstance().sendPingDelay(pingMessage);
                    }
                });
            } catch (Exception e) {
                ProbeLog.i("DYProbeTask executePing exception message " + e.getMessage());
            }
        }

        /**
         * Intentionally empty; ProbeTaskProxy.speed never routes here.
         */
        @Override
        public void SpeedAction(SpeedMessage speedMessage) {
        }
    }

    /**
     * One method per probe type; each implementation owns both running the probe and uploading its
     * result.
     */
    public interface IProbeProxyAction {
        /**
         * 执行tracert动作
         */
        void TraceRouteAction(TraceRouteMessage traceRouteMessage);

        /**
         * 执行dns动作
         */
        void DNSAction(DNSMessage dnsMessage);

        /**
         * 执行ping动作
         */
        void PingAction(PingMessage pingMessage);

        /**
         * 执行网速探测动作
         */
        void SpeedAction(SpeedMessage speedMessage);
    }
}
