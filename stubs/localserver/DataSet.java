package localserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend stand-in's state: categories (two levels), users (some of them anchors), their rooms,
 * and per-user follow sets and watch history. Routes compute their answers from it and change it.
 */
public class DataSet {

    public static class Category {
        public String id;
        public String name;
        public String shortName;
        public String parentId;
        public String icon;

        Category(String id, String name, String shortName, String parentId) {
            this.id = id;
            this.name = name;
            this.shortName = shortName;
            this.parentId = parentId;
            this.icon = "";
        }
    }

    public static class User {
        public String uid;
        public String nickname;
        public String phone;
        public String password;
        public String email;
        public String avatar = "";
        public int level;
        public String token;

        User(String uid, String nickname, String phone, String password, int level) {
            this.uid = uid;
            this.nickname = nickname;
            this.phone = phone;
            this.password = password;
            this.level = level;
            this.email = "user" + uid + "@example.com";
            this.token = uid + "_token";
        }
    }

    public static class Room {
        public String roomId;
        public String roomName;
        public String anchorUid;
        public String categoryId;
        public int online;
        public boolean live;
        public boolean vertical;
        public String cover = "";
        /** A password room's password (null: none). */
        public String password;
        /** The room's type in lists and its info: "1" an audio room (it plays its audio stream), "0" a video room. */
        public String nrt = "0";

        Room(String roomId, String roomName, String anchorUid, String categoryId, int online, boolean live, boolean vertical) {
            this.roomId = roomId;
            this.roomName = roomName;
            this.anchorUid = anchorUid;
            this.categoryId = categoryId;
            this.online = online;
            this.live = live;
            this.vertical = vertical;
        }
    }

    public final List<Category> categories = new ArrayList<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final List<Room> rooms = new ArrayList<>();
    /** uid -> followed room ids. */
    public final Map<String, Set<String>> follows = Collections.synchronizedMap(new LinkedHashMap<String, Set<String>>());
    /** uid -> watched room ids, latest first. */
    public final Map<String, List<String>> history = Collections.synchronizedMap(new LinkedHashMap<String, List<String>>());
    /** The second-level category the home's channel window offers (null: no window). */
    public volatile String channelOffer;

    public DataSet() {
        categories.add(new Category("1", "Games", "games", "0"));
        categories.add(new Category("2", "Entertainment", "ent", "0"));
        categories.add(new Category("3", "Outdoors", "outdoor", "0"));
        categories.add(new Category("101", "Strategy", "strategy", "1"));
        categories.add(new Category("102", "Racing", "racing", "1"));
        categories.add(new Category("201", "Music", "music", "2"));
        categories.add(new Category("202", "Talk", "talk", "2"));
        categories.add(new Category("301", "Travel", "travel", "3"));

        addUser(new User("1001", "fish", "13800000001", "secret1", 12)); // UserRoutes' account 1001
        addUser(new User("1002", "bob", "13800000002", "secret2", 5));
        addUser(new User("2001", "StrategyStar", "13900000001", "anchor1", 30));
        addUser(new User("2002", "SpeedQueen", "13900000002", "anchor2", 25));
        addUser(new User("2003", "Singer", "13900000003", "anchor3", 40));
        addUser(new User("2004", "TalkHost", "13900000004", "anchor4", 18));
        addUser(new User("2005", "Wanderer", "13900000005", "anchor5", 9));
        addUser(new User("2006", "Reader", "13900000006", "anchor6", 7));
        addUser(new User("2007", "Chef", "13900000007", "anchor7", 6));
        addUser(new User("2008", "Quizzer", "13900000008", "anchor8", 5));
        addUser(new User("2009", "Critic", "13900000009", "anchor9", 4));
        addUser(new User("2010", "Poet", "13900000010", "anchor10", 3));

        rooms.add(new Room("3001", "Late game tactics", "2001", "101", 15200, true, false));
        rooms.add(new Room("3002", "Night laps", "2002", "102", 8800, true, false));
        rooms.add(new Room("3003", "Acoustic evening", "2003", "201", 23100, true, true));
        rooms.add(new Room("3004", "Open talk", "2004", "202", 4100, true, false));
        rooms.get(rooms.size() - 1).nrt = "1"; // an audio room
        rooms.add(new Room("3005", "Mountain trail", "2005", "301", 0, false, true));
        // Enough Talk rooms for a column page's first feed ad (it comes before the 6th room).
        rooms.add(new Room("3006", "Book club", "2006", "202", 3000, true, false));
        rooms.get(rooms.size() - 1).password = "1234";
        rooms.add(new Room("3007", "Kitchen hour", "2007", "202", 2500, true, false));
        rooms.add(new Room("3008", "Quiz show", "2008", "202", 2000, true, false));
        rooms.add(new Room("3009", "Film review", "2009", "202", 1500, true, false));
        rooms.add(new Room("3010", "Verse reading", "2010", "202", 1000, true, false));

        follow("1001", "3001");
        follow("1001", "3003");
    }

