/*
 * A named background task that records the device id in the crash report's user data under the key
 * "did", using the Application held by its DidInitCallback.
 */
package appinit;

import com.tencent.bugly.crashreport.CrashReport;

import app.util.DeviceInfo;
import app.workmanager.NamedTask;

public class DidAppInitTask extends NamedTask {
    public final DidInitCallback callback;

    public DidAppInitTask(DidInitCallback callback, String name) {
        super(name);
        this.callback = callback;
    }

    @Override
    public void doWork() {
        CrashReport.putUserData(callback.application, "did", DeviceInfo.getDeviceId());
    }
}
