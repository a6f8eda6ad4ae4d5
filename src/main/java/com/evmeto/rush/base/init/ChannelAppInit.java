/*
 * Registered as channel_init; it sets the default channel in DYManifestUtil to the fixed string
 * 562 and does not use the Application argument.
 */
package com.evmeto.rush.base.init;

import android.app.Application;

import com.evmeto.init.common.app.AppInit;
import com.evmeto.init.common.app.IAppInit;
import com.evmeto.lib.utils.DYManifestUtil;

@AppInit(initKey = "channel_init")
public class ChannelAppInit implements IAppInit {

    @Override
    public void init(Application application) {
        DYManifestUtil.defaultChannel = "562";
    }

}
