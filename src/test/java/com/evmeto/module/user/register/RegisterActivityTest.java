package com.evmeto.module.user.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.evmeto.module.user.R;
import com.evmeto.module.user.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import androidx.fragment.app.DialogFragment;

import localserver.LocalServer;
import localserver.UserRoutes;
import user.UserEnv;
import user.session.UserManager;

/** Registering from the login screen: the code the stand-in sent makes a new user, who is then logged in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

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
    public void aNewPhoneRegistersAndIsLoggedIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register).performClick();
        Intent intent = Shadows.shadowOf(login).getNextStartedActivity();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        ((CheckBox) register.findViewById(R.id.cb_agreements)).setChecked(true);
        assertTrue(register.findViewById(R.id.tv_country).getHeight() > 0);
        register.findViewById(R.id.tv_country).performClick();
        assertEquals(com.evmeto.module.user.country.CountryChooseActivity.class.getName(),
                Shadows.shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        ((EditText) register.findViewById(R.id.edit_phone)).setText("13700000007");
        register.findViewById(R.id.tv_get_code).performClick();
        UserEnv.waitFor(() -> env.users.smsCodes.containsKey("13700000007"));

        ((EditText) register.findViewById(R.id.edit_verify_code)).setText(env.users.smsCodes.get("13700000007"));
        ((EditText) register.findViewById(R.id.password_txt)).setText("newpass1");
        register.findViewById(R.id.btn_register).performClick();
        UserEnv.waitFor(register::isFinishing);
        assertTrue(register.isFinishing());
        UserRoutes.User created = env.users.byPhone("13700000007");
        assertEquals(UserRoutes.md5("newpass1"), created.pwdMd5);
        assertEquals(created.nickname, UserManager.getInstance().getUserInfo().nickname);
        assertTrue(UserManager.getInstance().getUserInfo().isLogin);
    }

    /** The stand-in asks to confirm a new phone first, as the passport server may; the confirmed ask sends the code. */
    private void confirmFirst() {
        env.server.route("app/registerCaptcha2", r -> {
            if (!"1".equals(r.form.get("confirm"))) {
                throw new LocalServer.Fail(RegisterActivity.ERROR_CODE_GEETEST, "该手机号尚未注册，是否注册？");
            }
            return "ok";
        });
    }

    private static DialogFragment askForCode(RegisterActivity register) throws Exception {
        ((CheckBox) register.findViewById(R.id.cb_agreements)).setChecked(true);
        ((EditText) register.findViewById(R.id.edit_phone)).setText("13700000007");
        register.findViewById(R.id.tv_get_code).performClick();
        UserEnv.waitFor(() -> register.getSupportFragmentManager().findFragmentByTag("confirm") != null);
        return (DialogFragment) register.getSupportFragmentManager().findFragmentByTag("confirm");
    }

    @Test
    public void confirmingTheServersPromptSendsTheCode() throws Exception {
        confirmFirst();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        DialogFragment confirm = askForCode(register);
        assertTrue(confirm.getDialog().isShowing());
        confirm.getDialog().findViewById(R.id.btn_confirm).performClick();
        UserEnv.waitFor(() -> env.server.received("app/registerCaptcha2").size() == 2);
        assertEquals("1", env.server.received("app/registerCaptcha2").get(1).form.get("confirm"));
    }

    @Test
    public void thePromptOpenWhenTheScreenTurnsIsAskedAgain() throws Exception {
        confirmFirst();
        ActivityController<RegisterActivity> page = Robolectric.buildActivity(RegisterActivity.class).setup();
        askForCode(page.get());
        page.recreate(); // the system makes the screen and its dialog again, e.g. on rotation
        UserEnv.waitFor(() -> page.get().getSupportFragmentManager().findFragmentByTag("confirm") == null);
        assertNull(page.get().getSupportFragmentManager().findFragmentByTag("confirm")); // its confirm action went with the old screen
        DialogFragment confirm = askForCode(page.get());
        assertTrue(confirm.getDialog().isShowing());
        confirm.getDialog().findViewById(R.id.btn_confirm).performClick();
        UserEnv.waitFor(() -> env.server.received("app/registerCaptcha2").size() == 3);
        assertEquals("1", env.server.received("app/registerCaptcha2").get(2).form.get("confirm"));
    }
}
