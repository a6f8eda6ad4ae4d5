/*
 * Callback from DeviceRegistrar that runs once device info is ready. It posts a DidAppInitTask
 * named "DidAppInit" to WorkManagerProvider, so the crash-report write happens in a task rather
 * than in the callback itself.
 */
package appinit;

import android.app.Application;

import app.workmanager.WorkManagerProvider;
import appconfig.DeviceRegistrar;

public class DidInitCallback implements DeviceRegistrar.ReadyCallback {
    public final DidInitializer initializer;
    public final Application application;

    public DidInitCallback(DidInitializer initializer, Application application) {
        this.initializer = initializer;
        this.application = application;
    }

    /**
     * 设备信息就绪时调用
     */
    @Override
    public void onReady() {
            WorkManagerProvider.withContext(application).post(new DidAppInitTask(this, "DidAppInit"));
    }
}
