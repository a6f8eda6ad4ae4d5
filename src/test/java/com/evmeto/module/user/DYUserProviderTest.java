package com.evmeto.module.user;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evmeto.module.base.provider.IModuleUserProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.context.AppConfig;
import user.session.UserManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DYUserProviderTest {

    /** DYRouter creates the provider by class name at start. */
    @Test
    public void createdByClassNameAndLoggedOutAtFirst() throws Exception {
        AppConfig.application = RuntimeEnvironment.getApplication();
        UserManager.instance = null;
        Object p = Class.forName("com.evmeto.module.user.DYUserProvider").getDeclaredConstructor().newInstance();
        assertTrue(p instanceof IModuleUserProvider);
        assertFalse(((IModuleUserProvider) p).isLogin());
    }
}
