package app.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evmeto.lib.elsatix.ElsaTixException;
import com.evmeto.lib.elsatix.encryption.ElsaTixEncryptionUtils;
import com.evmeto.lib.elsatix.log.StepLog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.config.ServerSetting;
import elsatix.ElsaTix;
import elsatix.LogHolder;
import elsatix.LogInfo;
import elsatix.LogInitCallback;
import localserver.CoreLibsRoutes;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = LocalServer.start(0);
        System.setProperty(ServerSetting.PROPERTY, server.url());
        LogHolder.setInfo(new LogInfo() {
            public String getName() { return "nick"; }
            public boolean isEnabled() { return true; }
            public List<String> getTags() { return Collections.emptyList(); }
        });
        LogUploadManager.instance = null;
        StepLog.logMessage("test", "a line for the file log");
    }

    @After
    public void stop() {
        System.clearProperty(ServerSetting.PROPERTY);
        server.stop();
    }

    private List<LocalServer.Request> await(String path, int count) throws InterruptedException {
        List<LocalServer.Request> got = server.received(path);
        for (int i = 0; i < 100 && got.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            got = server.received(path);
        }
        return got;
    }

    @Test
    public void feedbackUploadSendsTheZippedFileLogWithTheDeviceAndUser() throws Exception {
        LogUploadManager.getInstance().uploadLogs();

        List<LocalServer.Request> got = await("/api/log", 1);
        assertEquals(1, got.size());
        Map<String, String> fields = CoreLibsRoutes.logUploads.get(CoreLibsRoutes.logUploads.size() - 1);
        assertEquals(app.util.DeviceInfo.getDeviceId(), fields.get("deviceId")); // the file log as the app starts it
        assertEquals("nick", fields.get("userNickname"));
        assertEquals("YOUR_RELEASE_LOG_APP_KEY", fields.get("appKey"));
        assertTrue(got.get(0).body.contains("ElsaTix_"));
    }

    @Test
    public void autoUploadWaitsForTheResumeCountAndTheServersConsent() throws Exception {
        CoreLibsRoutes.allowAutoUpload = "0";
        for (int i = 0; i < 3; i++) {
            Robolectric.buildActivity(Activity.class).setup();
        }
        assertEquals(1, await("/japi/conf", 1).size());
        Thread.sleep(500);
        assertTrue(server.received("/api/log").isEmpty());
        CoreLibsRoutes.allowAutoUpload = "1";
    }

    @Test(expected = ElsaTixException.class)
    public void theFileLogRefusesToStartWithoutADeviceId() {
        ElsaTix.init(RuntimeEnvironment.getApplication(), new LogInitCallback() {
            public String getDid() { return ""; }
            public String getEncryptKey() { return "k"; }
            public long getFileLimit() { return 0; }
            public String getAppKey() { return "log-key"; }
            public ElsaTixEncryptionUtils.ServerType getServerType() { return ElsaTixEncryptionUtils.ServerType.SERVERTYPE_RELEASE; }
        });
    }
}
