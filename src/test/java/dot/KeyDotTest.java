package dot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.sdk.dot2.Dot;
import com.evmeto.sdk.dot2.DotExt;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import app.dot.cache.DotCacheRule;
import localserver.CoreLibsRoutes;
import localserver.LocalServer;
import okhttp3.OkHttpClient;

@RunWith(RobolectricTestRunner.class)
public class KeyDotTest {

    private LocalServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void aTrackedDotIsBatchedAndPostedWithItsSessionAndRoom() throws Exception {
        server = LocalServer.start(0);
        // The collector's list is shared by every server of this JVM: earlier tests' apps post dots too.
        CoreLibsRoutes.keyDotBatches.clear();
        final String url = server.url();
        Application app = RuntimeEnvironment.getApplication();
        DotManager.sDotManager = null;
        DotManager.setEnabled(true); // other tests turn the dot SDK off for their screens
        DotManager.init(app, new DotConfig() {
            public String getDotUrl() { return url + "/black/list"; }
            public String getDeviceId() { return "did-1"; }
            public long getServerTimeMillis() { return 1700000000000L; }
            public String getVersionTag() { return "v3.1.2"; }
            public String getUserId() { return "42"; }
            public List<DotCacheRule> getCacheRules() { return Collections.emptyList(); }
            public String getServerUrl() { return url + "/fish3/app"; }
            public OkHttpClient getOkHttpClient() { return null; }
            public void log(String tag, String message) { }
            public Dot processDot(Dot dot) { return dot; }
        });

        DotManager.getInstance().trackEvent("click_follow.1.2", DotExt.obtain().set_room_id("100"));
        DotManager.getInstance().trackEvent("bad-key");
        DotManager.getInstance().notifyForeground();

        for (int i = 0; i < 100 && CoreLibsRoutes.keyDotBatches.isEmpty(); i++) {
            Thread.sleep(100);
        }
        List<JSONObject> dots = JSON.parseArray(CoreLibsRoutes.keyDotBatches.get(0), JSONObject.class);
        assertEquals(1, dots.size());
        assertEquals("click_follow", dots.get(0).getString("ac"));
        assertEquals("100", dots.get(0).getString("r"));
        assertEquals("did-1", dots.get(0).getString("d"));
        assertTrue(dots.get(0).getString("sid").length() > 0);
        assertEquals("1.5", server.received("/fish3/app").get(0).form.get("v"));
    }
}
