package localserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The live-room endpoints: room info (with the danmu servers, which point at the loopback danmu
 * stand-in started with these routes) and the video and audio streams of a room.
 */
public class RoomRoutes implements LocalServer.Routes {

    /** The data set's password rooms and their passwords; a room leaves the map once its password was given. */
    public static final Map<String, String> PASSWORDS = new java.util.concurrent.ConcurrentHashMap<>();

    /** Rooms in a link-mic session and the room each is linked with; their stream answers the mixed stream too. */
    public static final Map<String, String> LINKED = new java.util.concurrent.ConcurrentHashMap<>();

    /** Rooms whose signed stream call is refused (2006); the plain room stream call still answers. */
    public static final java.util.Set<String> SIGNATURE_REFUSED = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Lines (cdn names) that are down: their stream address opens nothing. */
    public static final java.util.Set<String> DOWN_LINES = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** The danmu server of the running backend stand-in; its address is in every room info. */
    public static volatile DanmuServer danmu;

    @Override
    public void register(final LocalServer server) {
        final DanmuServer danmuServer = startDanmu();
        PASSWORDS.clear();
        LINKED.clear();
        DOWN_LINES.clear();
        SIGNATURE_REFUSED.clear();
        for (DataSet.Room room : server.data.rooms) {
            if (room.password != null) {
                PASSWORDS.put(room.roomId, room.password);
            }
        }
        danmuServer.userIds = token -> {
            DataSet.User user = server.data.userByToken(token);
            return user == null ? null : user.uid;
        };
        // After login the room server tells the viewer (known by the login's token) whether they
        // follow the room, and its follower count.
        danmuServer.afterLogin = (roomId, login) -> {
            DataSet.User viewer = server.data.userByToken(login.get("ltkid"));
            boolean follows = viewer != null && server.data.followed(viewer.uid).contains(roomId);
            return "type@=followed_count/rid@=" + roomId + "/fl@=" + (follows ? "1" : "0")
                    + "/cfdc@=" + server.data.followers(roomId) + "/ci@=/";
        };
        server.route("/live/room/info2/*", r -> roomInfo(server.data, lastSegment(r.path), danmuServer));
        server.route("/lapi/live/appGetPlayer/stream/*", r -> {
            if (SIGNATURE_REFUSED.contains(lastSegment(r.path))) {
                throw new LocalServer.Fail(2006, "signature refused");
            }
            return withRate(stream(server.data, lastSegment(r.path), false), r);
        });
        server.route("/lapi/live/appGetPlayer/room/*", r -> withRate(stream(server.data, lastSegment(r.path), false), r));
        server.route("/lapi/live/audio/stream/*", r -> stream(server.data, lastSegment(r.path), true));
        // The share texts of a room's category; the app fills in the room's fields.
        server.route("/live/Share/getShareCateContent", r -> {
            DataSet.Room room = room(server.data, r.param("rid", ""));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rid", room.roomId);
            m.put("cid2", room.categoryId);
            m.put("content", "%anchorName%正在直播%roomName%，房间号%roomId% %url%");
            m.put("description", "快来%roomName%一起看直播");
            return m;
        });
        server.route("/live/roomlist/getRecommendRoomList", r -> recommend(server.data,
                r.param("cate2_id", ""), r.intParam("offset", 0), r.intParam("limit", 20)));
    }

    /** The live rooms of the category first, then the other live rooms by viewers; the asked slice of them. */
    static List<Map<String, Object>> recommend(DataSet data, String categoryId, int offset, int limit) {
        List<DataSet.Room> live = new ArrayList<>();
        for (DataSet.Room room : data.rooms) {
            if (room.live) {
                live.add(room);
            }
        }
        live.sort((a, b) -> a.categoryId.equals(categoryId) != b.categoryId.equals(categoryId)
                ? (a.categoryId.equals(categoryId) ? -1 : 1) : Integer.compare(b.online, a.online));
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataSet.Room room : live.subList(Math.min(offset, live.size()), Math.min(offset + limit, live.size()))) {
            DataSet.User anchor = data.user(room.anchorUid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("room_id", room.roomId);
            m.put("room_name", room.roomName);
            m.put("nickname", anchor == null ? "" : anchor.nickname);
            m.put("cid2", room.categoryId);
            m.put("room_src", room.cover);
            m.put("vertical_src", room.cover);
            m.put("is_vertical", room.vertical ? "1" : "0");
            m.put("nrt", room.nrt);
            m.put("hn", String.valueOf(room.online));
            list.add(m);
        }
        return list;
    }

