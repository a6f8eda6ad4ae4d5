package com.evmeto.module.user.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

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

    @Test
    public void genderChangeReachesTheServerAndLogoutEndsTheSession() throws Exception {
        env.loginAs("1001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyFragment tab = MyFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        UserEnv.tap(tab.getView().findViewById(R.id.layout_login_succ));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();

        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        UserEnv.waitFor(() -> "fish".contentEquals(((TextView) screen.findViewById(R.id.user_txt)).getText()));
        assertEquals("fish", ((TextView) screen.findViewById(R.id.user_txt)).getText().toString());

        UserEnv.tap(screen.findViewById(R.id.gender_btn));
        ShadowDialog.getLatestDialog().findViewById(R.id.girl_textview).performClick();
        UserEnv.waitFor(() -> "2".equals(env.users.users.get("1001").sex));
        assertEquals("2", env.users.users.get("1001").sex);
        UserEnv.waitFor(() -> "女".contentEquals(((TextView) screen.findViewById(R.id.gender_btn)).getText()));
        assertEquals("女", ((TextView) screen.findViewById(R.id.gender_btn)).getText().toString());

        String longToken = UserManager.getInstance().getUserInfo().longToken;
        UserEnv.tap(screen.findViewById(R.id.login_out_tv));
        UserEnv.waitFor(() -> !env.server.received("/app/logout").isEmpty());
        assertEquals(longToken, env.server.received("/app/logout").get(0).param("long_token"));
        assertFalse(UserManager.getInstance().getUserInfo().isLogin);
        assertTrue(screen.isFinishing());
    }
}
