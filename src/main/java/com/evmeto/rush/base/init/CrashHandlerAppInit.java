/*
 * Registered as crashhandler_init; it passes the Application to the init method of the
 * CrashHandler singleton whenever the framework runs this key.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.rush.CrashHandler;

@AppInit(initKey = "crashhandler_init")
public class CrashHandlerAppInit implements IAppInit {

    @Override
    public void init(Application application) {

        CrashHandler.getInstance().init(application);

    }
}
