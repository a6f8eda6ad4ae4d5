/*
 * Base presenter for the live room's MVP pieces. It holds the view only weakly, so the presenter
 * does not keep the view reachable, and offers two holders for Rx work that unsubscribeAll cancels
 * together. On top of the LiveAgentAllController callbacks, it drops the view and cancels
 * subscriptions on low memory, and leaves PelsaTiaHost on low memory and on activity destruction.
 */
package com.evmeto.module.liveplayer.mvp.presenter;

import android.content.Context;
import androidx.annotation.UiThread;

import com.evmeto.live.proxy.controller.LiveAgentAllController;
import com.evmeto.live.proxy.mvp.ILiveMvpPresenter;
import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.pelsatia.injection.PelsaTiaHost;
import com.orhanobut.logger.MasterLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class LiveMvpPresenter<V extends ILiveMvpView> extends LiveAgentAllController implements ILiveMvpPresenter<V> {

    private WeakReference<V> viewRef;
    /**
     * Subscribers from addSubscriber go into this composite and other subscriptions into
     * subscriptionList; both are created on the first add.
     */
    private CompositeSubscription subscriptions;
    private List<Subscription> subscriptionList;

    public LiveMvpPresenter(Context context) {
        super(context);
    }


    @Override
    @UiThread
    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    @UiThread
    public V getView() {
        // Null before attachView and after the view is collected or setLoading clears it, so
        // callers check isViewAttached first.
        return viewRef == null ? null : viewRef.get();
    }

    @UiThread
    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * The argument is not read: the weak view reference is cleared and dropped, so isViewAttached
     * stays false until attachView runs again.
     */
    @Override
    @UiThread
    public void setLoading(boolean clear) {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }


    /**
     * Each holder is cancelled inside its own try, so a throwing unsubscribe in one does not skip
     * the other, and then nulled. The next add builds a fresh holder; a CompositeSubscription that
     * was unsubscribed would unsubscribe anything added to it at once.
     */
    protected void unsubscribeAll() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            try {
                subscriptions.unsubscribe();
            } catch (Exception e) {
                MasterLog.logException(e);
            }
            subscriptions = null;
        }
        if (subscriptionList != null) {
            try {
                for (Subscription subscription : subscriptionList) {
                    if (subscription != null && !subscription.isUnsubscribed()) {
                        subscription.unsubscribe();
                    }
                }
            } catch (Exception e) {
                MasterLog.logException(e);
            }

            subscriptionList = null;
        }
    }

    public void addSubscriber(Subscriber subscriber) {
        if (subscriber == null) {
            return;
        }
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscriber);
    }

    public void addSubscription(Subscription subscription) {
        if (subscription == null) {
            return;
        }
        if (subscriptionList == null) {
            subscriptionList = new ArrayList<>();
        }
        subscriptionList.add(subscription);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Under memory pressure the presenter drops its view, cancels all subscriptions and leaves
        // PelsaTiaHost.
        setLoading(true);
        unsubscribeAll();
        PelsaTiaHost.getInstance().unregister(this);
    }

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
        PelsaTiaHost.getInstance().unregister(this);
    }

    /**
     * Subclasses' super.onStreamStopped() calls end here; nothing is passed on to
     * LiveAgentAllController.
     */
    @Override
    public void onStreamStopped() {

    }
}
