package app.push2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.module.webview.H5WebActivity;
import com.evmeto.sdk.PushEmptyActivity;
import com.evmeto.push.platform.getui.GetuiMessageHandleService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import user.UserEnv;

/**
 * Push through the app's push provider: starting it registers with the push channel; once the app syncs the push state,
 * the channel's client id is uploaded to the server; a pushed room message is held until the home screen asks for it, and then opens the room; a clicked page message opens the web page.
 */
@RunWith(RobolectricTestRunner.class)
public class PushProviderTest {

    private UserEnv env;

    @After
    public void stop() {
        PushManager2.instance = null;
        env.stop();
    }

    @Test
    public void registrationSyncsWithTheServerAndAPushedRoomOpens() throws Exception {
        env = new UserEnv();
        // the phone-state permission the push channel needs (asked for at start)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        IModulePushProvider push = DYRouter.getInstance().navigation(IModulePushProvider.class);
        push.init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        push.syncPushState(); // as after a login
        for (int i = 0; i < 200 && env.server.received("/mgapi/pushnc/cid/upload").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(PushManager2.getInstance().token, env.server.received("/mgapi/pushnc/cid/upload").get(0).param("cid"));

        new GetuiMessageHandleService().onReceiveMessageData(RuntimeEnvironment.getApplication(),
                new GTTransmitMessage("t1", "m1", "{\"msg_type\":\"1\",\"jump\":\"3001\"}".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        push.openPushSettings(home);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(com.evmeto.liveplayer.activity.PlayerActivity.class.getName() + " 3001",
                started.getComponent().getClassName() + " " + started.getStringExtra("room_id"));
    }

    @Test
    public void aPushClickGoesThroughTheTrampolineWhichThenCloses() throws Exception {
        env = new UserEnv();
        IModulePushProvider push = DYRouter.getInstance().navigation(IModulePushProvider.class);
        push.init(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        String page = env.server.url() + "/h5/notice.html";
        Intent click = new Intent(RuntimeEnvironment.getApplication(), PushEmptyActivity.class)
                .putExtra("msgType", "3").putExtra("jump", page).putExtra("mid", "m2");
        PushEmptyActivity trampoline = Robolectric.buildActivity(PushEmptyActivity.class, click).create().get();
        assertTrue(trampoline.isFinishing());

        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        push.openPushSettings(home);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(H5WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(page, started.getStringExtra("url"));
    }

    @Test
    public void aLoggedInUsersPushClickIsReportedAsALoggedInOne() throws Exception {
        env = new UserEnv();
        env.loginAs("1001");
        new appinit.PoiInitializer().initialize(RuntimeEnvironment.getApplication());
        Intent click = new Intent(RuntimeEnvironment.getApplication(), PushEmptyActivity.class)
                .putExtra("msgType", "3").putExtra("jump", env.server.url() + "/h5/notice.html").putExtra("mid", "m3");
        Robolectric.buildActivity(PushEmptyActivity.class, click).create();
        String sent = "";
        for (int i = 0; i < 100 && !sent.contains("click_push_remind"); i++) {
            evbevex.DotManager.getInstance().normalSender.flushForced();
            Thread.sleep(50);
            sent = env.server.received("/deliver/fish2").toString();
        }
        assertTrue(sent, sent.contains("\\\"type\\\":\\\"2\\\"")); // type 2: a logged-in user
    }
}
