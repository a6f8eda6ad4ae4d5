/*
 * Startup initializer that calls ConfigInitManager's onMainActCreated when the application
 * initializes, marking the main stage ready.
 */
package config.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;

import app.startup3.ApplicationInitializer;

@AppInit(initKey = "loadappconfig_init")
public class AppLoadConfigInit implements ApplicationInitializer {
    @Override
    public void initialize(Application application) {
        ConfigInitManager.getInstance().onMainActCreated();
    }
}
