package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The endpoints of search, follow, rank and settings: the hot search words, live reminders (the main switch, the followed
 * rooms' list, and a guest's local follows looked up by room ids).
 */
public class SfrsRoutes implements LocalServer.Routes {

    /** Each user's main reminder switch ("1" on, "2" off); on until set. */
    private final Map<String, String> remindSwitch = new ConcurrentHashMap<>();
    /** Each user's per-room reminder switch, keyed "uid/rid" ("1" on, "2" off); on until set. */
    private final Map<String, String> roomRemind = new ConcurrentHashMap<>();

    /** Each user's personalised-content switch ("1" on, "0" off) and ad config ("0" personalised, "1" not); "1" and "0" until set. */
    private final Map<String, String> recommendSwitch = new ConcurrentHashMap<>();
    private final Map<String, String> adxConfig = new ConcurrentHashMap<>();

    @Override
    public void register(final LocalServer server) {
        final DataSet data = server.data;

        server.route("/mgapi/livenc/mcenter/getRemindSwitch", r -> switchBean(remindSwitch.getOrDefault(uid(data, r), "1")));

        server.route("/mgapi/livenc/mcenter/remindSwitch", r -> {
            remindSwitch.put(uid(data, r), r.param("switch", "1"));
            return switchBean(remindSwitch.get(uid(data, r)));
        });

        // A logged-in user's followed rooms, paged by offset/limit.
        server.route("/mgapi/livenc/mcenter/remindList", r -> {
            List<String> rids = new ArrayList<>(data.followed(uid(data, r)));
            int offset = r.intParam("offset", 0);
            int limit = r.intParam("limit", 20);
            List<Map<String, Object>> rooms = remindRooms(data, rids.subList(Math.min(offset, rids.size()), Math.min(offset + limit, rids.size())));
            for (Map<String, Object> room : rooms) {
                room.put("remind_status", roomRemind.getOrDefault(uid(data, r) + "/" + room.get("room_id"), "1"));
            }
            return rooms;
        });
        server.route("/mgapi/livenc/mcenter/remindRoomSwitch", r -> {
            roomRemind.put(uid(data, r) + "/" + r.param("room_id", ""), r.param("switch", "1"));
            return remindBean(data, r.param("room_id", ""));
        });

        // Today's hot search words: the names of the live rooms with the most viewers, up to limit.
        server.route("/video/search/getTodayTopData", r -> {
            List<DataSet.Room> rooms = new ArrayList<>(data.liveRooms(null));
            rooms.sort((a, b) -> Integer.compare(b.online, a.online));
            List<String> words = new ArrayList<>();
            for (int i = 0; i < rooms.size() && i < r.intParam("limit", 10); i++) {
                words.add(rooms.get(i).roomName);
            }
            return words;
        });

        // Search suggestions: the room names and anchor nicknames that contain the typed word.
        server.route("/live/search/getRelateWord", r -> {
            List<String> words = new ArrayList<>();
            for (DataSet.Room room : data.search(r.param("kw", ""))) {
                DataSet.User anchor = data.user(room.anchorUid);
                for (String w : new String[]{room.roomName, anchor == null ? null : anchor.nickname}) {
                    if (w != null && w.toLowerCase().contains(r.param("kw", "").toLowerCase()) && !words.contains(w)) {
                        words.add(w);
                    }
                }
            }
            return words;
        });

        // Search: the rooms (type 1 all, 2 rooms) and anchors (type 1 all, 4 anchors) that match sk, paged; with no match, recommended rooms.
        server.route("/mgapi/livenc/msearch/searchLive", r -> {
            List<DataSet.Room> found = data.search(r.param("sk", ""));
            int type = r.intParam("type", 1);
            int offset = r.intParam("offset", 0);
            int limit = r.intParam("limit", 20);
            List<DataSet.Room> page = found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()));
            List<Map<String, Object>> rooms = new ArrayList<>();
            List<Map<String, Object>> anchors = new ArrayList<>();
            for (DataSet.Room room : page) {
                Map<String, Object> bean = searchBean(data, room);
                if (type == 1 || type == 2) {
                    bean.put("room_name", room.roomName);
                    rooms.add(bean);
                }
                if (type == 1 || type == 4) {
                    Map<String, Object> anchor = searchBean(data, room);
                    DataSet.User u = data.user(room.anchorUid);
                    anchor.put("avatar", u == null ? "" : u.avatar);
                    anchors.add(anchor);
                }
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("total", String.valueOf(found.size()));
            result.put("room", rooms);
            result.put("anchor", anchors);
            result.put("cate", new ArrayList<>());
            if (found.isEmpty()) { // no match: four live rooms recommended, most viewers first from the keyword's length on (wrapping round)
                List<DataSet.Room> live = data.liveRooms(null);
                List<Map<String, Object>> recom = new ArrayList<>();
                for (int i = 0; i < Math.min(4, live.size()); i++) {
                    DataSet.Room room = live.get((r.param("sk", "").length() + i) % live.size());
                    Map<String, Object> bean = searchBean(data, room);
                    bean.put("room_name", room.roomName);
                    recom.add(bean);
                }
                result.put("recom", recom);
            }
            DataSet.Room byId = data.room(r.param("sk", ""));
            if (type == 1 && byId != null) { // a room number typed in full: the exact match
                Map<String, Object> match = searchBean(data, byId);
                match.put("room_name", byId.roomName);
                result.put("idmatch", match);
            }
            return result;
        });

