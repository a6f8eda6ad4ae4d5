package localserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The endpoints of the network layer and the start path: server time, config centre, start and
 * hard-decode config, boot page, channel recommendation, device id and report, splash, and the dot, APM and
 * log collectors (which accept and store what they receive).
 */
public class NetRoutes implements LocalServer.Routes {
    private final Map<String, String> dids = new LinkedHashMap<>();

    @Override
    public void register(final LocalServer server) {
        // ServerTime / DYNetTime: the server's time in seconds.
        server.route("/lapi/authority/timestamp", r -> String.valueOf(System.currentTimeMillis() / 1000));

        // Config centre (venus): no changed configs, no static values.
        server.route("/venus/config/checkUpdate", r -> new ArrayList<Object>());
        server.route("/venus/config/static/update", r -> new ArrayList<Object>());

        // Start config (no_code: the body is the payload).
        server.route("/package/android_start.json", r -> LocalServer.Raw.json("{}"));

        // Hard decode: on, no H.265 black list.
        server.route("/live/android/isInHardDecodeWhiteList", r -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("black_switch", "0");
            m.put("in_black", "0");
            return m;
        });

        // Boot page: the most watched live room.
        server.route("/mgapi/live/speedapp/getBootPage", r -> {
            Map<String, String> m = new LinkedHashMap<>();
            DataSet.Room top = server.data.liveRooms(null).isEmpty() ? null : server.data.liveRooms(null).get(0);
            if (top != null) {
                m.put("jumpType", "1");
                m.put("jumpTo", top.roomId);
                m.put("nrt", "0");
                m.put("pic", top.cover);
                m.put("room_src", top.cover);
            }
            return m;
        });

        // Channel recommendation window: not shown.
        server.route("/mgapi/livenc/speedapp/channel/rec", r -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("showWindow", "0");
            return m;
        });

        // Device id: one did per device (androidId), kept for the server's life.
        LocalServer.Handler did = r -> {
            String device = r.param("androidId", r.param("channel_id", "unknown"));
            String value;
            synchronized (dids) {
                value = dids.get(device);
                if (value == null) {
                    value = String.format("%032x", dids.size() + 1);
                    dids.put(device, value);
                }
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("did", value);
            return m;
        };
        server.route("/japi/app/did/android", did);
        server.route("/lapi/did/app/channel", did);

        // Device report and splash.
        server.route("/mgapi/livenc/speedapp/reportImei", r -> "");
        server.route("/api/v1/getStartSend", r -> new LinkedHashMap<String, String>());

        // Dot, APM, log and heartbeat collectors: accepted (the requests stay in server.received()).
        for (String path : new String[]{"/deliver/*", "/fish3/*", "/black/list", "/ucp.do", "/uact.do",
                "/vodStream.do", "/mapm/*", "/apmcollect.do", "/beats"}) {
            server.route(path, r -> "");
        }
    }
}