    private void addUser(User user) {
        users.put(user.uid, user);
    }

    public User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /** The user holding this token (tokens are "&lt;uid&gt;_token", or one given out at login), or null. */
    public User userByToken(String token) {
        if (token == null) {
            return null;
        }
        for (User u : users.values()) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        String uid = loginTokens == null ? null : loginTokens.apply(token);
        if (uid == null) {
            return null;
        }
        synchronized (users) {
            User user = users.get(uid);
            if (user == null) {
                user = new User(uid, "user" + uid, "", "", 1);
                addUser(user);
            }
            return user;
        }
    }

    /** The uid that a token given out at login names (set by UserRoutes), or null. */
    public java.util.function.Function<String, String> loginTokens;

    /** The user with this phone number, nickname or email, or null. */
    public User userByAccount(String account) {
        for (User u : users.values()) {
            if (u.phone.equals(account) || u.nickname.equals(account) || u.email.equals(account)) {
                return u;
            }
        }
        return null;
    }

    public Room room(String roomId) {
        for (Room r : rooms) {
            if (r.roomId.equals(roomId)) {
                return r;
            }
        }
        return null;
    }

    public Category category(String id) {
        for (Category c : categories) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    /** The second-level categories under a first-level one ("0": the first level itself). */
    public List<Category> children(String parentId) {
        List<Category> out = new ArrayList<>();
        for (Category c : categories) {
            if (c.parentId.equals(parentId)) {
                out.add(c);
            }
        }
        return out;
    }

    /** Live rooms of a category (first- or second-level), most watched first; null: all live rooms. */
    public List<Room> liveRooms(String categoryId) {
        List<Room> out = new ArrayList<>();
        for (Room r : rooms) {
            Category c = category(r.categoryId);
            boolean in = categoryId == null || r.categoryId.equals(categoryId)
                    || (c != null && c.parentId.equals(categoryId));
            if (r.live && in) {
                out.add(r);
            }
        }
        out.sort((a, b) -> Integer.compare(b.online, a.online));
        return out;
    }

    /** Rooms whose name, anchor nickname or room id contains the keyword (case-insensitive). */
    public List<Room> search(String keyword) {
        List<Room> out = new ArrayList<>();
        String k = keyword == null ? "" : keyword.toLowerCase();
        for (Room r : rooms) {
            User a = user(r.anchorUid);
            if (r.roomName.toLowerCase().contains(k) || r.roomId.contains(k)
                    || (a != null && a.nickname.toLowerCase().contains(k))) {
                out.add(r);
            }
        }
        return out;
    }

    public Set<String> followed(String uid) {
        synchronized (follows) {
            Set<String> set = follows.get(uid);
            if (set == null) {
                set = Collections.synchronizedSet(new LinkedHashSet<String>());
                follows.put(uid, set);
            }
            return set;
        }
    }

    /** How many users follow the room. */
    public int followers(String roomId) {
        int n = 0;
        synchronized (follows) {
            for (Set<String> rooms : follows.values()) {
                if (rooms.contains(roomId)) {
                    n++;
                }
            }
        }
        return n;
    }

    public boolean follow(String uid, String roomId) {
        return followed(uid).add(roomId);
    }

    public boolean unfollow(String uid, String roomId) {
        return followed(uid).remove(roomId);
    }

    public void recordView(String uid, String roomId) {
        synchronized (history) {
            List<String> list = history.get(uid);
            if (list == null) {
                list = new ArrayList<>();
                history.put(uid, list);
            }
            list.remove(roomId);
            list.add(0, roomId);
        }
    }
}
