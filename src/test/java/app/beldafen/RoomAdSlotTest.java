package app.beldafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.rush.R;
import com.evmeto.sdk.ad.douyu.room.view.AdBizSuptView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import ad3.ObtaNixCache;
import app.context.AppConfig;
import appinit.AdSdkInitializer;
import user.UserEnv;

/**
 * The live room's ad slot: the room's AdBannerView asks the ad server for the game slot of the room it shows and
 * fills its bottom AdBizSuptView (the room layouts' lp_view_ad_bizsupt) with the game promotion it gets; the
 * slot's rules: a game already installed is not promoted, and on mobile the promotion closes after 5 s.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomAdSlotTest {

    private UserEnv env;

    @After
    public void stop() {
        ObtaNixCache.getInstance().clear();
        env.stop();
    }

    private AdBizSuptView openRoomSlot() throws Exception {
        env = new UserEnv();
        new AdSdkInitializer().initialize(AppConfig.application);
        FragmentActivity room = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AdBannerView banner = new AdBannerView(room, AdBannerView.MODE_DEFAULT);
        AdBizSuptView slot = LayoutInflater.from(room).inflate(R.layout.lp_view_ad_bizsupt, null)
                .findViewById(R.id.ad_bizsupt_view);
        banner.setBottomAdView(slot);
        boolean[] loaded = new boolean[1];
        banner.setListener(ad -> loaded[0] = true);
        RoomInfoBean info = new RoomInfoBean();
        info.roomId = "1001";
        info.cid1 = "1";
        info.cid2 = "11";

        banner.requestAd(info);
        for (int i = 0; i < 200 && !loaded[0]; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(loaded[0]);
        return slot;
    }

    @Test
    public void theSlotShowsTheServersGameAdForFiveSeconds() throws Exception {
        AdBizSuptView slot = openRoomSlot();

        assertEquals(View.VISIBLE, slot.getVisibility());
        assertEquals("Play Example Game", slot.getTitleTextView().getText().toString());
        assertEquals("7113226", env.server.received("/japi/sign/app/getinfo").get(0).param("posid"));
        assertEquals("1001", env.server.received("/japi/sign/app/getinfo").get(0).param("roomid"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, slot.getVisibility());
    }

    @Test
    public void anInstalledGameIsNotPromoted() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);

        assertEquals(View.GONE, openRoomSlot().getVisibility());
    }
}
