package com.evmeto.module.user.info.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.evmeto.module.user.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.UserRoutes;
import user.UserEnv;
import user.session.UserManager;

/** Renaming with an SMS code costs the server's fee and the new name comes back into the session. */
@RunWith(RobolectricTestRunner.class)
public class ModifyNickNameActivityTest {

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
    public void renameWithTheSentCodePaysAndUpdatesTheSession() throws Exception {
        env.loginAs("1001");
        UserRoutes.User fish = env.users.users.get("1001");
        long before = fish.yuchi;
        ModifyNickNameActivity screen = Robolectric.buildActivity(ModifyNickNameActivity.class).setup().get();
        UserEnv.waitFor(() -> ((android.widget.TextView) screen.findViewById(R.id.tv_yuchi_count_tips1)).length() > 0);
        assertEquals("第1次改名：6鱼翅", ((android.widget.TextView) screen.findViewById(R.id.tv_yuchi_count_tips1)).getText().toString());
        android.text.Spanned tips = (android.text.Spanned) ((android.widget.TextView) screen.findViewById(R.id.tv_yuchi_count_tips1)).getText();
        android.text.style.ForegroundColorSpan price = tips.getSpans(0, tips.length(), android.text.style.ForegroundColorSpan.class)[0];
        assertEquals("6鱼翅", tips.subSequence(tips.getSpanStart(price), tips.getSpanEnd(price)).toString()); // the price in orange
        ((EditText) screen.findViewById(R.id.et_nick_name)).setText("fishy");
        screen.findViewById(R.id.btn_get_auth_code).performClick();
        UserEnv.waitFor(() -> env.users.smsCodes.containsKey(fish.phone));

        assertTrue(screen.findViewById(R.id.ll_auth_code).getHeight() > 0); // the code row holds its field and button
        ((EditText) screen.findViewById(R.id.et_auth_code)).setText(env.users.smsCodes.get(fish.phone));
        UserEnv.tap(screen.findViewById(R.id.btn_commit));
        UserEnv.waitFor(() -> "fishy".equals(UserManager.getInstance().getUserInfo().nickname));
        assertEquals("fishy", fish.nickname);
        assertEquals(before - UserRoutes.RENAME_COST, fish.yuchi);
        assertEquals("fishy", UserManager.getInstance().getUserInfo().nickname);
        assertTrue(screen.isFinishing());
    }
}
