package appinit;

import android.app.Application;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.hawkeye.Hawkeye;

import app.apm.OkHttpPerfCollector;
import app.config.NetConfig;
import app.dalnevia.MetricsCallback;
import app.dalnevia.RequestMetrics;
import app.startup3.ApplicationInitializer;
import app.ui.RushLauncher;

/**
 * Sets up the network stack (OkHttp and the HTTP client providers) for the app's services. Each
 * finished request's timings go to Hawkeye as an APM network record once Hawkeye is initialized.
 */
public class NetSdkInitializer implements ApplicationInitializer {
    @Override
    public void initialize(Application application) {
        NetConfig config = new NetConfig();
        config.trackingConfig = new MetricsCallback() {
            @Override
            public void onConnect(String url, String address) {
                StepLog.log("Net", "url======" + url + ", connectIp=====" + address);
            }

            @Override
            public void onComplete(RequestMetrics requestMetrics) {
                if (Hawkeye.getInstance().context != null) {
                    Hawkeye.getInstance().add(new OkHttpPerfCollector().convert(requestMetrics));
                }
            }
        };
        RushLauncher.startRush(application, config);
    }
}
