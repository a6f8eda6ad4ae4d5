package com.evmeto.module.user.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import localserver.UserRoutes;
import user.UserEnv;

/** Binding a phone, as the provider's loginForResult opens it: slide captcha, SMS code, bind. */
@RunWith(RobolectricTestRunner.class)
public class MobileBindActivityTest {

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
    public void aUserWithoutAPhoneBindsTheOneTheCodeWasSentTo() throws Exception {
        UserRoutes.User wei = new UserRoutes.User();
        wei.uid = "2001";
        wei.nickname = "wei";
        wei.pwdMd5 = UserRoutes.md5("secret2");
        env.users.users.put(wei.uid, wei);
        env.loginAs("2001");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().navigation(IModuleUserProvider.class).loginForResult(from, 7);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivityForResult().intent;
        MobileBindActivity bind = Robolectric.buildActivity(MobileBindActivity.class, intent).setup().get();
        ((EditText) bind.findViewById(R.id.mobile_txt)).setText("13900000002");
        assertTrue(bind.findViewById(R.id.resend_btn).getHeight() > 0); // the send-code link inside it
        bind.findViewById(R.id.tv_get_code).performClick();
        UserEnv.waitFor(() -> "验证码发送成功".equals(UserEnv.lastToast()));

        ((EditText) bind.findViewById(R.id.verification_code_txt)).setText(env.users.smsCodes.get("13900000002"));
        bind.bindMobile(null);
        UserEnv.waitFor(bind::isFinishing);
        assertTrue(bind.isFinishing());
        assertEquals("13900000002", wei.phone);
        assertEquals("绑定手机号码成功", UserEnv.lastToast());
    }
}
