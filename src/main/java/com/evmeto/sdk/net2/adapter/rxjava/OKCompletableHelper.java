/*
 * Adapts a Call into an rx Completable that completes on a successful OKResponse and fails with
 * OKHttpException otherwise. Each subscription executes its own clone of the Call synchronously,
 * on the given scheduler or on Schedulers.io() when none is given. Unsubscribing cancels that
 * clone. CustomCallAdapterFactory uses this class for its Completable return types.
 */
package com.evmeto.sdk.net2.adapter.rxjava;

import com.evmeto.sdk.net2.retrofit.Call;
import com.evmeto.sdk.net2.retrofit.CallAdapter;
import com.evmeto.sdk.net2.retrofit.OKResponse;

import java.lang.reflect.Type;

import rx.Completable;
import rx.Scheduler;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.schedulers.Schedulers;
import rx.subscriptions.Subscriptions;

final class OKCompletableHelper {

    static CallAdapter<rx.Completable> newCompletableAdapter(Scheduler subscribeScheduler) {
        return new CompletableCallAdapter(subscribeScheduler);
    }

    static class CompletableCallAdapter implements CallAdapter<rx.Completable> {
        private final Scheduler scheduler;

        @Override
        public Type responseType() {
            return Void.class;
        }

        CompletableCallAdapter(Scheduler scheduler) {
            this.scheduler = scheduler;
        }

        @Override
        public rx.Completable adapt(Call call) {
            rx.Completable completable = Completable.create(new CompletableCallOnSubscribe(call));
            if (scheduler != null) {
                return completable.subscribeOn(scheduler);
            }
            // With no scheduler given the io pool is used, so the request never blocks the
            // subscribing thread.
            return completable.subscribeOn(Schedulers.io());
        }
    }

    private static final class CompletableCallOnSubscribe implements Completable.OnSubscribe {
        private final Call request;

        CompletableCallOnSubscribe(Call request) {
            this.request = request;
        }

        @Override
        public void call(rx.CompletableSubscriber completableSubscriber) {

            // Cloning gives every subscription a fresh call, so one Completable can be subscribed
            // repeatedly.
            final Call call = request.clone();
            Subscription subscription = Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    call.cancel();
                }
            });

            // The subscription is handed over before execute blocks, so an unsubscribe during the
            // request reaches call.cancel().
            completableSubscriber.onSubscribe(subscription);

            try {
                OKResponse response = call.execute().okResponse;
                // If unsubscribed by the time execute returns, the outcome is dropped.
                if (!subscription.isUnsubscribed()) {
                    if (response.isSuccessful()) {
                        completableSubscriber.onCompleted();
                    } else {
                        completableSubscriber.onError(new OKHttpException(response));
                    }
                }
            } catch (Throwable throwable) {
                // Fatal errors are rethrown; others go to onError only while still subscribed.
                Exceptions.throwIfFatal(throwable);
                if (!subscription.isUnsubscribed()) {
                    completableSubscriber.onError(throwable);
                }
            }
        }
    }
}
