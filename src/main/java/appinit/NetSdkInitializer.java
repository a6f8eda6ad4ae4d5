package appinit;

import android.app.Application;

import app.config.NetConfig;
import app.startup3.ApplicationInitializer;
import app.ui.RushLauncher;

/**
 * Sets up the network stack (OkHttp and the HTTP client providers) for the app's services.
 */
public class NetSdkInitializer implements ApplicationInitializer {
    @Override
    public void initialize(Application application) {
        RushLauncher.startRush(application, new NetConfig());
    }
}
