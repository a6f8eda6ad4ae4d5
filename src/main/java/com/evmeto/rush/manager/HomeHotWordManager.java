/*
 * Keeps a listener supplied with the search module's current hot word, pushing one at once and
 * then one every five seconds. The listener constructor asks the provider to load the words once
 * and starts the timer; after that, each tick only reads the word the provider already holds.
 * startRefresh and stopRefresh manage a single subscription, so a repeated start replaces the
 * timer instead of adding another.
 */
package com.evmeto.rush.manager;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleSearchProvider;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 手动每隔5s刷新一次热词
 */
public class HomeHotWordManager {
    private static final int REFRESH_INTERVAL_SECONDS = 5;

    private Subscription subscription;
    private IHotwordListener listener;
    private IModuleSearchProvider searchProvider;

    /**
     * Leaves the listener null, so startRefresh does nothing for an instance built this way.
     */
    public HomeHotWordManager() {
    }

    public HomeHotWordManager(IHotwordListener listener) {
        this.listener = listener;
        if (searchProvider == null) {
            searchProvider = DYRouter.getInstance().navigation(IModuleSearchProvider.class);
        }
        if (searchProvider != null) {
            searchProvider.loadHotWords();  // 首次加载热词，后续数据直接从内存中获取
            startRefresh();
        }
    }

    public void startRefresh() {
        if (searchProvider == null) {
            searchProvider = DYRouter.getInstance().navigation(IModuleSearchProvider.class);
        }

        if (searchProvider != null && listener != null) {
            listener.onHotwordChanged(searchProvider.getHotWord());
            // Cancels any earlier timer so that a restart never leaves two running.
            stopRefresh();

            // interval first emits after 5 s and then every 5 s. The word is read on the io
            // scheduler and delivered on the main thread.
            subscription = Observable.interval(REFRESH_INTERVAL_SECONDS, TimeUnit.SECONDS)
                    .map(new Func1<Long, String>() {
                        @Override
                        public String call(Long aLong) {
                            return searchProvider.getHotWord();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(String word) {
                            if (listener != null) {
                                listener.onHotwordChanged(word);
                            }
                        }
                    });
        }
    }

    /**
     * Does nothing when no timer was started or it is already cancelled.
     */
    public void stopRefresh() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public interface IHotwordListener {
        void onHotwordChanged(String word);

    }
}
