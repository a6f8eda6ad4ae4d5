package localserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The endpoints of the network layer and the start path: server time, config centre, start and
 * hard-decode config, boot page, channel recommendation, device id and report, splash, and the dot, APM and
 * log collectors (which accept and store what they receive).
 */
public class NetRoutes implements LocalServer.Routes {
    private final Map<String, String> dids = new LinkedHashMap<>();

    /** A resource package the server offers: its version and zip bytes. */
    public static final class Resource {
        public final String version;
        public final byte[] zip;

        public Resource(String version, byte[] zip) {
            this.version = version;
            this.zip = zip;
        }
    }

    /** Resource packages by resCode (venus/resource/checkUpdate); the user-level icons to start with. */
    public final Map<String, Resource> resources = new ConcurrentHashMap<>();

    /** A config of the config centre: key, version, id and, for a static config, its value. */
    public static final class Config {
        public final String key, version, id, value;

        public Config(String key, String version, String id, String value) {
            this.key = key;
            this.version = version;
            this.id = id;
            this.value = value;
        }
    }

    /** The config centre's configs by key: the start, hard-decode, level-package, fans-medal, noble-symbol and level-icon configs, the H5 token domains and the chat filter. */
    public final Map<String, Config> configs = new LinkedHashMap<>();

    public NetRoutes() {
        int id = 0xa1;
        for (String key : new String[]{"newstartconfig", "flow_isInHardDecodeWhiteList", "venus_resCheckUpdate"}) {
            configs.put(key, new Config(key, "1", Integer.toHexString(id++), null));
        }
        configs.put("flow_h5_token_domain", new Config("flow_h5_token_domain", "1", Integer.toHexString(id),
                "{\"list\":[\"h5.example\"]}"));
        configs.put("money_fans_medal", new Config("money_fans_medal", "1", Integer.toHexString(id + 1), null));
        configs.put("trasrv_nobleSymbolList", new Config("trasrv_nobleSymbolList", "1", Integer.toHexString(id + 3), null));
        configs.put("revn_levelIconV2", new Config("revn_levelIconV2", "1", Integer.toHexString(id + 4), null));
        configs.put("revn_anchorLevelIconV2", new Config("revn_anchorLevelIconV2", "1", Integer.toHexString(id + 5), null));
        // The chat filter: chat lines of level-0 accounts are dropped.
        configs.put("revn_rush_chatmsg_filter", new Config("revn_rush_chatmsg_filter", "1", Integer.toHexString(id + 2),
                "[{\"key\":\"level\",\"range\":[{\"from\":0,\"to\":0}]}]"));
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("package.json", "{\"list\":{\"1\":\"lv1.png\",\"2\":\"lv2.png\"}}".getBytes(StandardCharsets.UTF_8));
        files.put("lv1.png", png(0xFF2E7D32));
        files.put("lv2.png", png(0xFF1565C0));
        resources.put("user_level", new Resource("2", zip(files)));
    }

    /** A small one-colour PNG (a placeholder badge). */
    public static byte[] png(int argb) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(24, 12, java.awt.image.BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 24; x++) {
            for (int y = 0; y < 12; y++) {
                image.setRGB(x, y, argb);
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", bytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** A zip of the given entries. */
    public static byte[] zip(Map<String, byte[]> files) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                out.putNextEntry(new ZipEntry(e.getKey()));
                out.write(e.getValue());
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void register(final LocalServer server) {
        // ServerTime / DYNetTime: the server's time in seconds.
        server.route("/lapi/authority/timestamp", r -> String.valueOf(System.currentTimeMillis() / 1000));

        // Config centre (venus): the list of configs with their versions and ids; static values by key or id.
        server.route("/venus/config/checkUpdate", r -> {
            List<Map<String, String>> answer = new ArrayList<>();
            for (Config c : configs.values()) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("key", c.key);
                m.put("version", c.version);
                m.put("id", c.id);
                m.put("status", "1");
                answer.add(m);
            }
            return answer;
        });
        server.route("/venus/config/static/update", r -> {
            List<String> asked = java.util.Arrays.asList(r.param("keySet", r.param("keyCodeSet", "")).split(","));
            List<Map<String, String>> answer = new ArrayList<>();
            for (Config c : configs.values()) {
                if (c.value != null && (asked.contains(c.key) || asked.contains(c.id))) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("key", c.key);
                    m.put("val", c.value);
                    m.put("ver", c.version);
                    m.put("sta", "1");
                    answer.add(m);
                }
            }
            return answer;
        });

        // Resource packages: an update for each asked resCode whose server version is newer, with its file URL and md5.
        server.route("/venus/resource/checkUpdate", r -> {
            List<Map<String, String>> answer = new ArrayList<>();
            for (JSONObject asked : JSON.parseArray(r.param("resources", "[]"), JSONObject.class)) {
                Resource res = resources.get(asked.getString("resCode"));
                if (res == null) {
                    continue;
                }
                Map<String, String> m = new LinkedHashMap<>();
                m.put("resCode", asked.getString("resCode"));
                m.put("version", res.version);
                boolean newer = Long.parseLong(res.version) > Long.parseLong(asked.getString("version"));
                m.put("needUpdate", newer ? "1" : "0");
                m.put("fileUrl", server.url() + "/res/" + asked.getString("resCode") + ".zip");
                m.put("fileSize", String.valueOf(res.zip.length));
                m.put("fileMd5", md5(res.zip));
                answer.add(m);
            }
            return answer;
        });
        server.route("/res/*", r -> {
            Resource res = resources.get(r.path.replaceFirst("^/res/", "").replaceFirst("\\.zip$", ""));
            if (res == null) {
                throw new LocalServer.Status(404);
            }
            return new LocalServer.Raw("application/zip", res.zip);
        });

        // Start config (no_code: the body is the payload): the user level icon switched on for chat lines.
        server.route("/package/android_start.json", r -> LocalServer.Raw.json("{\"common/mobile-switch/config\":{\"userLevelSwitch\":\"1\"}}"));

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
                m.put("nrt", top.nrt);
                m.put("pic", top.cover);
                m.put("room_src", top.cover);
            }
            return m;
        });

        // Channel recommendation window: shown when the data set offers a category.
        server.route("/mgapi/livenc/speedapp/channel/rec", r -> {
            Map<String, String> m = new LinkedHashMap<>();
            DataSet.Category offer = server.data.category(server.data.channelOffer);
            m.put("showWindow", offer == null ? "0" : "1");
            if (offer != null) {
                m.put("cate2Id", offer.id);
                m.put("cate2Name", offer.name);
                m.put("prizeTitle", "Watch " + offer.name + " for a reward");
            }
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
        for (String path : new String[]{"/deliver/*", "/fish3/*", "/ucp.do", "/uact.do",
                "/vodStream.do", "/mapm/*", "/apmcollect.do", "/beats"}) {
            server.route(path, r -> "");
        }
    }
}
