package com.evmeto.module.user.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.user.R;
import com.evmeto.module.user.mine.MyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import user.UserEnv;
import user.session.UserManager;

/** The profile screen, opened from the My tab's header: shows the user, changes the gender, logs out. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    private UserEnv env;

    @Before
    public void start() throws Exception {
        env = new UserEnv();
    }

    @After
    public void stop() {
        env.stop();
    }

    private MyFragment tab;
    private org.robolectric.android.controller.ActivityController<FragmentActivity> tabHost;

    private UserInfoActivity open() {
        env.loginAs("1001");
        tabHost = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = tabHost.get();
        tab = MyFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        UserEnv.tap(tab.getView().findViewById(R.id.layout_login_succ));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        tabHost.pause().stop();
        return Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
    }

    @Test
    public void genderChangeReachesTheServerAndLogoutEndsTheSession() throws Exception {
        UserInfoActivity screen = open();
        UserEnv.waitFor(() -> "fish".contentEquals(((TextView) screen.findViewById(R.id.user_txt)).getText()));
        assertEquals("fish", ((TextView) screen.findViewById(R.id.user_txt)).getText().toString());

        UserEnv.tap(screen.findViewById(R.id.gender_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.girl_textview).performClick();
        UserEnv.waitFor(() -> "2".equals(env.users.users.get("1001").sex));
        assertEquals("2", env.users.users.get("1001").sex);
        UserEnv.waitFor(() -> "女".contentEquals(((TextView) screen.findViewById(R.id.gender_btn)).getText()));
        assertEquals("女", ((TextView) screen.findViewById(R.id.gender_btn)).getText().toString());

        String longToken = UserManager.getInstance().getUserInfo().longToken;
        assertTrue(screen.findViewById(R.id.login_out_tv).getHeight() > 0);
        UserEnv.tap(screen.findViewById(R.id.login_out_tv));
        UserEnv.waitFor(() -> !env.server.received("/app/logout").isEmpty());
        assertEquals(longToken, env.server.received("/app/logout").get(0).param("long_token"));
        assertFalse(UserManager.getInstance().getUserInfo().isLogin);
        assertTrue(screen.isFinishing());
        // back on the Me tab: the guest's buttons, and the balances went with the user's part
        tabHost.restart().resume();
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.layout_no_login).getVisibility());
        assertFalse(tab.getView().findViewById(R.id.tv_yuwan).isShown());
        assertFalse(tab.getView().findViewById(R.id.tv_yuchi).isShown());
    }

    @Test
    public void aSavedAvatarUrlBecomesTheUsersAvatarAndLeavesTheIdentityStatus() throws Exception {
        env.loginAs("1001");
        String url = "https://img.example/avatar/1001.png";
        DYRouter.getInstance().navigation(IModuleUserProvider.class).saveUserIcon(url);
        UserManager.instance = null; // read back from the store, as the next start does
        assertEquals(url, UserManager.getInstance().getUserInfo().avatar_big);
        assertEquals("0", UserManager.getInstance().getUserInfo().identStatus);
    }

    /** The system's media store as from API 30 (Robolectric has none): a new image row, but never its _data column. */
    public static class MediaStoreOf30 extends android.content.ContentProvider {
        public boolean onCreate() { return true; }
        public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(android.net.Uri u) { return "image/jpeg"; }
        public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
        public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) {
            if (v.containsKey(android.provider.MediaStore.MediaColumns.DATA)) throw new IllegalArgumentException("Mutation of _data is not allowed.");
            return android.content.ContentUris.withAppendedId(u, 1);
        }
    }

    /** The system's permission screen answers what the app asked for. */
    private static void answer(String[] asked, boolean grant) {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        com.evmeto.lib.permission.PermissionActivity system = Robolectric.buildActivity(com.evmeto.lib.permission.PermissionActivity.class, started).setup().get();
        assertEquals(java.util.Arrays.asList(asked), java.util.Arrays.asList(Shadows.shadowOf(system).getLastRequestedPermission().requestedPermissions));
        if (grant) Shadows.shadowOf(app).grantPermissions(asked);
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED : android.content.pm.PackageManager.PERMISSION_DENIED);
        system.onRequestPermissionsResult(1, asked, results);
        org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    @Test
    public void takingAnAvatarPhotoAsksForTheCameraAndStorageThenOpensTheCamera() throws Exception {
        Robolectric.setupContentProvider(MediaStoreOf30.class, "media");
        UserInfoActivity screen = open();
        String camera = android.Manifest.permission.CAMERA;
        assertTrue(screen.findViewById(R.id.modify_avatar_layout).getHeight() > 0);
        UserEnv.tap(screen.findViewById(R.id.modify_avatar_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.capture_txt).performClick();
        answer(new String[]{camera}, false);
        // refused once: the next tap shows the app's tip to allow it in the system settings
        UserEnv.tap(screen.findViewById(R.id.modify_avatar_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.capture_txt).performClick();
        assertEquals("拍摄用户头像需要相机权限，请在系统设置中开启",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).getText().toString());

        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(camera);
        UserEnv.tap(screen.findViewById(R.id.modify_avatar_layout));
        ShadowDialog.getLatestDialog().findViewById(R.id.capture_txt).performClick();
        answer(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, true);
        Intent capture = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals("content://media/external/images/media/1", capture.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT).toString());
    }
}
