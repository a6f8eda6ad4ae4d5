/*
 * Registered as debuginfo_init with onlyForDebug set, so the framework is told to run it only in
 * debug builds. Its init forwards the Application as a Context to initDebugInfo.
 */
package com.evmeto.rush.base.init;

import android.app.Application;
import android.content.Context;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;

@AppInit(initKey = "debuginfo_init", onlyForDebug = true)
public class DebugInfoAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        initDebugInfo(application);
    }

    private void initDebugInfo(Context context) {
    }
}
