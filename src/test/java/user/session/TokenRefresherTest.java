package user.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.callback.TokenCheckCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import user.UserEnv;

/** The start's token check (provider.checkToken): under two days left the long token buys a new session. */
@RunWith(RobolectricTestRunner.class)
public class TokenRefresherTest {

    private UserEnv env;
    private final List<String> outcomes = new ArrayList<>();
    private final TokenCheckCallback record = new TokenCheckCallback() {
        public void onTokenValid() { outcomes.add("valid"); }
        public void onTokenExpired() { outcomes.add("expired"); }
        public void onTokenInvalid(String msg) { outcomes.add(msg); }
    };

    @Before
    public void start() throws Exception {
        env = new UserEnv();
    }

    @After
    public void stop() {
        env.stop();
    }

    private boolean checkOneDayBeforeExpiry() throws Exception {
        long expire = Long.parseLong(UserManager.getInstance().getUserInfo().expireTime);
        boolean checked = DYRouter.getInstance().navigation(IModuleUserProvider.class)
                .checkToken(1, String.valueOf(expire - 24 * 3600), record);
        UserEnv.waitFor(() -> !outcomes.isEmpty());
        return checked;
    }

    @Test
    public void aRevokedLongTokenAsksForLoginAndALaterSessionStillRefreshes() throws Exception {
        env.loginAs("1001");
        String token = UserManager.getInstance().getToken();
        long expire = Long.parseLong(UserManager.getInstance().getUserInfo().expireTime);
        assertFalse(DYRouter.getInstance().navigation(IModuleUserProvider.class)
                .checkToken(1, String.valueOf(expire - 3 * 24 * 3600), record)); // three days left: nothing to do

        env.users.handle("app/logout", java.util.Collections.singletonMap("long_token",
                UserManager.getInstance().getUserInfo().longToken));
        assertTrue(checkOneDayBeforeExpiry());
        assertEquals("expired", outcomes.get(0));
        assertFalse(UserManager.getInstance().getUserInfo().isLogin);

        outcomes.clear();
        env.loginAs("1001");
        checkOneDayBeforeExpiry();
        assertEquals("valid", outcomes.get(0));
        assertTrue(UserManager.getInstance().getUserInfo().isLogin);
        assertNotEquals(token, UserManager.getInstance().getToken());
    }
}