        // The search page's category tabs: the second-level categories.
        server.route("/mgapi/live/speedapp/search/uvList", r -> {
            List<Map<String, Object>> cates = new ArrayList<>();
            for (DataSet.Category c : data.categories) {
                if (!"0".equals(c.parentId)) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("cate2Id", c.id);
                    bean.put("cate2Name", c.name);
                    bean.put("isVertical", "0");
                    cates.add(bean);
                }
            }
            return cates;
        });

        // Today's hot list: the live rooms by viewers, as keywords.
        server.route("/mgapi/live/speedapp/search/getTodayHotSearch", r -> {
            List<DataSet.Room> rooms = new ArrayList<>(data.liveRooms(null));
            rooms.sort((a, b) -> Integer.compare(b.online, a.online));
            List<Map<String, Object>> list = new ArrayList<>();
            for (DataSet.Room room : rooms) {
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("kw", room.roomName);
                bean.put("trend", "up");
                bean.put("type", "0");
                list.add(bean);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            result.put("list", list);
            return result;
        });

        // The signed web pages (H5nc/welcome/to?token=..&id=..): id 115 is the account deletion page of the token's user.
        server.route("/H5nc/welcome/to", r -> {
            if (!"115".equals(r.param("id"))) {
                throw new LocalServer.Status(404);
            }
            DataSet.User u = data.userByToken(r.param("token", ""));
            return new LocalServer.Raw("text/html; charset=utf-8", "<html><head><title>注销账号</title></head><body><p>注销账号 "
                    + (u == null ? "" : u.nickname) + "</p><button>确认注销</button></body></html>");
        });

        // The looks category of the hot tab's "more" link (first and second level).
        server.route("/resource/cateToApp/id.json", r -> {
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("yz1", "2");
            bean.put("yz2", "201");
            return bean;
        });

        // The hot tab's recommended rooms: the live rooms by viewers.
        server.route("/live/search/getNewRecFavor", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (DataSet.Room room : data.liveRooms(null)) {
                DataSet.User anchor = data.user(room.anchorUid);
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("roomId", room.roomId);
                bean.put("roomName", room.roomName);
                bean.put("nickname", anchor == null ? "" : anchor.nickname);
                bean.put("verticalSrc", room.cover);
                bean.put("hn", String.valueOf(room.online));
                bean.put("isVertical", room.vertical ? "1" : "0");
                bean.put("nrt", room.nrt);
                list.add(bean);
            }
            return list;
        });

        // A logged-in user's followed rooms, paged, and the rooms to suggest (live rooms not followed).
        server.route("/Livenc/User/getFollowRoomList", r -> {
            List<String> rids = new ArrayList<>(data.followed(uid(data, r)));
            int offset = r.intParam("offset", 0);
            int limit = r.intParam("limit", 20);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("total", rids.size());
            bean.put("room_list", remindRooms(data, rids.subList(Math.min(offset, rids.size()), Math.min(offset + limit, rids.size()))));
            return bean;
        });
        // The follow manager's list (user-centre host): the user's followed rooms, paged.
        server.route("/api/v1/remind_list", r -> {
            List<String> rids = new ArrayList<>(data.followed(uid(data, r)));
            int offset = r.intParam("offset", 0);
            int limit = r.intParam("limit", 20);
            return remindRooms(data, rids.subList(Math.min(offset, rids.size()), Math.min(offset + limit, rids.size())));
        });
        server.route("/livenc/user/getAdviceRoom", r -> {
            java.util.Set<String> followed = new java.util.HashSet<>();
            DataSet.User user = data.userByToken(r.param("token", ""));
            if (user == null) {
                user = data.user(r.param("token", ""));
            }
            if (user != null) {
                followed.addAll(data.followed(user.uid));
            }
            List<String> rids = new ArrayList<>();
            for (DataSet.Room room : data.liveRooms(null)) {
                if (!followed.contains(room.roomId)) {
                    rids.add(room.roomId);
                }
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("list", remindRooms(data, rids));
            bean.put("tags", new ArrayList<>());
            return bean;
        });

        // Follow and unfollow change the user's follow set.
        for (String path : new String[]{"/livenc/user/followAddRemind", "/livenc/user/followAddRemindConfuse"}) {
            server.route(path, r -> {
                String uid = uid(data, r);
                data.follow(uid, r.param("rid", ""));
                return remindBean(data, r.param("rid", ""));
            });
        }
        server.route("/livenc/user/followCancelConfuse", r -> {
            data.unfollow(uid(data, r), r.param("rid", ""));
            return remindBean(data, r.param("rid", ""));
        });
        server.route("/livenc/user/followCancel", r -> {
            data.unfollow(uid(data, r), r.param("rid", ""));
            return "";
        });
        server.route("/livenc/user/followCancelMany", r -> {
            String uid = uid(data, r);
            for (String rid : r.param("rids", "").split(",")) {
                data.unfollow(uid, rid.trim());
            }
            return "";
        });
        // Follow status of the given rooms: fs "1" followed, "0" not.
        server.route("/lapi/member/follow/checkStatus", r -> {
            java.util.Set<String> followed = data.followed(uid(data, r));
            List<Map<String, Object>> out = new ArrayList<>();
            for (String rid : r.param("rids", "").split(",")) {
                if (!rid.isEmpty()) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("rid", rid);
                    bean.put("fs", followed.contains(rid) ? "1" : "0");
                    out.add(bean);
                }
            }
            return out;
        });

        // Rank: the columns are the top-level categories; a column's anchors are ranked by their rooms' viewers.
        server.route("/api/v1/getRankColumnList", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (DataSet.Category c : data.categories) {
                if ("0".equals(c.parentId)) {
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("cate_id", c.id);
                    bean.put("cate_name", c.name);
                    bean.put("short_name", c.shortName);
                    out.add(bean);
                }
            }
            return out;
        });
        // When the day, week and month lists close (epoch seconds): the next midnight, Monday and first of the month.
        server.route("/live/rank/deadlineConfig", r -> {
            java.time.ZonedDateTime today = java.time.LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault());
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("day", deadline(today.plusDays(1), "Day list"));
            out.put("week", deadline(today.with(java.time.temporal.TemporalAdjusters.next(java.time.DayOfWeek.MONDAY)), "Week list"));
            out.put("month", deadline(today.with(java.time.temporal.TemporalAdjusters.firstDayOfNextMonth()), "Month list"));
            return out;
        });
        server.route("/live/rank/getColumnRank", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (DataSet.Room room : rankedRooms(data, r.param("cate", ""))) {
                DataSet.User anchor = data.user(room.anchorUid);
                Map<String, Object> bean = new LinkedHashMap<>();
                bean.put("uid", room.anchorUid);
                bean.put("id", room.roomId);
                bean.put("room_id", room.roomId);
                bean.put("nickname", anchor == null ? "" : anchor.nickname);
                bean.put("avatar", anchor == null ? "" : anchor.avatar);
                bean.put("gx", room.online);
                bean.put("is_live", room.live ? "1" : "0");
                bean.put("catagory", data.category(room.categoryId).name); // the category's name, shown under the anchor
                bean.put("title", room.roomName);
                bean.put("nrt", room.nrt);
                out.add(bean);
            }
            return out;
        });
        for (String path : new String[]{"/Live/Fansbadge/getFansPopularityRankList", "/Live/Fansbadge/getFansGlamourRankList"}) {
            server.route(path, r -> {
                List<Map<String, Object>> out = new ArrayList<>();
                DataSet.Category column = data.category(r.param("cid", ""));
                for (DataSet.Room room : rankedRooms(data, column == null ? "" : column.shortName)) {
                    DataSet.User anchor = data.user(room.anchorUid);
                    Map<String, Object> bean = new LinkedHashMap<>();
                    bean.put("rid", room.roomId);
                    bean.put("owner_uid", room.anchorUid);
                    bean.put("anickname", anchor == null ? "" : anchor.nickname);
                    bean.put("avatar", anchor == null ? "" : anchor.avatar);
                    bean.put("totlo_fans_num", String.valueOf(data.followers(room.roomId)));
                    bean.put("week_num", String.valueOf(room.online));
                    bean.put("is_live", room.live ? "1" : "0");
                    bean.put("catagory", data.category(room.categoryId).name); // the category's name, shown under the anchor
                    bean.put("title", room.roomName);
                    out.add(bean);
                }
                return out;
            });
        }

        // Privacy switches, kept per user (the token comes as a field, a query parameter or a header).
        server.route("/japi/universe/userSwitch/getSwitch", r -> Collections.singletonMap("recommendSwitch", recommendSwitch.getOrDefault(uid(data, r), "1")));
        server.route("/japi/universe/userSwitch/setSwitch", r -> {
            recommendSwitch.put(uidOf(data, r.header("token")), r.param("recommendSwitch", "1"));
            return "";
        });
        server.route("/japi/inspire/userConfig/get", r -> Collections.singletonMap("adxConfig", adxConfig.getOrDefault(uid(data, r), "0")));
        server.route("/japi/inspire/userConfig/add", r -> {
            adxConfig.put(uid(data, r), r.param("adxConfig", "0"));
            return "";
        });
        // Feedback: accepted when it has content.
        server.route("/api/v1/report_message", r -> {
            if (r.param("content", "").isEmpty()) {
                throw new LocalServer.Fail(702, "empty");
            }
            return "反馈成功";
        });

        // Room report: the room's real title, the reporter check (logged-in users may report) and the report itself.
        server.route("/live/room/realRoomInfo", r -> {
            DataSet.Room room = data.room(r.param("rid", ""));
            if (room == null) {
                throw new LocalServer.Fail(1, "no such room");
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("room_id", room.roomId);
            bean.put("room_name", room.roomName);
            return bean;
        });
        server.route("/Room/Roomreport/validateUser", r -> {
            uid(data, r);
            return true;
        });
        server.route("/api/v1/reportRoom1", r -> {
            if (!r.body.contains("name=\"room_id\"") || r.body.contains("name=\"reason\"\r\nContent-Length: 0")) {
                throw new LocalServer.Fail(1, "incomplete report");
            }
            return "举报成功";
        });

        // A guest's local follows: the rooms of the given ids that exist.
        server.route("/Livenc/UserRelation/followListManageByRid", r -> {
            List<String> rids = new ArrayList<>();
            for (String rid : r.param("rids", "").split(",")) {
                if (!rid.isEmpty()) {
                    rids.add(rid);
                }
            }
            return remindRooms(data, rids);
        });
    }

    private static String uid(DataSet data, LocalServer.Request r) {
        return uidOf(data, r.param("token", ""));
    }

    private static String uidOf(DataSet data, String token) {
        DataSet.User user = data.user(token);
        if (user == null) {
            user = data.userByToken(token);
        }
        if (user == null) {
            throw new LocalServer.Fail(1, "not logged in");
        }
        return user.uid;
    }

    private static Map<String, Object> switchBean(String value) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("launch_remind", value);
        return bean;
    }

    private static List<Map<String, Object>> remindRooms(DataSet data, List<String> rids) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String rid : rids) {
            DataSet.Room room = data.room(rid);
            if (room == null) {
                continue;
            }
            DataSet.User anchor = data.user(room.anchorUid);
            DataSet.Category c = data.category(room.categoryId);
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("room_id", room.roomId);
            bean.put("owner_avatar_big", anchor == null ? "" : anchor.avatar);
            bean.put("owner", anchor == null ? "" : anchor.nickname);
            bean.put("remind_status", "1");
            bean.put("game_tag_name", c == null ? "" : c.name);
            bean.put("name", room.roomName);
            bean.put("fans", String.valueOf(data.followers(rid)));
            bean.put("nrt", room.nrt);
            bean.put("isVertical", room.vertical ? "1" : "0");
            bean.put("room_name", room.roomName);
            bean.put("nickname", anchor == null ? "" : anchor.nickname);
            bean.put("owner_uid", room.anchorUid);
            bean.put("cid2", room.categoryId);
            bean.put("cate2_name", c == null ? "" : c.name);
            bean.put("is_vertical", room.vertical ? 1 : 0);
            bean.put("show_status", room.live ? "1" : "2");
            bean.put("online_num", String.valueOf(room.online));
            out.add(bean);
        }
        return out;
    }

    static Map<String, Object> searchBean(DataSet data, DataSet.Room room) {
        DataSet.User anchor = data.user(room.anchorUid);
        DataSet.Category c = data.category(room.categoryId);
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("room_id", room.roomId);
        bean.put("nickname", anchor == null ? "" : anchor.nickname);
        bean.put("roomSrc", room.cover);
        bean.put("verticalSrc", room.cover);
        bean.put("cateName", c == null ? "" : c.name);
        bean.put("isLive", room.live ? 1 : 0);
        bean.put("isVertical", room.vertical ? 1 : 0);
        bean.put("follow", data.followers(room.roomId));
        bean.put("hn", String.valueOf(room.online));
        bean.put("nrt", room.nrt);
        return bean;
    }

    private static Map<String, Object> deadline(java.time.ZonedDateTime at, String text) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("deadline", String.valueOf(at.toEpochSecond()));
        bean.put("text", text);
        return bean;
    }

    private static Map<String, Object> remindBean(DataSet data, String rid) {
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("follow_cnt", String.valueOf(data.followers(rid)));
        bean.put("cf", java.util.Collections.singletonMap("cfer", String.valueOf(data.followers(rid)))); // the room's follower count
        bean.put("remind_tag", "room_" + rid);
        return bean;
    }

    /** The rooms under the top-level category with this short name (all rooms for an unknown one), most viewers first. */
    private static List<DataSet.Room> rankedRooms(DataSet data, String shortName) {
        String top = null;
        for (DataSet.Category c : data.categories) {
            if ("0".equals(c.parentId) && c.shortName.equals(shortName)) {
                top = c.id;
            }
        }
        List<DataSet.Room> out = new ArrayList<>();
        for (DataSet.Room room : data.rooms) {
            DataSet.Category c = data.category(room.categoryId);
            if (top == null || (c != null && top.equals(c.parentId))) {
                out.add(room);
            }
        }
        out.sort((a, b) -> Integer.compare(b.online, a.online));
        return out;
    }
}
