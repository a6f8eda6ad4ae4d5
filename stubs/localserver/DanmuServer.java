// Stand-in for the danmu (chat) servers: a TCP server on loopback speaking the "key@=value/" messages that the
// JniDanmu stand-in carries (frames: client → int length + UTF-8 text; server → int server type, int length,
// UTF-8 text). loginreq → loginres (server types 1 and 100), the user known by the id its token names (userIds); a
// chatmessage → chatmsg to every client of that room, plus chatres to the sender; a user who must pass a check first
// gets chatres 391 and nothing is shown (mustVerify, cleared by the verify routes in DanmuRoutes). It records what it
// received and can push any message to a room.
package localserver;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class DanmuServer {

    public static final int ROOM_SERVER = 100;
    public static final int LOGIN_SERVER = 1;
    /** The longest chat line the server takes (chatres "len": the app limits its input to it). */
    public static final int MAX_CHAT_LENGTH = 50;

    private final ServerSocket serverSocket;
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    public final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    /** Users whose chat is held until they pass a check: user id → the check (1 slide, 2 security quiz, 3 text a code). */
    public final Map<String, String> mustVerify = new java.util.concurrent.ConcurrentHashMap<>();
    /** The texts the check's SMS number received (a test puts in what the phone's SMS app sends). */
    public final java.util.Set<String> texts = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** The user id a login token (loginreq ltkid) names, or null (set by RoomRoutes). */
    public volatile java.util.function.Function<String, String> userIds;
    /** What the room server sends a client after its login (room id, login message → message), or null. */
    public volatile java.util.function.BiFunction<String, Map<String, String>, String> afterLogin;

    private class Client {
        final Socket socket;
        final DataOutputStream out;
        volatile String roomId;
        volatile String uid = "";
        volatile String nickName = "";

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(int serverType, String text) {
            try {
                byte[] data = text.getBytes(StandardCharsets.UTF_8);
                out.writeInt(serverType);
                out.writeInt(data.length);
                out.write(data);
                out.flush();
            } catch (IOException e) {
                clients.remove(this);
            }
        }
    }

    public DanmuServer() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "danmu-server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String getHost() {
        return serverSocket.getInetAddress().getHostAddress();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        for (Client c : clients) {
            try {
                c.socket.close();
            } catch (IOException ignored) {
            }
        }
        clients.clear();
    }

    /** Sends a message from the room server to every client logged in to the room. */
    public void push(String roomId, String text) {
        for (Client c : clients) {
            if (roomId.equals(c.roomId)) {
                c.send(ROOM_SERVER, text);
            }
        }
    }

    /** The last received message of the given type, parsed, or null. */
    public Map<String, String> lastOfType(String type) {
        Map<String, String> found = null;
        synchronized (received) {
            for (String text : received) {
                Map<String, String> m = parse(text);
                if (type.equals(m.get("type"))) {
                    found = m;
                }
            }
        }
        return found;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                final Client c = new Client(serverSocket.accept());
                clients.add(c);
                Thread t = new Thread(() -> readLoop(c), "danmu-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void readLoop(Client c) {
        try {
            DataInputStream in = new DataInputStream(c.socket.getInputStream());
            while (true) {
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                String text = new String(data, StandardCharsets.UTF_8);
                received.add(text);
                handle(c, parse(text));
            }
        } catch (IOException e) {
            clients.remove(c);
        }
    }

    private void handle(Client c, Map<String, String> msg) {
        String type = msg.get("type");
        if ("loginreq".equals(type)) {
            c.roomId = msg.get("roomid");
            String user = msg.get("username");
            String uid = userIds == null ? null : userIds.apply(msg.get("ltkid"));
            c.uid = uid == null ? "0" : uid;
            c.nickName = user == null || user.isEmpty() ? "visitor" + getPort() : user;
            String res = "type@=loginres/userid@=" + c.uid + "/username@=" + escape(c.nickName)
                    + "/roomgroup@=1/pg@=1/is_illegal@=0/now@=" + System.currentTimeMillis() / 1000 + "/";
            c.send(LOGIN_SERVER, res);
            c.send(ROOM_SERVER, res);
            String after = afterLogin == null ? null : afterLogin.apply(c.roomId, msg);
            if (after != null) {
                c.send(ROOM_SERVER, after);
            }
        } else if ("chatmessage".equals(type) && mustVerify.containsKey(c.uid)) {
            c.send(ROOM_SERVER, "type@=chatres/res@=391/cd@=0/len@=" + MAX_CHAT_LENGTH + "/txt@=" + escape(String.valueOf(msg.get("content")))
                    + "/nn@=" + escape(c.nickName) + "/");
        } else if ("chatmessage".equals(type) && c.roomId != null) {
            String content = msg.get("content") == null ? "" : msg.get("content");
            String col = msg.get("col") == null ? "0" : msg.get("col");
            push(c.roomId, "type@=chatmsg/rid@=" + c.roomId + "/uid@=" + c.uid + "/nn@=" + escape(c.nickName)
                    + "/txt@=" + escape(content) + "/cid@=" + System.nanoTime() + "/level@=1/col@=" + col
                    + "/ic@=/");
            c.send(ROOM_SERVER, "type@=chatres/res@=0/cd@=0/len@=" + MAX_CHAT_LENGTH + "/txt@=" + escape(content)
                    + "/nn@=" + escape(c.nickName) + "/");
        }
    }

    static String escape(String s) {
        return s.replace("@", "@A").replace("/", "@S");
    }

    static String unescape(String s) {
        return s.replace("@S", "/").replace("@A", "@");
    }

    /** Parses one flat "key@=value/" message. */
    public static Map<String, String> parse(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("/")) {
            int i = pair.indexOf("@=");
            if (i > 0) {
                map.put(unescape(pair.substring(0, i)), unescape(pair.substring(i + 2)));
            }
        }
        return map;
    }
}
