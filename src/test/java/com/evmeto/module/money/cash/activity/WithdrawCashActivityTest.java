package com.evmeto.module.money.cash.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleMoneyProvider;
import com.evmeto.module.money.cash.fragment.CashBalanceFragment;
import com.evmeto.module.money.cash.fragment.VerifyPhoneFragment;
import com.evmeto.module.user.cert.activity.StartZmCertActivity;
import com.evmeto.module.user.info.activity.MobileBindActivity;
import com.evmeto.money.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import localserver.UserRoutes;
import user.UserEnv;

/** The money provider opens the withdraw screen; rule → Alipay account → SMS code takes the balance out on the server. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawCashActivityTest {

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
    public void withdrawsTheBalanceToTheAlipayAccountAfterTheSmsCode() throws Exception {
        UserRoutes.User fish = env.users.users.get("1001");
        fish.identStatus = "2";
        WithdrawCashActivity screen = openWithdrawAs("1001");
        UserEnv.tap(top(screen).requireView().findViewById(R.id.tv_start_cash));
        UserEnv.waitFor(() -> top(screen) instanceof CashBalanceFragment && text(top(screen), R.id.tv_top_name).contains("fish"));
        Fragment balance = top(screen);
        ((EditText) balance.requireView().findViewById(R.id.ed_zfb_account)).setText("fish@pay.example");
        ((EditText) balance.requireView().findViewById(R.id.ed_zfb_account_check)).setText("fish@pay.example");
        UserEnv.tap(balance.requireView().findViewById(R.id.tv_middle_next));
        UserEnv.waitFor(() -> top(screen) instanceof VerifyPhoneFragment);

        Fragment verify = top(screen);
        assertTrue(text(verify, R.id.tv_top_title_tip).contains(fish.phone));
        UserEnv.tap(verify.requireView().findViewById(R.id.tv_get_verify_btn));
        UserEnv.waitFor(() -> env.users.smsCodes.containsKey(fish.phone));
        ((EditText) verify.requireView().findViewById(R.id.ed_phone_account)).setText(env.users.smsCodes.get(fish.phone));
        UserEnv.tap(verify.requireView().findViewById(R.id.tv_start_cash));
        UserEnv.waitFor(() -> !fish.cashRecords.isEmpty() && ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals(0, fish.yuchi);
        assertEquals("fish@pay.example", fish.payAccount);
        assertEquals("35000", fish.cashRecords.get(0).get("amount"));
        assertEquals(screen.getString(R.string.module_cash_balance_success),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutCertificationTheWithdrawButtonsBindLeadsToTheCertificationScreen() throws Exception {
        WithdrawCashActivity screen = openWithdrawAs("1001"); // identStatus 0: not certified
        assertEquals(StartZmCertActivity.class.getName(), bindScreenOfTheWithdrawDialog(screen, R.string.module_cash_dialog_content_bind_name));
    }

    @Test
    public void withoutAPhoneTheWithdrawButtonsBindLeadsToThePhoneBinding() throws Exception {
        UserRoutes.User fish = env.users.users.get("1001");
        fish.identStatus = "2";
        fish.phone = null;
        WithdrawCashActivity screen = openWithdrawAs("1001");
        assertEquals(MobileBindActivity.class.getName(), bindScreenOfTheWithdrawDialog(screen, R.string.module_cash_dialog_content_bind_phone));
    }

    /** Logs the user in and opens the withdraw screen through the money provider, its rule page loaded. */
    private WithdrawCashActivity openWithdrawAs(String uid) throws Exception {
        env.loginAs(uid);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().navigation(IModuleMoneyProvider.class).openWithdraw(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(WithdrawCashActivity.class.getName(), intent.getComponent().getClassName());
        WithdrawCashActivity screen = Robolectric.buildActivity(WithdrawCashActivity.class, intent).setup().get();
        UserEnv.waitFor(() -> text(top(screen), R.id.tv_top_money).contains("350"));
        return screen;
    }

    /** Taps 立即提现, checks the dialog's message and taps its 去绑定: the screen that opens. */
    private static String bindScreenOfTheWithdrawDialog(WithdrawCashActivity screen, int message) {
        UserEnv.tap(top(screen).requireView().findViewById(R.id.tv_start_cash));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(message), shadowOf(dialog).getMessage().toString());
        assertEquals(screen.getString(R.string.module_cash_dialog_yes), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper(); // the dialog posts its button's listener
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    private static Fragment top(WithdrawCashActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.mainContent);
    }

    private static String text(Fragment fragment, int id) {
        View view = fragment == null || fragment.getView() == null ? null : fragment.requireView().findViewById(id);
        return view == null ? "" : ((TextView) view).getText().toString();
    }
}
