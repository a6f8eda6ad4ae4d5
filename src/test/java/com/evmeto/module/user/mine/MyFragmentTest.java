package com.evmeto.module.user.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.evmeto.module.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import user.UserEnv;

/** The "My" tab (MainActivity's tab 2): logged out it offers login, logged in it shows the server's profile. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {

    private UserEnv env;

    @Before
    public void start() throws Exception {
        env = new UserEnv();
    }

    @After
    public void stop() {
        env.stop();
    }

    private MyFragment show(FragmentActivity activity) throws Exception {
        MyFragment tab = MyFragment.newInstance();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        tab.setUserVisibleHint(true);
        return tab;
    }

    /** A finger down and up at the middle of the view, through the window as a touch arrives. */
    private static void touch(FragmentActivity activity, View view) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    @Test
    public void loggedOutTheLoginButtonOpensTheLoginScreenAndAfterTheLoginTheTabShowsTheUser() throws Exception {
        org.robolectric.android.controller.ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = host.get();
        MyFragment tab = show(activity);
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.layout_no_login).getVisibility());
        assertEquals(View.GONE, tab.getView().findViewById(R.id.layout_login_succ).getVisibility());

        touch(activity, tab.getView().findViewById(R.id.tv_login)); // its word lies over it: the finger still reaches it
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.evmeto.module.user.login.LoginActivity", next.getComponent().getClassName());

        // the login screen over the tab: the password the stand-in knows, then back to the tab
        host.pause().stop();
        com.evmeto.module.user.login.LoginActivity login =
                Robolectric.buildActivity(com.evmeto.module.user.login.LoginActivity.class, next).setup().get();
        ((android.widget.CheckBox) login.findViewById(R.id.cb_agreements)).setChecked(true);
        ((android.widget.EditText) login.findViewById(R.id.edit_phone)).setText("13800000001");
        ((android.widget.EditText) login.findViewById(R.id.edit_password)).setText("secret1");
        login.findViewById(R.id.tv_login).performClick();
        UserEnv.waitFor(login::isFinishing);
        host.restart().resume();
        TextView nickname = tab.getView().findViewById(R.id.tv_nickname);
        UserEnv.waitFor(() -> "fish".contentEquals(nickname.getText()));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.layout_login_succ).getVisibility());
        assertEquals("fish", nickname.getText().toString());
    }

    @Test
    public void loggedInShowsTheProfileTheServerReturns() throws Exception {
        env.loginAs("1001");
        env.users.users.get("1001").nickname = "fish2";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyFragment tab = show(activity);
        TextView nickname = tab.getView().findViewById(R.id.tv_nickname);
        UserEnv.waitFor(() -> "fish2".contentEquals(nickname.getText()));
        assertEquals("fish2", nickname.getText().toString());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.layout_login_succ).getVisibility());
        assertEquals("12", ((TextView) tab.getView().findViewById(R.id.tv_level)).getText().toString());
    }
}
