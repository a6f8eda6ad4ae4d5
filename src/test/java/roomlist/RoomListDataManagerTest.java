package roomlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.ServerSetting;
import app.context.AppConfig;
import localserver.LocalServer;
import store.ConfigStore;

/** Login sync: the rooms picked on first run are followed for the user, then forgotten locally. */
@RunWith(RobolectricTestRunner.class)
public class RoomListDataManagerTest {

    private LocalServer server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    @Test
    public void pickedRoomsAreFollowedThenCleared() throws Exception {
        server = user.UserEnv.startServer();
        ConfigStore store = new ConfigStore();
        store.putString(RoomConstants.ROOM_ID_KEY, "3002,3004");
        store.putString(RoomConstants.PUSH_STATUS_KEY, "1,1");

        RoomListDataManager.getInstance().syncRoomIds("3002,3004", "1,1", "1002", store);
        for (int i = 0; i < 100 && !store.getString(RoomConstants.ROOM_ID_KEY).isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("", store.getString(RoomConstants.ROOM_ID_KEY));
        assertEquals("", store.getString(RoomConstants.PUSH_STATUS_KEY));
        LocalServer.Request request = server.received("/livenc/user/followMany").get(0);
        assertEquals("1,1", request.param("sw"));
        assertTrue(server.data.followed("1002").containsAll(java.util.Arrays.asList("3002", "3004")));
    }
}
