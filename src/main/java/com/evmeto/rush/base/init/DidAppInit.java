/*
 * Initializes DidCheckManager, then registers a completion listener on it. When the check
 * completes, the listener queues a background task that stores the current did in the crash
 * reporter's user data. The did is read when the queued task runs, not when the listener fires.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.utils.DYUUIDUtils;
import com.evmeto.lib.utils.workmanager.DYWorkManager;
import com.evmeto.lib.utils.workmanager.NamedRunnable;
import com.evmeto.rush.base.control.manager.DidCheckManager;
import com.tencent.bugly.crashreport.CrashReport;

@AppInit(initKey = "did_init")
public class DidAppInit implements IAppInit {
    @Override
    public void init(final Application application) {
         /*得到did，单独检测did*/
        DidCheckManager.init(application);
        DidCheckManager.setOnDidCheckCompleteListener(new DidCheckManager.OnDidCheckCompleteListener() {
            @Override
            public void onComplete() {
                  /*得到did后调用异常上报信息*/
                DYWorkManager.getInstance(application).execute(new NamedRunnable("DidAppInit") {
                    @Override
                    protected void doWork() {
                        CrashReport.putUserData(application, "did", DYUUIDUtils.getDid());
                    }
                });
            }
        });
    }
}
