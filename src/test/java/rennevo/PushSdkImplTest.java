package rennevo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evmeto.push.platform.getui.GetuiMessageHandleService;
import com.evmeto.push.utils.Platform;
import com.evmeto.sdk.push.RenneVoSdkMsg;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.context.AppConfig;

/**
 * Push: starting the SDK registers with the push channel, whose client id comes back as the token, and a pushed
 * message reaches the app; a message without its type or target is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class PushSdkImplTest {

    @Test
    public void registeringGivesATokenAndAPushedMessageReachesTheApp() {
        AppConfig.application = RuntimeEnvironment.getApplication();
        final List<String> got = new ArrayList<>();
        new PushSdkImpl(false).init(AppConfig.application, false, new PushListener() {
            @Override
            public void onToken(String token, Platform platform) {
                got.add("token " + platform + " " + !token.isEmpty());
            }

            @Override
            public void onMessage(Context context, RenneVoSdkMsg message) {
                got.add("message " + message.getMsgType() + " " + message.getJump());
            }

            @Override
            public boolean isTagAllowed(String tag) {
                return true;
            }

            @Override
            public void onServiceState(boolean started, Platform platform) {
            }

            @Override
            public boolean requestPermission(Context context) {
                return true;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        GetuiMessageHandleService service = new GetuiMessageHandleService();
        service.onReceiveMessageData(AppConfig.application, new GTTransmitMessage("t1", "m1",
                "{\"msg_type\":\"1\",\"jump\":\"1001\"}".getBytes(StandardCharsets.UTF_8)));
        service.onReceiveMessageData(AppConfig.application, new GTTransmitMessage("t2", "m2",
                "{\"msg_type\":\"1\"}".getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[token GETUI true, message 1 1001]", got.toString());
    }
}
