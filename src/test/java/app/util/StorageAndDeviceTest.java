package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.evmeto.lib.utils.DYDeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

import app.context.AppConfig;
import app.device.SecureControl;
import store.ConfigStore;

@RunWith(RobolectricTestRunner.class)
public class StorageAndDeviceTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppConfig.application = app;
    }

    @Test
    public void kvStoreWithoutMmkvNativeWritesTheNamedPreferencesFile() {
        KVStore.init(app);
        assertFalse(KVStore.isMmkvSupported());
        KVStore.create("player_cfg").encodeString("line", "hd");
        KVStore.create("player_cfg").putInt("rate", 3);

        assertEquals("hd", new ConfigStore("player_cfg").getString("line"));
        assertEquals(3, KVStore.create("player_cfg").getInt("rate", 0));
        assertEquals("", new ConfigStore().getString("line"));
    }

    @Test
    public void channelIdComesFromTheStoreElseTheDefault() {
        ChannelUtils.channelId = null;
        assertEquals("94", ChannelUtils.getChannelId());

        ChannelUtils.channelId = null;
        new ConfigStore(ChannelUtils.SP_NAME).putString(ChannelUtils.CHANNEL_ID_KEY, "90");
        assertTrue(ChannelUtils.isChannel90());
    }

    @Test
    public void deviceIdentifiersStayEmptyUntilPrivacyConsent() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        SecureControl.getInstance().disable();
        assertEquals("", DYDeviceUtils.getDeviceBrand());

        SecureControl.getInstance().enable();
        assertEquals("a1b2c3", DYDeviceUtils.getDeviceBrand());
        // The consent is kept for the next process.
        assertTrue(new SecureControl().isEnabled());
    }

    @Test
    public void shortAndReplacingToastsShowTheirTextInTheToastLayout() {
        ToastUtils.showShortToast("网络不给力");
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.Toast first = ShadowToast.getLatestToast();
        assertEquals("网络不给力", ((TextView) first.getView().findViewById(com.evmeto.lib.utils.R.id.toast_content)).getText().toString());

        ToastUtils.showReplacingToast("已关注", android.widget.Toast.LENGTH_SHORT, android.view.Gravity.CENTER);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已关注", ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.evmeto.lib.utils.R.id.toast_content)).getText().toString());
    }
}
