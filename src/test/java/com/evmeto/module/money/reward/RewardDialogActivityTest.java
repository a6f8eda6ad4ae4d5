package com.evmeto.module.money.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.evmeto.module.money.cash.activity.WithdrawCashActivity;
import com.evmeto.module.money.model.InviteCashBean;
import com.evmeto.money.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import user.UserEnv;

/** The invite-cash reward shows the amount won; "look" opens the withdraw page and closing ends the host screen. */
@RunWith(RobolectricTestRunner.class)
public class RewardDialogActivityTest {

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
    public void showsTheCashWonAndLeadsToTheWithdrawPage() throws Exception {
        RewardDialogActivity.Companion.start(new InviteCashBean(1, "1.5"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        RewardDialogActivity screen = Robolectric.buildActivity(RewardDialogActivity.class, intent).setup().get();
        UserEnv.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("¥1.5现金", ((TextView) dialog.findViewById(R.id.cashAmountText)).getText().toString());
        UserEnv.tap(dialog.findViewById(R.id.lookText));
        assertEquals(WithdrawCashActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        UserEnv.tap(dialog.findViewById(R.id.close));
        assertTrue(screen.isFinishing());
    }
}
