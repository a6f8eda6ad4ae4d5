package evbevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmeto.dot.sdk.Dot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.stats2.StatsInfoProvider;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class TagDotUploadTest {

    private LocalServer server;

    @After
    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void aFlushedDotIsPostedToTheCounterWithTheDeviceHeader() throws Exception {
        server = LocalServer.start(0);
        DotManager dots = DotManager.getInstance();
        dots.init("3.1.2", "1", new StatsInfoProvider() {
            public String getUid() { return "42"; }
            public String getAppKey() { return "device-token"; }
            public String getChannel() { return "wifi"; }
            public String getVersion() { return "dev-1"; }
            public long getTimestamp() { return 1700000000000L; }
            public String serialize(List<Dot> batch) { return com.alibaba.fastjson.JSON.toJSONString(batch); }
        });
        dots.notifyNormal(server.url() + "/deliver/fish2?");
        dots.postReportAndFlush("click_follow|page_home");

        List<LocalServer.Request> got = server.received("/deliver/fish2");
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(100);
            got = server.received("/deliver/fish2");
        }
        assertEquals(1, got.size());
        assertEquals("device-token", got.get(0).header("User-Device"));
        assertEquals("2.0", got.get(0).form.get("v"));
        String batch = got.get(0).form.get("multi");
        assertTrue(batch, batch.contains("click_follow") && batch.contains("page_home"));
    }
}
