package share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmeto.module.webview.ShareWebWindow;
import com.evmeto.sdk.share.R;
import com.evmeto.sdk.share.model.DYShareType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.context.AppConfig;
import listener.ShareCallback;

/**
 * Sharing a web page: the share dialog lists the platforms, picking one hands the page to the share SDK, and the
 * result comes back to the page's callback. The app's share init sets the SDK up with the app's file provider, and
 * login offers a platform only when its app is installed (the keys come from the hidden-keys stand-in: not checked).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareControllerTest {

    private final List<String> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        AppConfig.application = RuntimeEnvironment.getApplication();
        ShareAction.lastShared = null;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ShareWebWindow pageWindow() {
        ShareWebWindow window = new ShareWebWindow(activity, new ShareCallback() {
            @Override
            public void onSuccess(DYShareType shareType) {
                results.add("success " + shareType);
            }

            @Override
            public void onFailed(DYShareType shareType, String errMsg) {
                results.add("failed " + shareType);
            }
        });
        window.setShareInfo("Page title", "Page text", "http://127.0.0.1/cover.png", "http://127.0.0.1/h5/page");
        return window;
    }

    @Test
    public void pickingWeChatInTheDialogSharesThePageToWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);

        pageWindow().showWithPlatforms(new String[]{ShareWebWindow.PLATFORM_WEIXIN, ShareWebWindow.PLATFORM_QQ});
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rv);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 1080, 400);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShareAction shared = ShareAction.lastShared;
        assertEquals(SHARE_MEDIA.WEIXIN, shared.getPlatform());
        assertEquals("http://127.0.0.1/h5/page", ((UMWeb) shared.getMedia()).toUrl());
        assertEquals("Page title", shared.getMedia().getTitle());
        assertEquals("[success DY_WEIXIN]", results.toString());
    }

    @Test
    public void dismissClosesTheShareDialog() {
        ShareWebWindow window = pageWindow();
        window.showWithPlatforms(new String[]{ShareWebWindow.PLATFORM_WEIXIN});
        window.dismiss();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPlatformWhoseAppIsMissingIsNotSharedAndTheUserIsTold() {
        pageWindow().shareTo(DYShareType.DY_QQ);
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShareAction.lastShared);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.evmeto.lib.utils.R.id.toast_content);
        assertEquals(activity.getString(R.string.sharesdk_no_qq), toast.getText().toString());
        assertEquals("[]", results.toString());
    }

    @Test
    public void theShareInitUsesTheAppsFileProviderAndLoginChecksTheInstalledApps() throws Exception {
        com.umeng.socialize.PlatformConfig.values.clear();
        new appinit.ShareSdkInitializer().initialize(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 200 && !com.umeng.socialize.PlatformConfig.values.containsKey("sina.provider"); i++) {
            Thread.sleep(10); // the init runs on an IO thread
        }
        assertEquals("umeng " + com.umeng.analytics.MobclickAgent.PageMode.LEGACY_AUTO,
                com.umeng.commonsdk.UMConfigure.channel + " " + com.umeng.analytics.MobclickAgent.pageMode);
        String provider = app.util2.AppConfig.PROVIDER_AUTHORITY;
        assertEquals(provider + " " + provider + " " + provider, com.umeng.socialize.PlatformConfig.values.get("weixin.provider")
                + " " + com.umeng.socialize.PlatformConfig.values.get("qq.provider") + " " + com.umeng.socialize.PlatformConfig.values.get("sina.provider"));
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        assertEquals("true false", shareutil.ShareUtils.isLoginAvailable(activity, SHARE_MEDIA.WEIXIN_CIRCLE)
                + " " + shareutil.ShareUtils.isLoginAvailable(activity, SHARE_MEDIA.SINA));
    }

    @Test
    public void aRoomWithoutCoversOrAvatarIsSharedWithoutACover() {
        com.evmeto.module.liveplayer.model.bean.RoomInfoBean room = new com.evmeto.module.liveplayer.model.bean.RoomInfoBean();
        room.isVertical = "1";
        room.roomSrc = "";
        room.verticalSrc = "";
        assertEquals("", app.share.ShareUrls.getShareCoverUrl(room));
    }
}
