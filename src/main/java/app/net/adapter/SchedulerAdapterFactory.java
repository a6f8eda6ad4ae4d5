package app.net.adapter;

import com.evmeto.sdk.net.callAdapter.CallAdapterFactory;

import rx.Scheduler;

/**
 * The app tree's call adapter factory: rx types over the shared adapter, with the schedulers given.
 */
public class SchedulerAdapterFactory extends CallAdapterFactory {
    private SchedulerAdapterFactory(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        super(subscribeScheduler, observeScheduler);
    }

    public static SchedulerAdapterFactory create(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        return new SchedulerAdapterFactory(subscribeScheduler, observeScheduler);
    }
}
