package app.router;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleAppProvider;
import com.evmeto.module.base.provider.IModuleDanmuProvider;
import com.evmeto.module.base.provider.IModuleFlutterProvider;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.provider.IModuleFreeFlowProvider;
import com.evmeto.module.base.provider.IModuleListProvider;
import com.evmeto.module.base.provider.IModuleLiveProvider;
import com.evmeto.module.base.provider.IModuleMoneyProvider;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.module.base.provider.IModuleRankProvider;
import com.evmeto.module.base.provider.IModuleSearchProvider;
import com.evmeto.module.base.provider.IModuleSettingsProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.provider.IModuleWebProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The provider table behind DYRouter as the app's start fills it: one shared instance per module, null for others. */
@RunWith(RobolectricTestRunner.class)
public class RouteFacadeTest {

    @Test
    public void theAppsStartRegistersEveryModulesProviderAndNothingElse() {
        for (Class<?> module : new Class<?>[]{IModuleAppProvider.class, IModuleRankProvider.class, IModulePushProvider.class,
                IModuleSearchProvider.class, IModuleFreeFlowProvider.class, IModuleFollowProvider.class, IModuleWebProvider.class,
                IModuleSettingsProvider.class, IModuleFlutterProvider.class, IModuleUserProvider.class, IModuleMoneyProvider.class,
                IModuleListProvider.class, IModuleDanmuProvider.class, IModuleLiveProvider.class}) {
            Object provider = DYRouter.getInstance().navigation(module);
            assertNotNull(module.getSimpleName(), provider);
            assertSame(provider, DYRouter.getInstance().navigation(module));
        }
        assertNull(DYRouter.getInstance().navigation(Runnable.class));
    }
}
