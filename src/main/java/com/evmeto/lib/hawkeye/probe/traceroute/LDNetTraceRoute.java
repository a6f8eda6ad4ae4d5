package com.evmeto.lib.hawkeye.probe.traceroute;

import com.evmeto.lib.hawkeye.probe.ping.Ping;
import com.evmeto.lib.hawkeye.probe.ping.PingProbe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Traceroute through the system ping: one ping per hop with a growing TTL (-t); the router that
 * answers "Time to live exceeded" (or the host itself) is that hop.
 */
public class LDNetTraceRoute {

    private static final Pattern FROM = Pattern.compile("(?:[Ff]rom|bytes from) ([0-9a-fA-F.:]*[0-9a-fA-F])");
    private static final Pattern TIME = Pattern.compile("time=([0-9.]+ ?ms)");

    private static volatile LDNetTraceRoute instance;

    public static LDNetTraceRoute getInstance() {
        if (instance == null) {
            synchronized (LDNetTraceRoute.class) {
                if (instance == null) {
                    instance = new LDNetTraceRoute();
                }
            }
        }
        return instance;
    }

    /**
     * Hops from TTL 1 up to the message's ttl (30 when unset), stopping at the first hop that is the
     * host; a hop nobody answers is "*".
     */
    public List<TraceRouteBean> startTraceRoute(TraceRouteMessage message) throws Exception {
        int maxTtl = message.ttl > 0 ? message.ttl : 30;
        List<TraceRouteBean> routes = new ArrayList<>();
        for (int ttl = 1; ttl <= maxTtl; ttl++) {
            String out = PingProbe.execution(new Ping.PingBuilder("-t " + ttl + " " + message.host).setCount(1).builder());
            TraceRouteBean hop = new TraceRouteBean();
            Matcher from = FROM.matcher(out);
            hop.ip = from.find() ? from.group(1) : "*";
            Matcher time = TIME.matcher(out);
            hop.times = Collections.singletonList(time.find() ? time.group(1) : "*");
            hop.msgs = Collections.singletonList(out.contains("exceeded") ? "ttl exceeded" : hop.ip.equals("*") ? "timeout" : "reply");
            routes.add(hop);
            if (out.contains("bytes from")) {
                break;
            }
        }
        return routes;
    }
}
