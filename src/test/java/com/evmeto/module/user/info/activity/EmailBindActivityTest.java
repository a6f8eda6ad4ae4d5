package com.evmeto.module.user.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.evmeto.module.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

import user.UserEnv;

/** Binding an e-mail from the profile screen: the code mailed by the stand-in binds the address. */
@RunWith(RobolectricTestRunner.class)
public class EmailBindActivityTest {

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
    public void theMailedCodeBindsTheAddress() throws Exception {
        env.loginAs("1001");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UserEnv.tap(profile.findViewById(R.id.bind_email_btn));
        Intent intent = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;

        EmailBindActivity bind = Robolectric.buildActivity(EmailBindActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.email_txt)).setText("fish@example.com");
        UserEnv.tap(bind.findViewById(R.id.code_text));
        UserEnv.waitFor(() -> env.users.smsCodes.containsKey("fish@example.com"));
        ((EditText) bind.findViewById(R.id.code_edittext)).setText(env.users.smsCodes.get("fish@example.com"));
        bind.findViewById(R.id.code_edittext).requestFocus(); // the field in use shows its clear button
        UserEnv.waitFor(() -> bind.findViewById(R.id.clear_code).getHeight() > 0);
        assertTrue(bind.findViewById(R.id.clear_code).getHeight() > 0);
        UserEnv.tap(bind.findViewById(R.id.validate_email_btn));
        UserEnv.waitFor(bind::isFinishing);
        assertTrue(bind.isFinishing());
        assertEquals("fish@example.com", env.users.users.get("1001").email);
    }

    @Test
    public void aMailSentAfterThePageClosedStartsNoCountdown() throws Exception {
        env.loginAs("1001");
        CountDownLatch pageClosed = new CountDownLatch(1);
        env.server.route("send_verify_email", r -> {
            pageClosed.await(); // the mail goes out only after the page is gone
            return "ok";
        });
        ActivityController<EmailBindActivity> page = Robolectric.buildActivity(EmailBindActivity.class).setup();
        EmailBindActivity bind = page.get();
        ((EditText) bind.findViewById(R.id.email_txt)).setText("fish@example.com");
        UserEnv.tap(bind.findViewById(R.id.code_text));
        page.pause().stop().destroy(); // e.g. the page is rotated away while the send is pending
        pageClosed.countDown();
        UserEnv.waitFor(() -> !env.server.received("send_verify_email").isEmpty());
        UserEnv.waitFor(() -> bind.countDownTimer != null);
        assertNull(bind.countDownTimer);
    }

    @Test
    public void theQqNumberIsSavedOnTheServer() throws Exception {
        env.loginAs("1001");
        UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UserEnv.tap(profile.findViewById(R.id.bind_qq_btn));
        Intent intent = Shadows.shadowOf(profile).getNextStartedActivityForResult().intent;

        QQBindActivity bind = Robolectric.buildActivity(QQBindActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.qq_txt)).setText("10001");
        UserEnv.tap(bind.findViewById(R.id.validate_qq_btn));
        UserEnv.waitFor(bind::isFinishing);
        assertEquals("10001", env.users.users.get("1001").qq);
    }
}
