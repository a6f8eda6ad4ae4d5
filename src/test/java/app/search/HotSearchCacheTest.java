package app.search;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.config.ServerSetting;
import app.context.AppConfig;
import localserver.LocalServer;

/** The rotating search hint: today's hot words come from the server, rotate, and are cached for 30 minutes. */
@RunWith(RobolectricTestRunner.class)
public class HotSearchCacheTest {

    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = user.UserEnv.startServer();
        HotSearchCache.instance = null;
    }

    @After
    public void stop() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    @Test
    public void hotWordsRotateAndAreCached() throws Exception {
        // not getInstance(): a hint poller left running by an earlier MainActivity test takes words from that one
        HotSearchCache cache = new HotSearchCache();
        cache.refresh();
        for (int i = 0; i < 100 && cache.items == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertEquals("10", server.received("/video/search/getTodayTopData").get(0).param("limit"));
        // the live rooms by viewers: the first word is handed out at once, then they rotate and wrap
        assertEquals("Late game tactics", cache.nextItem());
        assertEquals("Night laps", cache.nextItem());
        for (int i = 3; i < server.data.liveRooms(null).size(); i++) {
            cache.nextItem();
        }
        assertEquals("Acoustic evening", cache.nextItem());

        // within 30 minutes a new process reads the stored words instead of asking again
        for (int i = 0; i < 100 && new store.ConfigStore(HotSearchCache.PREF_NAME).getLong(HotSearchCache.CACHE_TIME_KEY) <= 0; i++) {
            Thread.sleep(100);
        }
        HotSearchCache again = new HotSearchCache();
        again.refresh();
        assertEquals("Late game tactics", again.nextItem());
        assertEquals(1, server.received("/video/search/getTodayTopData").size());
    }
}
