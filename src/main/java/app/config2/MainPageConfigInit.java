/*
 * A dynamic item for grouped loading. applyIfEnabled ignores the version and needRequest and just
 * calls onReady, where subclasses make their own requests. createObservable returns null and
 * onReset does nothing.
 */
package app.config2;

import androidx.annotation.Nullable;

import rx.Observable;

/**
 * 按分组加载、不做版本检查的配置项
 */
public abstract class MainPageConfigInit extends DynamicConfigInit {

    @Override
    public void onReset() {

    }

    @Override
    public Observable<String> createObservable() {
        return null;
    }

    @Override
    public void applyIfEnabled(@Nullable String latestVersion) {
        onReady();
    }

    /**
     * 使用者需要进行相应的请求
     */
    public abstract void onReady();
}
