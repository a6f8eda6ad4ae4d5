package com.evmeto.module.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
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

import user.UserEnv;

/** "My account", as the provider's openAccountSetting opens it, shows the balances the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailActivityTest {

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
    public void showsTheUsersBalances() throws Exception {
        env.loginAs("1001");
        env.users.users.get("1001").yuwan = 4321;
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        DYRouter.getInstance().navigation(IModuleUserProvider.class).openAccountSetting(from);
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        AccountDetailActivity screen = Robolectric.buildActivity(AccountDetailActivity.class, intent).setup().get();
        TextView silver = screen.findViewById(R.id.tv_account_yuwan);
        UserEnv.waitFor(() -> silver.length() > 0);
        assertEquals("4321", silver.getText().toString());
        assertEquals("35000", ((TextView) screen.findViewById(R.id.tv_account_yuchi)).getText().toString());
        assertTrue(screen.findViewById(R.id.iv_noble_tips).getHeight() > 0);
    }
}
