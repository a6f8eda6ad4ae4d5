/*
 * Presenter base that collects Rx subscriptions so that detaching the view cancels them.
 * Subscribers go into a composite made on first use, and plain request subscriptions go into a
 * list; unsubscribeAll cancels both.
 */
package mvp;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class RxPresenter<V extends MvpView> extends BasePresenter<V>
{
    public CompositeSubscription subscriptions;
    public List<Subscription> requestSubscriptions;

    /**
     * 关联此次请求
     */
    public void addSubscriber(Subscriber subscriber)
    {
        if (subscriber == null)
        {
            return;
        }
        if (subscriptions == null)
        {
            // Made lazily and again after each unsubscribeAll, because an already unsubscribed
            // composite would unsubscribe anything added to it at once.
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscriber);
    }

    public void unsubscribeAll()
    {
        if (subscriptions != null && !subscriptions.isUnsubscribed())
        {
            subscriptions.unsubscribe();
        }
        // Dropped so that the next addSubscriber starts a fresh composite.
        subscriptions = null;

        if (requestSubscriptions != null)
        {
            for (Subscription subscription : requestSubscriptions)
            {
                if (subscription != null)
                {
                    subscription.unsubscribe();
                }
            }
        }
    }

    public void addRequest(Subscription subscription)
    {
        if (subscription == null)
        {
            return;
        }
        if (requestSubscriptions == null)
        {
            requestSubscriptions = new ArrayList<>();
        }
        requestSubscriptions.add(subscription);
    }

    @Override
    public void detachView(boolean retainInstance)
    {
        super.detachView(retainInstance);
        // The view reference is cleared first, then every tracked subscription is cancelled.
        unsubscribeAll();
    }
}
