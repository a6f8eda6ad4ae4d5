package config.init;

import com.evmeto.init.common.config.ConfigInit;
import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModulePushProvider;

import app.config2.MainPageConfigInit;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Once the token check is done, refreshes the push tags on the main thread (the push provider
 * reloads them in enablePush).
 */
@ConfigInit(initConfigKey = "pushtagconfig")
public class PushTagConfigInit extends MainPageConfigInit {

    @Override
    public void onReady() {
        Observable.just(true)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        IModulePushProvider pushProvider = DYRouter.getInstance().navigation(IModulePushProvider.class);
                        if (pushProvider != null) {
                            pushProvider.enablePush();
                        }
                    }
                });
    }
}
