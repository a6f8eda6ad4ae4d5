package app.push2;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.push.platform.getui.GetuiMessageHandleService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import app.config.ServerSetting;
import app.logupload.LogUploadManager;
import localserver.LocalServer;

/** A push that asks for the app's logs (its msg_type is the log product's id) uploads them to the server. */
@RunWith(RobolectricTestRunner.class)
public class PushLogTest {

    @Test
    public void aPushAskingForTheLogsUploadsThem() throws Exception {
        LocalServer server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        try {
            Application app = RuntimeEnvironment.getApplication();
            LogUploadManager.instance = null; // an earlier test's, on its server
            shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
            DYRouter.getInstance().navigation(IModulePushProvider.class).init(app);
            shadowOf(Looper.getMainLooper()).idle();
            new GetuiMessageHandleService().onReceiveMessageData(app,
                    new GTTransmitMessage("t1", "m1", "{\"msg_type\":\"10\",\"jump\":\"log\"}".getBytes(StandardCharsets.UTF_8)));
            for (int i = 0; i < 100 && server.received("/api/log").isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertFalse(server.received("/api/log").isEmpty());
        } finally {
            PushManager2.instance = null;
            System.clearProperty(ServerSetting.PROPERTY);
            server.stop();
        }
    }
}
