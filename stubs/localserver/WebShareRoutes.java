package localserver;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The endpoints of the web pages, push, ads and app update: a page that calls the bridges, room info for pages and
 * pushes, the push client id and tag list, the ad set (ads by position and their pictures), and the newest release
 * with its APK.
 */
public class WebShareRoutes implements LocalServer.Routes {

    /** The newest release the update check offers. */
    public static volatile int latestVersionCode = 999999;
    public static final String LATEST_VERSION_NAME = "9.9.9";
    /** Its package: the resource apk of this app that the build makes (build/aapt.sh; package com.evmeto.rush). */
    public static final String APK = "target/resources.ap_";

    /** The ad set: position id -> {title, link type, link}. */
    public static final Map<String, String[]> ADS = new LinkedHashMap<>();

    static {
        ADS.put("800012", new String[]{"首页横幅", "9", "/h5/ad-landing.html"});
        ADS.put("800023", new String[]{"列表推荐", "4", "1001"});
    }

    @Override
    public void register(final LocalServer server) {
        // A page that calls both bridges: the "Command" interface and DYBridge.
        server.route("/h5/bridge.html", r -> new LocalServer.Raw("text/html; charset=utf-8",
                "<html><head><title>Bridge</title></head><body><script>"
                        + "window.DYBridge && DYBridge.dispatchInvocation('H5','Toast','showToast','{\"content\":\"hello\"}','cb1');"
                        + "window.Command && Command.getToken();"
                        + "</script></body></html>"));
        server.route("/h5/ad-landing.html", r -> new LocalServer.Raw("text/html; charset=utf-8",
                "<html><head><title>Landing</title></head><body>ad</body></html>"));

        // Room info for pages and pushes: its type and orientation.
        server.route("/live/room/getRoomInfo", r -> {
            DataSet.Room room = server.data.room(r.param("room_id"));
            if (room == null) {
                throw new LocalServer.Fail(1, "房间不存在");
            }
            Map<String, String> m = new LinkedHashMap<>();
            m.put("nrt", room.nrt);
            m.put("is_vertical", room.vertical ? "1" : "0");
            m.put("room_src", room.cover);
            m.put("vertical_src", room.cover);
            return m;
        });
        server.route("/Live/H5conf/getWhiteDomainList", r -> "{\"list\":[\"127.0.0.1\"]}");

        // Push: the client id is kept (in received()); the tag list holds the rooms the user follows.
        server.route("/mgapi/pushnc/cid/upload", r -> "");
        server.route("/mgapi/livenc/asubscribe/userGetTagsList", r -> {
            String who = r.param("token", "");
            DataSet.User user = server.data.userByToken(who);
            if (user == null) {
                user = server.data.user(who);
            }
            Map<String, String> m = new LinkedHashMap<>();
            Set<String> rooms = user == null ? null : server.data.followed(user.uid);
            m.put("remind_tags", rooms == null ? "" : String.join(",", rooms));
            m.put("custom_tags", "");
            return m;
        });

        // Ads: their pictures (AdRoutes answers /japi/sign/app/getinfo with these for the positions it does not
        // hold, and takes the click and view reports).
        server.route("/japi/sign/app/getmaterial", r -> {
            List<String> pictures = new ArrayList<>();
            for (Map<String, Object> ad : ads(server, r.param("posid", ""))) {
                pictures.add((String) ad.get("mkurl"));
            }
            return pictures;
        });
        server.route("/ad/*", r -> new LocalServer.Raw("image/png", "png"));

        // App update: the newest release; the app compares its version code with it.
        server.route("/venus/release/android/checkUpdate", r -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("versionName", LATEST_VERSION_NAME);
            m.put("versionCode", String.valueOf(latestVersionCode));
            m.put("changelog", "修复了一些问题");
            m.put("forceUpdate", "0");
            m.put("silence", "0");
            m.put("fileUrl", server.url() + "/download/rush-" + LATEST_VERSION_NAME + ".apk");
            m.put("fileMd5", NetRoutes.md5(apk()));
            return m;
        });
        server.route("/download/*", r -> new LocalServer.Raw("application/vnd.android.package-archive", apk()));
    }

    static List<Map<String, Object>> ads(LocalServer server, String posids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String posid : Arrays.asList(posids.split(","))) {
            String[] ad = ADS.get(posid);
            if (ad == null) {
                continue;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cid", "c" + posid);
            m.put("proid", "p" + posid);
            m.put("mid", "m" + posid);
            m.put("gid", "g" + posid);
            m.put("oaid", "");
            m.put("posid", posid);
            m.put("srcid", "");
            m.put("adtitle", ad[0]);
            m.put("linktype", ad[1]);
            m.put("link", ad[2].startsWith("/") ? server.url() + ad[2] : ad[2]);
            m.put("mkurl", server.url() + "/ad/" + posid + ".png");
            m.put("priority", "0");
            m.put("showtime", "5");
            m.put("isthird", "0");
            m.put("ec", "{}");
            m.put("ext", "{}");
            m.put("bc", "");
            list.add(m);
        }
        return list;
    }

    private static byte[] apk() {
        try {
            return Files.readAllBytes(Paths.get(APK));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
