/*
 * A dynamic config item whose data comes from a subclass-supplied Observable of JSON text.
 * applyIfEnabled requests data only when needRequest is set. requestData marks the requesting
 * flag, subscribes, parses the text with getType(), and saves both the parsed value and the raw
 * text under the given version. saveConfig's boolean result is passed to setRequesting.
 */
package app.config2;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import app.config.ConfigItem;
import common.JsonParser;
import rx.Observable;
import rx.functions.Action1;

/**
 * 动态配置项，数据由{@link #createObservable()}提供
 */
public abstract class DynamicConfigInit<T> extends ConfigItem<T> {

    public void applyIfEnabled(@Nullable String latestVersion) {
        if (needRequest) {
            requestData(latestVersion);
        }
    }


    @Override
    public final void requestData(final String latestVersion) {
        requesting.set(true);
        Observable<String> observable = createObservable();
        if (observable != null) {
            observable.subscribe(new Action1<String>() {
                @Override
                public void call(String config) {
                    requesting.set(false);
                    T validate = parseConfig(config);
                    // The parsed value may be null; saveConfig receives it together with the raw
                    // text.
                    setRequesting(saveConfig(latestVersion, validate, config));
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    requesting.set(false);
                    // Errors are dropped without saving, so the stored version stays unchanged.
                    setRequesting(false);
                }
            });
        }
    }

    @Nullable
    public T parseConfig(String config) {
        return JsonParser.parse(config, getType());
    }


    public abstract Observable<String> createObservable();

    @Override
    @CallSuper
    public void setRequesting(boolean requesting) {
        super.setRequesting(requesting);
    }

    @Override
    @CallSuper
    public void setValue(T value) {
        this.value = value;
    }
}
