/*
 * Registered as dyIdentify_init; it asks the DYIdentifyHelper singleton to initialise OAID
 * handling with the Application when the framework runs it.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.identify.DYIdentifyHelper;

@AppInit(initKey = "dyIdentify_init")
public class DYIdentifyAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        DYIdentifyHelper.getInstance().initOaid(application);

    }

}
