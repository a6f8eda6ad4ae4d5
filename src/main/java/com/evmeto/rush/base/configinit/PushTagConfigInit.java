/*
 * Refreshes push tags through the routed push provider when its config key is ready.
 */
package com.evmeto.rush.base.configinit;

import com.evmeto.init.api.config.BaseNoVerConfigInit;
import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModulePushProvider;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

@ConfigInit(
        initConfigKey = "pushtagconfig"
)
public class PushTagConfigInit extends BaseNoVerConfigInit {

    @Override
    public void onConfigReady() {

        // observeOn moves the callback below onto the Android main thread, so the provider lookup
        // and the tag update run there rather than on the caller's thread.
        Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        IModulePushProvider pushProvider = DYRouter.getInstance().navigation(IModulePushProvider.class);
                        // Without a push provider, the update is skipped.
                        if (pushProvider != null) {
                            pushProvider.updatePushTags();
                        }
                    }
                });
    }

}
