package com.evmeto.module.flutter;

import static org.junit.Assert.assertEquals;


import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleFlutterProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.context.AppConfig;

/**
 * The Flutter pages are switched by the "flow_flutter_switch" config, off until the server turns them on: the
 * provider answers "not ready / not enabled / not running", so the app opens its own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleFlutterProviderTest {

    @Test
    public void withoutTheSwitchNoFlutterPageIsUsed() {
        AppConfig.application = RuntimeEnvironment.getApplication();
        DYRouter.hasInit = false;
        DYRouter.init(RuntimeEnvironment.getApplication());
        IModuleFlutterProvider flutter = DYRouter.getInstance().navigation(IModuleFlutterProvider.class);
        assertEquals("false false false",
                flutter.isFlutterReady() + " " + flutter.isFlutterEnabled() + " " + flutter.isFlutterRunning());
    }
}
