package report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import localserver.LocalServer;

/** The report helper the room's report screen uses: the room's title, the reporter check and the report sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class ReportHelperTest {

    private LocalServer server;

    @Before
    public void start() throws Exception {
        user.UserEnv env = new user.UserEnv();
        server = env.server;
        user.UserEnv.startRouter();
        env.loginAs("1001");
    }

    @After
    public void stop() {
        user.UserEnv.stopServer(server);
    }

    /** The answer as the screen gets it: delivered on the main thread. */
    @SuppressWarnings("unchecked")
    private static <T> T get(rx.Observable<T> call) throws Exception {
        Object[] box = new Object[1];
        call.subscribe(v -> box[0] = v, e -> box[0] = e);
        for (int i = 0; i < 60 && box[0] == null; i++) {
            org.robolectric.shadows.ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return (T) box[0];
    }

    @Test
    public void reportOfARoomReachesTheServer() throws Exception {
        assertEquals("Night laps", ((com.evmeto.room.report.model.RoomTitleBean) get(ReportHelper.getRoomTitle("3002"))).room_name);
        assertEquals(Boolean.TRUE, get(ReportHelper.validateUser("1001_token", "android")));
        assertEquals("举报成功", get(ReportHelper.submitReport(Collections.emptyList(), "3002", "spam", "", "", "1", ReportConstants.FROM_LIVE)));
        String body = server.received("/api/v1/reportRoom1").get(0).body;
        assertTrue(body.contains("3002") && body.contains("spam") && body.contains("live"));
    }
}
