package user.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.module.user.bean.ShortToken;
import com.evmeto.module.user.bean.SsoTokenBean;
import com.evmeto.module.user.bean.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class UserManagerTest {

    @Before
    public void setUp() {
        AppConfig.application = RuntimeEnvironment.getApplication();
        UserManager.instance = null;
    }

    @Test
    public void sessionSurvivesARestartAndClearLogsOut() {
        SsoTokenBean token = new SsoTokenBean();
        token.longToken = "long";
        token.shortToken = new ShortToken();
        token.shortToken.uid = "123";
        token.shortToken.bizType = "2";
        token.shortToken.shortToken = "abc";
        token.shortToken.clientType = "1";
        token.shortToken.longTokenId = "9";
        UserManager.getInstance().saveToken(token);
        UserBean user = new UserBean();
        user.nickname = "fish";
        UserManager.getInstance().saveUser(user);

        UserManager.instance = null; // a new process reads the store again
        assertTrue(UserManager.getInstance().getUserInfo().isLogin);
        assertEquals("123_2_abc_1_9", UserManager.getInstance().getToken());
        assertEquals("long", UserManager.getInstance().getUserInfo().longToken);

        UserManager.getInstance().clear();
        assertFalse(UserManager.getInstance().getUserInfo().isLogin);
        assertNull(UserManager.getInstance().getToken());
    }

    @Test
    public void mergeKeepsTheProfileFieldsItWhitelists() {
        UserBean user = new UserBean();
        user.nickname = "fish";
        user.sex = "1";
        UserManager.getInstance().saveUser(user);
        JSONObject update = new JSONObject();
        update.put("nickname", "other");
        update.put("sex", "2");
        UserManager.getInstance().mergeUserInfo(update);
        assertEquals("fish", UserManager.getInstance().getUserInfo().nickname);
        assertEquals("2", UserManager.getInstance().getUserInfo().sex);
    }
}