    private static synchronized DanmuServer startDanmu() {
        try {
            danmu = new DanmuServer();
            return danmu;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String lastSegment(String path) {
        String p = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf('/') + 1);
    }

    static DataSet.Room room(DataSet data, String roomId) {
        DataSet.Room room = data.room(roomId);
        if (room == null) {
            throw new LocalServer.Fail(1001, "room not found");
        }
        return room;
    }

    static Map<String, Object> roomInfo(DataSet data, String roomId, DanmuServer danmuServer) {
        DataSet.Room room = room(data, roomId);
        DataSet.User anchor = data.user(room.anchorUid);
        DataSet.Category category = data.category(room.categoryId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("room_id", room.roomId);
        m.put("room_name", room.roomName);
        m.put("nickname", anchor == null ? "" : anchor.nickname);
        m.put("owner_uid", room.anchorUid);
        m.put("up_id", room.anchorUid);
        m.put("owner_avatar", anchor == null ? "" : anchor.avatar);
        m.put("room_src", room.cover);
        m.put("vertical_src", room.cover);
        m.put("audioBGIMG", "rtmp://127.0.0.1/live/" + room.roomId + "_audio.flv"); // what the audio room plays
        m.put("is_vertical", room.vertical ? "1" : "0");
        m.put("show_status", room.live ? "1" : "2");
        // When the anchor last went live (seconds): a live room an hour ago, a closed one a day ago.
        m.put("show_time", String.valueOf(System.currentTimeMillis() / 1000 - (room.live ? 3600 : 86400)));
        m.put("online", String.valueOf(room.online));
        m.put("cid1", category == null ? "" : category.parentId); // the column the room's rank entry opens
        m.put("cid2", room.categoryId);
        m.put("cate2_name", category == null ? "" : category.name);
        m.put("nrt", room.nrt);
        List<Map<String, String>> dylist = new ArrayList<>();
        Map<String, String> server = new LinkedHashMap<>();
        server.put("ip", danmuServer.getHost());
        server.put("port", String.valueOf(danmuServer.getPort()));
        dylist.add(server);
        Map<String, Object> servers = new LinkedHashMap<>();
        servers.put("dylist", dylist);
        m.put("servers", servers);
        return m;
    }

    /** A live room's stream: rtmp_url + "/" + rtmp_live is what the player opens; a closed room answers 114. */
    static Map<String, Object> stream(DataSet data, String roomId, boolean audio) {
        DataSet.Room room = room(data, roomId);
        if (!room.live) {
            throw new LocalServer.Fail(114, "live closed");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("room_id", room.roomId);
        m.put("rtmp_url", "rtmp://127.0.0.1/live");
        m.put("rtmp_live", room.roomId + (audio ? "_audio" : "") + ".flv");
        m.put("rate", "0");
        m.put("streamStatus", "1");
        m.put("is_pass_player", PASSWORDS.containsKey(room.roomId) ? "1" : "0");
        m.put("owner_uid", room.anchorUid);
        if (LINKED.containsKey(room.roomId)) {
            m.put("mixed_url", "rtmp://127.0.0.1/live/" + room.roomId + "_" + LINKED.get(room.roomId) + "_mix.flv");
        }
        return m;
    }

    /**
     * The stream's lines and rates: a rate other than the first (0) or a line other than the first
     * ("ws") asked for gives that rate's or line's stream.
     */
    static Map<String, Object> withRate(Map<String, Object> m, LocalServer.Request r) {
        String rate = r.param("rate", "");
        String cdn = r.param("cdn", "");
        String suffix = (rate.isEmpty() || "0".equals(rate) || "-1".equals(rate) ? "" : "_" + rate)
                + (cdn.isEmpty() || "ws".equals(cdn) ? "" : "_" + cdn);
        m.put("rtmp_live", m.get("rtmp_live").toString().replace(".flv", suffix + ".flv"));
        m.put("rate", rate.isEmpty() || "-1".equals(rate) ? "0" : rate);
        m.put("rtmp_cdn", cdn.isEmpty() ? "ws" : cdn);
        if (DOWN_LINES.contains(cdn.isEmpty() ? "ws" : cdn)) {
            m.put("rtmp_url", "down://127.0.0.1/live");
        }
        m.put("cdnsWithName", java.util.Arrays.asList(line("主线路", "ws"), line("备用线路", "tct")));
        m.put("rateSetting", java.util.Arrays.asList(rate("超清", "0"), rate("高清", "2")));
        return m;
    }

    private static Map<String, Object> line(String name, String cdn) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("cdn", cdn);
        return m;
    }

    private static Map<String, Object> rate(String name, String rate) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        m.put("rate", rate);
        return m;
    }

    /**
     * The room's password entered (the app has no form for it): the right one opens the room and its
     * viewers are told so (rss rt=2, rtv=0); a wrong one changes nothing. Answers whether it was right.
     */
    public static boolean enterPassword(String roomId, String password) {
        if (password == null || !password.equals(PASSWORDS.get(roomId))) {
            return false;
        }
        PASSWORDS.remove(roomId);
        danmu.push(roomId, "type@=rss/rid@=" + roomId + "/ss@=0/rt@=2/rtv@=0/");
        return true;
    }

    /** The anchor ends the live: the room is closed and its viewers are told so (rss ss=0 rt=0). */
    public static void endLive(DataSet data, String roomId) {
        data.room(roomId).live = false;
        danmu.push(roomId, "type@=rss/rid@=" + roomId + "/ss@=0/rt@=0/");
    }

    /** The anchor starts a link-mic with another room: its viewers get apkb cmd 1, then cmd 12 (reload after cd seconds). */
    public static void startLinkMic(String roomId, String otherRoomId) {
        LINKED.put(roomId, otherRoomId);
        danmu.push(roomId, "type@=apkb/cmd@=1/arid@=" + roomId + "/brid@=" + otherRoomId + "/");
        danmu.push(roomId, "type@=apkb/cmd@=12/cd@=1/arid@=" + roomId + "/brid@=" + otherRoomId + "/");
    }
}
