/*
 * Keeps a search box hint up to date by asking the registered search provider for a hint
 * immediately and then every 5 seconds, forwarding each value to a HintListener on the main
 * thread. A single subscription handle is held so restarting polling replaces the earlier timer,
 * and stopPolling ends it. The listener constructor also clears search history before polling
 * starts.
 */
package app.home;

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
 * 搜索框热词轮询器
 */
public class SearchHintPoller {

    // 轮询间隔 5 秒
    public static final int POLL_INTERVAL_SECONDS = 5;

    public IModuleSearchProvider searchProvider;
    public HintListener listener;
    public Subscription pollSubscription;

    /**
     * Leaves provider and listener null, so startPolling does nothing until a listener is
     * assigned.
     */
    public SearchHintPoller() {
    }

    /**
     * Polling starts here only when a search provider is found, and search history is cleared
     * first.
     */
    public SearchHintPoller(HintListener listener) {
        this.listener = listener;
        if (null == searchProvider) {
            searchProvider =
                    DYRouter.getInstance().navigation(IModuleSearchProvider.class);
        }
        if (null != searchProvider) {
            searchProvider.clearSearchHistory();
            startPolling();
        }
    }

    /**
     * 开始轮询搜索热词
     */
    public void startPolling() {
        if (null == searchProvider) {
            searchProvider =
                    DYRouter.getInstance().navigation(IModuleSearchProvider.class);
        }
        // The current hint is delivered at once, since the timer's first tick comes only after 5
        // seconds.
        if (null != searchProvider && null != listener) {
            listener.onHintChanged(searchProvider.getSearchHint());
            // Cancels any earlier timer so repeated calls keep a single polling stream.
            stopPolling();
            pollSubscription = Observable.interval(POLL_INTERVAL_SECONDS, TimeUnit.SECONDS)
                    .map(new Func1<Long, String>() {
                        @Override
                        public String call(Long aLong) {
                            // Runs on the timer's background thread; results reach the listener
                            // through the main-thread scheduler.
                            return searchProvider.getSearchHint();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<String>() {
                        @Override
                        public void onCompleted() {}

                        @Override
                        public void onError(Throwable e) {}

                        @Override
                        public void onNext(String hint) {
                            if (null != listener) {
                                listener.onHintChanged(hint);
                            }
                        }
                    });
        }
    }

    /**
     * 停止轮询
     */
    public void stopPolling() {
        // Can be called repeatedly; the handle is kept after unsubscribing, but the isUnsubscribed
        // check prevents redundant calls.
        if (null != pollSubscription && !pollSubscription.isUnsubscribed()) {
            pollSubscription.unsubscribe();
        }
    }

    /**
     * 热词变更回调
     */
    public interface HintListener {
        void onHintChanged(String hint);
    }
}
