package com.evmeto.module.user.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evmeto.module.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import app.user.bindphone.BindPhoneFlowPresenter;
import user.UserEnv;

/** Change phone from the profile screen: the old phone's SMS code, then the new phone and its code. */
@RunWith(RobolectricTestRunner.class)
public class ChangeMobileActivityTest {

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
    public void theOldPhonesCodeLetsANewPhoneBeBound() throws Exception {
        env.loginAs("1001");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UserEnv.tap(info.findViewById(R.id.mobile_txt));
        Intent intent = Shadows.shadowOf(info).getNextStartedActivity();
        ChangeMobileActivity screen = Robolectric.buildActivity(ChangeMobileActivity.class, intent).setup().get();
        BindPhoneFlowPresenter flow = screen.getPresenter();
        UserEnv.waitFor(() -> flow.bizId != null);
        assertTrue(flow.entryStep.requireView().findViewById(R.id.btn_change).getHeight() > 1);
        UserEnv.tap(flow.entryStep.requireView().findViewById(R.id.btn_change));
        UserEnv.waitFor(() -> flow.verifyStep != null && flow.verifyStep.getView() != null);

        View old = flow.verifyStep.requireView();
        UserEnv.tap(old.findViewById(R.id.tv_get_code));
        UserEnv.waitFor(() -> env.users.smsCodes.containsKey("13800000001"));
        ((EditText) old.findViewById(R.id.edit_verify_code)).setText(env.users.smsCodes.get("13800000001"));
        assertTrue(old.findViewById(R.id.btn_next).getHeight() > 1);
        UserEnv.tap(old.findViewById(R.id.btn_next));
        UserEnv.waitFor(() -> flow.introStep != null && flow.introStep.getView() != null);

        View fresh = flow.introStep.requireView();
        ((EditText) fresh.findViewById(R.id.edit_phone)).setText("13800000007");
        UserEnv.tap(fresh.findViewById(R.id.tv_get_code));
        UserEnv.waitFor(() -> env.users.smsCodes.containsKey("13800000007"));
        ((EditText) fresh.findViewById(R.id.edit_verify_code)).setText(env.users.smsCodes.get("13800000007"));
        assertTrue(fresh.findViewById(R.id.btn_verify).getHeight() > 1);
        UserEnv.tap(fresh.findViewById(R.id.btn_verify));
        UserEnv.waitFor(() -> "13800000007".equals(env.users.users.get("1001").phone));
        assertEquals("13800000007", env.users.users.get("1001").phone);
        assertTrue(env.server.received("/Livenc/phone/modifyPhone").get(0).form.get("area_code").endsWith("86"));
    }
}
