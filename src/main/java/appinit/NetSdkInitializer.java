package appinit;

import android.app.Application;

import com.evmeto.lib.elsatix.log.StepLog;
import com.evmeto.lib.hawkeye.Hawkeye;
import com.evmeto.lib.utils.DYUUIDUtils;

import app.apm.OkHttpPerfCollector;
import app.config.NetConfig;
import app.config.ParamProvider;
import app.dot.ApmReporter;
import app.dalnevia.MetricsCallback;
import app.dalnevia.RequestMetrics;
import app.startup3.ApplicationInitializer;
import app.ui.RushLauncher;
import user.session.UserManager;

/**
 * Sets up the network stack (OkHttp and the HTTP client providers) for the app's services, with the
 * device and user values the requests carry. Each finished request's timings go to Hawkeye as an
 * APM network record once Hawkeye is initialized.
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
        // By use: acf_did cookie, acf_uid cookie, Jwt-Token header, User-Device header.
        config.paramProvider = new ParamProvider() {
            @Override
            public String getUserToken() {
                return DYUUIDUtils.getUUID();
            }

            @Override
            public String getChannel() {
                return UserManager.getInstance().getUserInfo().userId;
            }

            @Override
            public String getAppId() {
                return UserManager.getInstance().getUserInfo().jwtToken;
            }

            @Override
            public String getAppSecret() {
                return ApmReporter.buildAppInfo();
            }
        };
        RushLauncher.startRush(application, config);
    }
}
