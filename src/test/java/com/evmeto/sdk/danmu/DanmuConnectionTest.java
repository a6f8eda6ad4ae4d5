package com.evmeto.sdk.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmeto.sdk.danmu.bean.DanmuServerInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.context.AppConfig;
import danmu.BaseDanmuClient;
import danmu.ConnectionChecker;
import localserver.DanmuServer;

/**
 * The danmu connection of a room: the connection manager logs in to the room's server through the
 * danmu library (its stand-in, to the danmu stand-in on loopback), sends chat messages, and follows
 * the server's login and error messages.
 */
@RunWith(RobolectricTestRunner.class)
public class DanmuConnectionTest {

    private DanmuServer server;
    private Session session;
    private user.UserEnv env;

    /** A room screen's danmu client: a visitor in room type 1. */
    static class Session extends BaseDanmuClient {
        public String getUid() { return ""; }
        public String getToken() { return ""; }
        public String getRoomId() { return "3003"; }
        public int getServerIndex() { return 0; }
        public int getType() { return 1; }
        public boolean isLoggedIn() { return ConnectionChecker.isConnected(); }
        public boolean isConnected() { return false; }
        public String getCurrentHost() { return ""; }
        public int getRetryCount() { return 0; }
        public boolean isReconnecting() { return false; }
        public String getDeviceId() { return ""; }
        public void reconnect() { }
        public String getServerAddress() { return ""; }
        public void setRoomId(String roomId) { }
    }

    @Before
    public void setUp() throws Exception {
        AppConfig.application = RuntimeEnvironment.getApplication();
        server = new DanmuServer();
        session = new Session();
        DanmuServerInfo info = new DanmuServerInfo();
        info.setIp(server.getHost());
        info.setPort(String.valueOf(server.getPort()));
        session.connect("3003", Collections.singletonList(info));
    }

    @After
    public void tearDown() {
        session.login("3003", true);
        server.stop();
        if (env != null) env.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void logsInToTheRoomAndSendsChat() throws Exception {
        waitFor(ConnectionChecker::isConnected);
        Map<String, String> login = server.lastOfType("loginreq");
        assertEquals("3003", login.get("roomid"));
        assertEquals("2", login.get("vsrctype"));
        assertTrue(ConnectionChecker.isConnected());

        session.sendDanmuMessage("hello room", 0, 0, 0L);
        waitFor(() -> server.lastOfType("chatmessage") != null);
        assertEquals("hello room", server.lastOfType("chatmessage").get("content"));
    }

    @Test
    public void bannedAccountStopsTheConnection() throws Exception {
        waitFor(ConnectionChecker::isConnected);
        server.push("3003", "type@=error/code@=59/msg@=banned/");
        waitFor(() -> ConnectionChecker.getState() == ConnectionChecker.STATE_BANNED); // the error state (16) is recorded just before it

        assertEquals(ConnectionChecker.STATE_BANNED, ConnectionChecker.getState());
    }

    @Test
    public void pageSendsChatThroughTheDanmuProviderAndLeavesTheRoom() throws Exception {
        env = new user.UserEnv();
        env.loginAs("1001"); // a user with a bound phone may chat
        jsbridge.BridgeCallback callback = new jsbridge.LoggingCallback("h5", "Room", "danmu", null);
        Map<String, Object> params = new java.util.HashMap<>();
        params.put("roomId", "3003");
        params.put("socketHosts", Collections.singletonList(Map.of("ip", server.getHost(), "port", String.valueOf(server.getPort()))));
        waitFor(ConnectionChecker::isConnected);
        session.login("3003", true); // the room screen's own connection is gone: the page connects
        waitFor(() -> !ConnectionChecker.isConnected());
        com.evmeto.module.bridge.Room.connectDanmuServer(AppConfig.application, params, callback);
        waitFor(ConnectionChecker::isConnected);
        assertTrue(ConnectionChecker.isConnected());

        com.evmeto.module.bridge.Room.sendCppMsg(AppConfig.application, Map.of("content", "from the page"), callback);
        waitFor(() -> server.lastOfType("chatmessage") != null);
        assertEquals("from the page", server.lastOfType("chatmessage").get("content"));

        com.evmeto.module.bridge.Room.disconnectDanmuServer(AppConfig.application, Map.of("roomId", "3003"), callback);
        waitFor(() -> !ConnectionChecker.isConnected());
        assertEquals(false, ConnectionChecker.isConnected());
        user.session.UserManager.instance = null; // the session goes
    }
}
