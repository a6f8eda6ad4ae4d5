/*
 * Base for the room presenters: it holds the view through a weak reference and collects Rx
 * subscriptions so they can be cancelled together. The agent lifecycle drives it: onLoadStart
 * registers with the PelsaTiaDispatcher, and onHide detaches the view, cancels the collected
 * subscriptions and unregisters. Subclasses check isViewAttached before using getView, because the
 * view may be cleared or collected at any time.
 */
package app.room;

import android.content.Context;

import androidx.annotation.UiThread;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.logger.AppLog;
import mvp.MvpView;
import mvp.MvpPresenter;
import pelsatia.PelsaTiaDispatcher;
import live.agent.AgentViewBase;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class BasePresenter<V extends MvpView> extends AgentViewBase implements MvpPresenter<V> {

    /**
     * Weak so the presenter never keeps a destroyed view alive; null before attachView and after
     * detachView.
     */
    public WeakReference<V> viewRef;
    public CompositeSubscription compositeSubscription;
    public List<Subscription> subscriptions;

    public BasePresenter(Context context) {
        super(context);
    }

    @Override
    public void onHide() {
        super.onHide();
        detachView(true);
        unsubscribeAll();
        PelsaTiaDispatcher.getInstance().unregister(this);
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
        PelsaTiaDispatcher.getInstance().register(this);
    }

    @Override
    @UiThread
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @UiThread
    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }

    @UiThread
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Cancels both containers and then drops them, so the next addSubscriber or addSubscription
     * starts a fresh container; an exception from unsubscribe is logged, not rethrown.
     */
    public void unsubscribeAll() {
        if (compositeSubscription != null && !compositeSubscription.isUnsubscribed()) {
            try {
                compositeSubscription.unsubscribe();
            } catch (Exception e) {
                AppLog.logException(e);
            }
            compositeSubscription = null;
        }
        if (subscriptions != null) {
            try {
                for (Subscription subscription : subscriptions) {
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            }
            subscriptions = null;
        }
    }

    @Override
    @UiThread
    public void detachView(boolean retainInstance) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    /**
     * The composite is created lazily on the first non-null subscriber; a null argument is ignored
     * without creating anything.
     */
    public void addSubscriber(Subscriber subscriber) {
        if (subscriber == null) {
            return;
        }
        if (compositeSubscription == null) {
            compositeSubscription = new CompositeSubscription();
        }
        compositeSubscription.add(subscriber);
    }

    /**
     * Same lazy rule as addSubscriber, but kept in a plain list that unsubscribeAll walks entry by
     * entry.
     */
    public void addSubscription(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        if (subscriptions == null) {
            subscriptions = new ArrayList<>();
        }
        subscriptions.add(subscription);
    }

    @Override
    public void onRetry() {}
}
