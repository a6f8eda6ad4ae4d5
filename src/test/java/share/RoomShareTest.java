package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.liveplayer.share.LPShare;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.sdk.share.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.config.ApiConfig;
import user.UserEnv;

/**
 * Sharing a room from the room: the share card is the server's template for the room's category, filled in with the
 * room and its anchor, and the room's share link goes to the platform picked in the dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserEnv.App.class)
public class RoomShareTest {

    private UserEnv env;

    @After
    public void stop() throws Exception {
        env.stop();
        java.lang.reflect.Field lastClick = app.util.ClickUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L); // the fast-click guard keeps this test's clock; later tests start their own
    }

    @Test
    public void sharingARoomToWeChatSendsItsCategorysCardAndTheRoomsLink() throws Exception {
        env = new UserEnv();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(room.getPackageManager()).installPackage(weChat);
        RoomInfoBean info = new RoomInfoBean();
        info.roomId = "3001";
        info.cid2 = "101";
        info.roomName = "Late game tactics";
        info.nickname = "StrategyStar";
        info.roomSrc = env.server.url() + "/cover/3001.png";

        LPShare share = new LPShare(room, LPShare.Mode.VERTICAL_FULL_NEW, info);
        UserEnv.waitFor(() -> share.cateContent.content != null);
        ShareAction.lastShared = null;
        share.showShareDialog();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, 400);
        list.getChildAt(0).performClick(); // 微信
        shadowOf(Looper.getMainLooper()).idle();

        ShareAction shared = ShareAction.lastShared;
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals("StrategyStar的Strategy直播间3001：Late game tactics ", shared.getMedia().getTitle());
        String url = ((UMWeb) shared.getMedia()).toUrl();
        assertTrue(url, url.startsWith(ApiConfig.WEB_URL + "/room/share/3001?"));
    }
}
