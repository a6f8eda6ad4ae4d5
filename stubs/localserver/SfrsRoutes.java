package localserver;

import java.util.ArrayList;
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
            return remindRooms(data, rids.subList(Math.min(offset, rids.size()), Math.min(offset + limit, rids.size())));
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
        String token = r.param("token", "");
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
            bean.put("fans", "0");
            bean.put("nrt", "0");
            bean.put("isVertical", room.vertical ? "1" : "0");
            out.add(bean);
        }
        return out;
    }
}
