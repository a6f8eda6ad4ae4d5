package localserver;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the home lists: the live tab's columns and recommend feed, room lists by
 * category, the category tree and its search, topic rooms, watch history, and the first-run
 * interest picker (recommended categories and anchors, follow many).
 */
public class ListsRoutes implements LocalServer.Routes {

    @Override
    public void register(final LocalServer server) {
        final DataSet data = server.data;

        // Live tab columns: one column per chosen second-level category, else one per first-level one.
        server.route("/mgapi/live/speedapp/tabCate", r -> {
            List<Map<String, Object>> columns = new ArrayList<>();
            List<String> cids = ids(r.param("cids"));
            if (cids.isEmpty()) {
                for (DataSet.Category c : data.children("0")) {
                    StringBuilder children = new StringBuilder();
                    for (DataSet.Category child : data.children(c.id)) {
                        children.append(children.length() == 0 ? "" : ",").append(child.id);
                    }
                    columns.add(column(c.id, c.name, "1", children.toString()));
                }
            } else {
                for (String id : cids) {
                    DataSet.Category c = data.category(id);
                    if (c != null) {
                        columns.add(column(c.id, c.name, "2", c.id));
                    }
                }
            }
            return columns;
        });

        // Recommend feed: a big cover card per live room of the chosen categories, paged by offset/limit.
        server.route("/mgapi/livenc/speedapp/homeCustomize", r -> {
            List<String> cids = ids(r.param("cids"));
            List<DataSet.Room> rooms = new ArrayList<>();
            for (DataSet.Room room : data.liveRooms(null)) {
                if (cids.isEmpty() || cids.contains(room.categoryId)) {
                    rooms.add(room);
                }
            }
            int offset = r.intParam("offset", 0);
            int limit = r.intParam("limit", 4);
            List<Map<String, Object>> items = new ArrayList<>();
            for (int i = offset; i < rooms.size() && i < offset + limit; i++) {
                DataSet.Room room = rooms.get(i);
                DataSet.User anchor = data.user(room.anchorUid);
                DataSet.Category c = data.category(room.categoryId);
                Map<String, Object> cover = new LinkedHashMap<>();
                cover.put("rid", room.roomId);
                cover.put("title", room.roomName);
                cover.put("nickname", anchor == null ? "" : anchor.nickname);
                cover.put("pic", room.cover);
                cover.put("avatar", anchor == null ? "" : anchor.avatar);
                cover.put("cate2Id", room.categoryId);
                cover.put("cate2Name", c == null ? "" : c.name);
                cover.put("isVertical", room.vertical ? "1" : "0");
                cover.put("nrt", room.nrt);
                cover.put("hn", String.valueOf(room.online));
                cover.put("followers", String.valueOf(data.followers(room.roomId)));
                cover.put("index", "n" + room.roomId); // the follower count's font (UtilRoutes)
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("type", "1");
                item.put("pos", String.valueOf(i + 1));
                item.put("data", JSON.toJSONString(cover));
                items.add(item);
                if (i < 2) {
                    items.add(smallCover(server, data, room, 3 - 2 * i)); // the first page's picture items (type 4): three pictures, then one
                }
            }
            Map<String, Object> block = offset == 0 ? secondCate(data) : null;
            if (block != null) {
                items.add(block); // the first page's category block (type 9)
            }
            return items;
        });

        // Room list of a category: gv2api/rkc/roomlist/{type}_{cateIds}/{offset}/{limit}/{client_sys}
        // (also the search page's category tabs, hence the search bean's fields).
        server.route("/gv2api/rkc/roomlist/*", r -> {
            String[] parts = r.path.substring(r.path.indexOf("roomlist/") + "roomlist/".length()).split("/");
            String cateId = parts[0].substring(parts[0].indexOf('_') + 1);
            int offset = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            int limit = parts.length > 2 ? Integer.parseInt(parts[2]) : 20;
            // A column of a first-level category names its second-level ids joined by commas.
            List<DataSet.Room> rooms = new ArrayList<>();
            for (String id : ids(cateId)) {
                rooms.addAll(data.liveRooms(id));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = offset; i < rooms.size() && i < offset + limit; i++) {
                Map<String, Object> m = SfrsRoutes.searchBean(data, rooms.get(i));
                m.putAll(roomInfo(data, rooms.get(i)));
                list.add(m);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("list", list);
            return bean;
        });

        // Nearby anchors: the live rooms of the asked category, each with a distance; a request
        // without a position gets none.
        server.route("/api/applivecompanion/getNearbyAnchorNew", r -> {
            if (r.param("latitude") == null || r.param("longitude") == null) {
                throw new LocalServer.Fail(1, "no location");
            }
            List<DataSet.Room> rooms = data.liveRooms(r.param("cate2_id"));
            int offset = r.intParam("offset", 0);
            int limit = r.intParam("limit", 20);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = offset; i < rooms.size() && i < offset + limit; i++) {
                Map<String, Object> m = roomInfo(data, rooms.get(i));
                m.put("distance", String.valueOf(i + 1) + "km");
                m.put("anchor_city", "");
                list.add(m);
            }
            return list;
        });

        // Third-level titles of a second-level category: the data set has no third level.
        server.route("/gv2api/rkc/getC3List/*", r -> new ArrayList<Object>());

        // Category tree for the category editor.
        server.route("/mgapi/live/newcate/getC1List", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (DataSet.Category c : data.children("0")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cate1_id", c.id);
                m.put("cate1_name", c.name);
                m.put("cate1_short_name", c.shortName);
                m.put("cate2_count", String.valueOf(data.children(c.id).size()));
                list.add(m);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("cate1_list", list);
            return bean;
        });
        server.route("/mgapi/live/newcate/getC2List", r -> {
            List<DataSet.Category> children = data.children(r.param("cid1", ""));
            int offset = r.intParam("offset", 0);
            int limit = r.intParam("limit", 200);
            return categoryList(children.subList(Math.min(offset, children.size()), Math.min(offset + limit, children.size())));
        });
        server.route("/live/cate/getLiveRecommendCate2", r -> categoryList(secondLevel(data)));
        server.route("/mgapi/live/speedapp/uvList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (DataSet.Category c : secondLevel(data)) {
                list.add(secondCategory(c));
            }
            return list;
        });

        // Category search: second-level categories whose name contains the keyword.
        server.route("/Live/Search/customCateSearch", r -> {
            String sk = r.param("sk", "").toLowerCase();
            List<Map<String, Object>> result = new ArrayList<>();
            for (DataSet.Category c : secondLevel(data)) {
                if (c.name.toLowerCase().contains(sk)) {
                    result.add(secondCategory(c));
                }
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("kw", r.param("sk", ""));
            bean.put("result", result);
            return bean;
        });

        // Topic rooms: the topic id names a category.
        server.route("/mgapi/live/speedapp/sptopic/roomlist", r -> {
            List<DataSet.Room> rooms = data.liveRooms(r.param("tid"));
            int offset = r.intParam("offset", 0);
            int limit = r.intParam("limit", 20);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = offset; i < rooms.size() && i < offset + limit; i++) {
                DataSet.Room room = rooms.get(i);
                DataSet.User anchor = data.user(room.anchorUid);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("rid", room.roomId);
                m.put("roomName", room.roomName);
                m.put("roomSrc", room.cover);
                m.put("nickname", anchor == null ? "" : anchor.nickname);
                m.put("isLive", room.live ? "1" : "0");
                m.put("hn", String.valueOf(room.online));
                m.put("isVertical", room.vertical ? "1" : "0");
                m.put("cate2Id", room.categoryId);
                list.add(m);
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("list", list);
            return bean;
        });

        // Watch history of a logged-in user, and its delete and clear.
        server.route("/history", r -> {
            DataSet.User user = data.userByToken(r.param("token"));
            if (user == null) {
                throw new LocalServer.Fail(1001, "not logged in");
            }
            List<String> ids = data.history.get(user.uid);
            return historyBeans(data, ids == null ? new ArrayList<String>() : new ArrayList<>(ids));
        });
        server.route("/Livenc/User/deleteViewHistory", r -> {
            DataSet.User user = data.userByToken(r.param("token"));
            if (user == null) {
                throw new LocalServer.Fail(1001, "not logged in");
            }
            List<String> ids = data.history.get(user.uid);
            if (ids != null) {
                ids.remove(r.param("room_id"));
            }
            return "";
        });
        server.route("/Livenc/User/clearViewHistory", r -> {
            DataSet.User user = data.userByToken(r.param("token"));
            if (user == null) {
                throw new LocalServer.Fail(1001, "not logged in");
            }
            data.history.remove(user.uid);
            return "";
        });
        // A guest's history: the rooms of the locally stored ids.
        server.route("/room_batch", r -> historyBeans(data, ids(r.param("ids"))));

        // First-run picker: second-level categories of the chosen first-level tags, anchors of the
        // chosen categories, and following their rooms.
        server.route("/mgapi/live/speedapp/recCateByImage", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String tag : ids(r.param("tags"))) {
                for (DataSet.Category c : data.children(tag)) {
                    list.add(secondCategory(c));
                }
            }
            return list;
        });
        server.route("/mgapi/live/speedapp/recAnchorByCid", r -> {
            List<String> cids = ids(r.param("cids"));
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (DataSet.Room room : data.rooms) {
                if (cids.contains(room.categoryId)) {
                    DataSet.User anchor = data.user(room.anchorUid);
                    DataSet.Category c = data.category(room.categoryId);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("rid", room.roomId);
                    m.put("uid", room.anchorUid);
                    m.put("nickname", anchor == null ? "" : anchor.nickname);
                    m.put("avatar", anchor == null ? "" : anchor.avatar);
                    m.put("cateName", c == null ? "" : c.name);
                    m.put("cate2Id", room.categoryId);
                    m.put("followers", data.followers(room.roomId));
                    rooms.add(m);
                }
            }
            Map<String, Object> bean = new LinkedHashMap<>();
            bean.put("index", "");
            bean.put("rooms", rooms);
            return bean;
        });
        server.route("/livenc/user/followMany", r -> {
            String token = r.param("token");
            DataSet.User user = data.userByToken(token);
            if (user == null) {
                user = data.user(token);
            }
            if (user == null) {
                throw new LocalServer.Fail(1001, "not logged in");
            }
            for (String rid : ids(r.param("rids"))) {
                data.follow(user.uid, rid);
            }
            return "";
        });
    }

    private static List<String> ids(String joined) {
        List<String> out = new ArrayList<>();
        if (joined != null) {
            for (String id : Arrays.asList(joined.split(","))) {
                if (!id.trim().isEmpty()) {
                    out.add(id.trim());
                }
            }
        }
        return out;
    }

    private static Map<String, Object> column(String id, String title, String cateType, String cate2Ids) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("title", title);
        m.put("isVertical", "0");
        m.put("cate_type", cateType);
        m.put("cate2_id", cate2Ids);
        return m;
    }

    private static List<DataSet.Category> secondLevel(DataSet data) {
        List<DataSet.Category> out = new ArrayList<>();
        for (DataSet.Category c : data.categories) {
            if (!"0".equals(c.parentId)) {
                out.add(c);
            }
        }
        return out;
    }

    private static Map<String, Object> secondCategory(DataSet.Category c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cate2_id", c.id);
        m.put("cate1_id", c.parentId);
        m.put("cate2_name", c.name);
        m.put("cate2_short_name", c.shortName);
        m.put("icon_url", c.icon);
        m.put("square_icon_url", c.icon);
        m.put("small_icon_url", c.icon);
        m.put("is_vertical", "0");
        return m;
    }

    private static Map<String, Object> categoryList(List<DataSet.Category> categories) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DataSet.Category c : categories) {
            list.add(secondCategory(c));
        }
        Map<String, Object> bean = new LinkedHashMap<>();
        bean.put("total", String.valueOf(list.size()));
        bean.put("cate2_list", list);
        return bean;
    }

    private static Map<String, Object> roomInfo(DataSet data, DataSet.Room room) {
        DataSet.User anchor = data.user(room.anchorUid);
        DataSet.Category c = data.category(room.categoryId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("room_id", room.roomId);
        m.put("room_name", room.roomName);
        m.put("room_src", room.cover);
        m.put("vertical_src", room.cover);
        m.put("nickname", anchor == null ? "" : anchor.nickname);
        m.put("cate_id", room.categoryId);
        m.put("cate2_name", c == null ? "" : c.name);
        m.put("hn", String.valueOf(room.online));
        m.put("online_num", String.valueOf(room.online));
        m.put("is_vertical", room.vertical ? "1" : "0");
        m.put("nrt", room.nrt);
        return m;
    }

    private static List<Map<String, Object>> historyBeans(DataSet data, List<String> ids) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : ids) {
            DataSet.Room room = data.room(id);
            if (room == null) {
                continue;
            }
            DataSet.User anchor = data.user(room.anchorUid);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("room_id", room.roomId);
            m.put("room_name", room.roomName);
            m.put("nickname", anchor == null ? "" : anchor.nickname);
            m.put("avatar", anchor == null ? "" : anchor.avatar);
            m.put("room_src", room.cover);
            m.put("vertical_src", room.cover);
            m.put("status", room.live ? "1" : "2");
            m.put("cate_id", room.categoryId);
            m.put("isVertical", room.vertical ? "1" : "0");
            m.put("lt", String.valueOf(System.currentTimeMillis() / 1000));
            list.add(m);
        }
        return list;
    }

    /** A category block: the first second-level category with four live rooms, those rooms in a grid (null: none). */
    private static Map<String, Object> secondCate(DataSet data) {
        for (DataSet.Category c : secondLevel(data)) {
            List<DataSet.Room> rooms = data.liveRooms(c.id);
            if (rooms.size() < 4) {
                continue;
            }
            List<Map<String, Object>> rec = new ArrayList<>();
            for (DataSet.Room room : rooms.subList(0, 4)) {
                DataSet.User anchor = data.user(room.anchorUid);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("rid", room.roomId);
                m.put("roomName", room.roomName);
                m.put("nickname", anchor == null ? "" : anchor.nickname);
                m.put("roomSrc", room.cover);
                m.put("isVertical", room.vertical ? "1" : "0");
                m.put("cate2Id", c.id);
                m.put("hn", String.valueOf(room.online));
                rec.add(m);
            }
            Map<String, Object> block = new LinkedHashMap<>();
            block.put("cate2Id", c.id);
            block.put("cate2Name", c.name);
            block.put("isVertical", "0");
            block.put("rec", rec);
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type", "9");
            item.put("data", JSON.toJSONString(block));
            return item;
        }
        return null;
    }

    /** A small-cover item with its pictures (tapping one opens the picture preview). */
    private static Map<String, Object> smallCover(LocalServer server, DataSet data, DataSet.Room room, int count) {
        DataSet.User anchor = data.user(room.anchorUid);
        Map<String, Object> cover = new LinkedHashMap<>();
        cover.put("rid", room.roomId);
        cover.put("nickname", anchor == null ? "" : anchor.nickname);
        cover.put("avatar", anchor == null ? "" : anchor.avatar);
        cover.put("desc", room.roomName);
        cover.put("cate2Id", room.categoryId);
        cover.put("isVertical", room.vertical ? "1" : "0");
        cover.put("nrt", room.nrt);
        cover.put("followers", String.valueOf(data.followers(room.roomId)));
        cover.put("src", server.url() + "/img/cover_" + room.roomId + ".png");
        List<String> pics = new ArrayList<>();
        for (int n = 1; n <= count; n++) {
            pics.add(server.url() + "/img/pic_" + room.roomId + "_" + n + ".png");
        }
        cover.put("pics", pics);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("type", "4");
        item.put("pos", "2");
        item.put("data", JSON.toJSONString(cover));
        return item;
    }
}
