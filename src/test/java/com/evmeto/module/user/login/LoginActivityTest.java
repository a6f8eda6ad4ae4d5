package com.evmeto.module.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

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
import user.session.UserManager;

/** LoginActivity as the provider's openUserCenter opens it: password and SMS-code login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private UserEnv env;

    @Before
    public void start() throws Exception {
        env = new UserEnv();
    }

    @After
    public void stop() {
        env.stop();
    }

    private LoginActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().navigation(IModuleUserProvider.class).openUserCenter(from);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((android.widget.CheckBox) login.findViewById(R.id.cb_agreements)).setChecked(true);
        return login;
    }

    /** The login screen with user 1001's phone and right password sent. */
    private LoginActivity passwordLogin() {
        LoginActivity login = open();
        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_password, "secret1");
        login.findViewById(R.id.tv_login).performClick();
        return login;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void passwordLoginSavesTheSessionAndAWrongOneShowsTheServersMessage() throws Exception {
        LoginActivity login = open();
        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_password, "wrong-pass");
        login.findViewById(R.id.tv_login).performClick();
        UserEnv.waitFor(() -> "密码错误".equals(UserEnv.lastToast()));
        assertEquals("密码错误", UserEnv.lastToast());
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().getUserInfo().isLogin);

        type(login, R.id.edit_password, "secret1");
        login.findViewById(R.id.tv_login).performClick();
        UserEnv.waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(UserRoutes.md5("secret1"), env.server.received("/mgapi/member/passport/login").get(1).form.get("password"));
        assertTrue(UserManager.getInstance().getUserInfo().isLogin);
        assertEquals("fish", UserManager.getInstance().getUserInfo().nickname);
        assertTrue(DYRouter.getInstance().navigation(IModuleUserProvider.class).isVip());
    }

    @Test
    public void smsCodeLoginUsesTheCodeTheServerSent() throws Exception {
        LoginActivity login = open();
        login.switchToMsgLogin(null);
        type(login, R.id.edit_phone, "13800000001");
        login.findViewById(R.id.tv_get_code).performClick();
        UserEnv.waitFor(() -> env.users.smsCodes.containsKey("13800000001"));
        assertTrue(((TextView) login.findViewById(R.id.tv_get_code)).getText().toString().contains("("));

        type(login, R.id.edit_verify_code, env.users.smsCodes.get("13800000001"));
        login.findViewById(R.id.tv_login).performClick();
        UserEnv.waitFor(login::isFinishing);
        assertTrue(UserManager.getInstance().getUserInfo().isLogin);
        assertFalse(env.users.smsCodes.containsKey("13800000001"));
    }

    @Test
    public void theStartConfigTurnsTheCodeIntoAVoiceCall() throws Exception {
        com.evmeto.module.base.model.StartConfigBean config = new com.evmeto.module.base.model.StartConfigBean();
        config.captchaType = new com.evmeto.module.base.model.StartConfigBean.CaptchaType();
        config.captchaType.mainlandCaptchaType = "1";
        appconfig.StartConfigManager.getInstance().applyStartConfig(config);
        try {
            LoginActivity login = open();
            login.switchToMsgLogin(null);
            type(login, R.id.edit_phone, "13800000001");
            login.findViewById(R.id.tv_get_code).performClick();
            UserEnv.waitFor(() -> env.users.smsCodes.containsKey("13800000001"));
            org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
            UserEnv.waitFor(() -> ((TextView) login.findViewById(R.id.tv_get_code)).getText().toString().startsWith("拨号中"));
            assertTrue(((TextView) login.findViewById(R.id.tv_get_code)).getText().toString().startsWith("拨号中"));
        } finally {
            appconfig.StartConfigManager.getInstance().applyStartConfig(null);
        }
    }

    @Test
    public void weChatLoginSendsTheSdksAnswerToTheServer() throws Exception {
        android.content.pm.PackageInfo weChat = new android.content.pm.PackageInfo();
        weChat.packageName = "com.tencent.mm";
        Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        java.util.Map<String, String> account = new java.util.HashMap<>();
        account.put("access_token", "wx-at");
        account.put("openid", "wx-open");
        account.put("unionid", "wx-union");
        com.umeng.socialize.UMShareAPI.signedIn.put(com.umeng.socialize.bean.SHARE_MEDIA.WEIXIN, account);
        env.users.users.get("1001").unions.add("3:wx-union");
        try {
            LoginActivity login = open();
            UserEnv.tap(login.findViewById(R.id.wechat_login_btn));
            UserEnv.waitFor(login::isFinishing);
            assertEquals("wx-at", env.server.received("/app/unionLoginNew").get(0).form.get("access_token"));
            assertEquals("3", env.server.received("/app/unionLoginNew").get(0).form.get("provider"));
            assertEquals("fish", UserManager.getInstance().getUserInfo().nickname);
        } finally {
            com.umeng.socialize.UMShareAPI.signedIn.clear();
        }
    }

    @Test
    public void theChosenCountrysCodeComesBackToTheLoginScreen() throws Exception {
        LoginActivity login = open();
        login.findViewById(R.id.tv_country).performClick();
        Intent pick = Shadows.shadowOf(login).getNextStartedActivityForResult().intent;
        com.evmeto.module.user.country.CountryChooseActivity countries =
                Robolectric.buildActivity(com.evmeto.module.user.country.CountryChooseActivity.class, pick).setup().get();
        assertTrue(countries.groupNames.size() > 1);
        assertTrue(countries.mListView.getHeight() > 0); // the list beside the letter bar, not squeezed out by it
        com.evmeto.module.user.bean.CountryBean first = countries.countryGroups.get(0).get(0);
        countries.mListView.performItemClick(null, 1, 0);
        assertTrue(countries.isFinishing());
        Shadows.shadowOf(login).receiveResult(pick, Activity.RESULT_OK, Shadows.shadowOf(countries).getResultIntent());
        assertEquals(first.country, ((TextView) login.findViewById(R.id.tv_country)).getText().toString());
        assertTrue(((TextView) login.findViewById(R.id.tv_mobile_area_code)).getText().toString().contains(first.mobile_prefix));
    }

    @Test
    public void aRiskCheckAsksForTheSlideCaptchaAndLogsInWithItsAnswer() throws Exception {
        env.users.users.get("1001").needGeetest = true;
        LoginActivity login = passwordLogin();
        UserEnv.waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals(2, env.server.received("/mgapi/member/passport/login").size());
        assertEquals("ch1001_validate", env.server.received("/mgapi/member/passport/login").get(1).form.get("geetest_validate"));
        assertTrue(UserManager.getInstance().getUserInfo().isLogin);
    }

    @Test
    public void aLoginFromANewPlaceIsConfirmedWithAnSmsCode() throws Exception {
        env.users.users.get("1001").remoteLogin = true;
        LoginActivity login = passwordLogin();
        UserEnv.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.btn_get_auth_code) != null);
        android.app.Dialog check = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        check.findViewById(R.id.btn_get_auth_code).performClick();
        UserEnv.waitFor(() -> env.users.smsCodes.containsKey("13800000001"));
        ((EditText) check.findViewById(R.id.et_phone_verification)).setText(env.users.smsCodes.get("13800000001"));
        assertTrue(check.findViewById(R.id.tv_phone_verification_commit).getHeight() > 0);
        check.findViewById(R.id.tv_phone_verification_commit).performClick();
        UserEnv.waitFor(() -> UserManager.getInstance().getUserInfo().isLogin);
        assertTrue(UserManager.getInstance().getUserInfo().isLogin);
        assertFalse(env.users.users.get("1001").remoteLogin);
    }

    @Test
    public void theOtherWayFromANewPlaceIsTheSecurityQuestionAWrongAnswerBringsItBack() throws Exception {
        env.users.users.get("1001").remoteLogin = true;
        LoginActivity login = passwordLogin();
        UserEnv.waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_other_method) != null);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_other_method).performClick();
        UserEnv.waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("other") != null);
        android.view.View quiz = login.getSupportFragmentManager().findFragmentByTag("other").requireView();
        answer(quiz, 0);   // 北京: wrong, the question is asked again
        UserEnv.waitFor(() -> env.users.calls.stream().anyMatch(c -> c.startsWith("app/securityQuiz")));
        assertEquals("答案错误", UserEnv.lastToast());
        answer(quiz, 1);   // 上海
        UserEnv.waitFor(() -> UserManager.getInstance().getUserInfo().isLogin);
        assertTrue(UserManager.getInstance().getUserInfo().isLogin);
    }

    private static void answer(android.view.View quiz, int option) throws Exception {
        UserEnv.waitFor(() -> ((android.view.ViewGroup) quiz.findViewById(R.id.ll_question)).getChildCount() == 1);
        SafetyQuestionView question = (SafetyQuestionView) ((android.view.ViewGroup) quiz.findViewById(R.id.ll_question)).getChildAt(0);
        question.answerContainer.getChildAt(option).performClick();
        assertTrue(quiz.findViewById(R.id.btn_next).getHeight() > 1);
        quiz.findViewById(R.id.btn_next).performClick();
    }

    @Test
    public void aPictureCodeIsAskedForAndItsDigitsAreSentWithTheLogin() throws Exception {
        env.users.users.get("1001").numberCode = "4271";
        LoginActivity login = passwordLogin();
        UserEnv.waitFor(() -> login.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof user.offside.NumberVerifyDialog && f.getView() != null));
        android.view.View code = login.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof user.offside.NumberVerifyDialog).findFirst().get().requireView();
        int[] inputs = {R.id.et_number_verify_input1, R.id.et_number_verify_input2, R.id.et_number_verify_input3, R.id.et_number_verify_input4};
        for (int i = 0; i < 4; i++) ((EditText) code.findViewById(inputs[i])).setText("4271".substring(i, i + 1));
        assertTrue(code.findViewById(R.id.tv_number_verify_ok).getHeight() > 1);
        code.findViewById(R.id.tv_number_verify_ok).performClick();
        UserEnv.waitFor(login::isFinishing);
        assertTrue(UserManager.getInstance().getUserInfo().isLogin);
        assertEquals("4271", env.server.received("/mgapi/member/passport/login").get(1).form.get("code_data"));
    }

    @Test
    public void anAccountThatMustBindAPhoneIsSentToTheBindScreen() throws Exception {
        env.users.users.get("1001").forceBind = true;
        LoginActivity login = passwordLogin();
        UserEnv.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Intent bind = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals("com.evmeto.module.user.info.activity.ActivityBindMobilePhone", bind.getComponent().getClassName());
        assertFalse(UserManager.getInstance().getUserInfo().isLogin);

        // the bind screen: a new phone, its SMS code, and the account logs in with the phone bound
        com.evmeto.module.user.info.activity.ActivityBindMobilePhone screen =
                Robolectric.buildActivity(com.evmeto.module.user.info.activity.ActivityBindMobilePhone.class, bind).setup().get();
        ((EditText) screen.findViewById(R.id.edit_phone)).setText("13800000009");
        UserEnv.tap(screen.findViewById(R.id.btn_commmit));
        UserEnv.waitFor(() -> env.users.smsCodes.containsKey("13800000009"));
        com.evmeto.module.user.view.NewLoginCaptchaView2 captcha = screen.findViewById(R.id.NewLoginCaptchaView2);
        captcha.mCodeInput.setText(env.users.smsCodes.get("13800000009"));
        UserEnv.waitFor(screen::isFinishing);
        assertEquals("13800000009", env.users.users.get("1001").phone);
        assertFalse(env.users.users.get("1001").forceBind);
    }

    @Test
    public void theLoginChooserOpensTheLoginScreenAndCloses() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        LoginManager.newBuilder(from).setFac("room").start();
        LoginDialogActivity chooser = Robolectric.buildActivity(LoginDialogActivity.class, Shadows.shadowOf(from).getNextStartedActivity()).setup().get();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertTrue(chooser.loginDialog.getDialog().findViewById(R.id.douyu_login_btn).getHeight() > 1);
        chooser.loginDialog.getDialog().findViewById(R.id.douyu_login_btn).performClick();
        Intent next = Shadows.shadowOf(chooser).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("room", next.getStringExtra("fac"));
        assertTrue(chooser.isFinishing());
    }
}
