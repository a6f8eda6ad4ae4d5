package jalbera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.sdk.dot.Dot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.config.ServerSetting;
import app.context.AppConfig;
import app.dot.DotInterfaceImpl;
import appinit.PoiInitializer;
import localserver.LocalServer;

/** Live-room dots: the room's dot environment (as BaseLiveActivity sets it) posts each dot to the APM perform URL. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomDotTest {
    private LocalServer server;

    @After
    public void stop() {
        server.stop();
        System.clearProperty(ServerSetting.PROPERTY);
    }

    private void start() throws Exception {
        server = user.UserEnv.startServer();
        DYRouter.init(AppConfig.application);
    }

    private List<LocalServer.Request> await(String path, Runnable poke) throws InterruptedException {
        List<LocalServer.Request> got = server.received(path);
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            poke.run();
            Thread.sleep(100);
            got = server.received(path);
        }
        return got;
    }

    /** The dot init gives the point reporter its environment; a launcher dot goes to the counter when the flush timer fires. */
    @Test
    public void aLauncherDotIsPostedToTheCounterOnTheTimedFlush() throws Exception {
        start();
        new PoiInitializer().initialize(AppConfig.application);
        DotReporter.getInstance().reportNowExt("start_evoke|page_launcher", "{\"evoke_channel\":\"push\"}");

        List<LocalServer.Request> got = await("/deliver/fish2", () -> DotReporter.getInstance().flushTask.run());
        JSONObject dot = JSON.parseArray(got.get(0).form.get("multi"), JSONObject.class).get(0);
        assertEquals("start_evoke", dot.getString("ac"));
        assertEquals("push", JSON.parseObject(dot.getString("e")).getString("evoke_channel"));
    }

    @Test
    public void aRoomDotIsStampedAndPostedWithTheDeviceHeader() throws Exception {
        start();
        DotManager.getInstance().setPresenter(new DotInterfaceImpl(AppConfig.application));

        DotManager.getInstance().postDot(new Dot().setAc("player_first_frame").setRid("100").setE("{\"t\":\"35\"}"));

        List<LocalServer.Request> got = await("/deliver/perform", () -> { });
        assertEquals("2.0", got.get(0).form.get("v"));
        assertTrue(got.get(0).header("User-Device").length() > 0);
        JSONObject dot = JSON.parseArray(got.get(0).form.get("multi"), JSONObject.class).get(0);
        assertEquals("player_first_frame", dot.getString("ac"));
        assertEquals("100", dot.getString("rid"));
        assertEquals("android_ts", dot.getString("ct"));
        assertEquals("35", JSON.parseObject(dot.getString("e")).getString("t"));
        assertTrue(JSON.parseObject(dot.getString("e")).containsKey("avn"));
    }
}
