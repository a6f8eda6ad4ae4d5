/*
 * Turns Call objects into RxJava Observables of OKResponse, running the request synchronously once
 * per subscriber. CallOnSubscribe clones the call for each subscription and installs a
 * RequestArbiter, which executes the call on the first positive request, takes its okResponse,
 * then emits it and completes, or emits the error. On a ServerException, the arbiter also clears
 * the CacheInterceptor entry for the request. The adapters choose what the subscriber sees: the
 * body alone, mapped by OKOperatorMapResponseToBodyOrError, with subscribe and observe schedulers;
 * the raw OKResponse; or an OKResult that wraps errors instead of ending in onError.
 */
package com.evmeto.sdk.net2.adapter.rxjava;

import com.evmeto.sdk.net.exceptions.ServerException;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import app.logger.AppLog;

import net.dralafen.CacheInterceptor;

import com.evmeto.sdk.net2.retrofit.Call;
import com.evmeto.sdk.net2.retrofit.CallAdapter;
import com.evmeto.sdk.net2.retrofit.OKResponse;

import rx.Observable;
import rx.Producer;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

public final class OKRxJavaCallAdapter  {

    public static final String tag = "OKRxJavaCallAdapter";

    /**
     * Acts as both the Producer that starts the request and the Subscription that cancels it; the
     * AtomicBoolean flag marks that the request has started, so however often request is called,
     * the call executes once.
     */
    public static final class RequestArbiter<T> extends AtomicBoolean implements Subscription, Producer {
        public final Call<T> call;
        public final Subscriber<? super OKResponse<T>> subscriber;

        public RequestArbiter(Call<T> call, Subscriber<? super OKResponse<T>> subscriber) {
            this.call = call;
            this.subscriber = subscriber;
        }

        /**
         * Reports the call's cancel state, so a call cancelled elsewhere also counts as
         * unsubscribed.
         */
        @Override public boolean isUnsubscribed() {
            return call.isCanceled();
        }

        @Override public void request(long n) {
            if (n < 0) {
                throw new IllegalArgumentException("n < 0: " + n);
            }
            if (n == 0) {
                return;
            } // Nothing to do when requesting 0.
            if (!compareAndSet(false, true)) {
                return;
            } // Request was already triggered.

            try {
                // execute runs synchronously on the requesting thread, which is the
                // subscribeScheduler's thread when one is set.
                OKResponse<T> response = call.execute().okResponse;
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(response);
                }
            } catch (Throwable t) {

                // Only a ServerException clears the cache, here through CacheInterceptor, keyed by
                // the whole request rather than its URL.
                if (t instanceof ServerException) {
                    removeErrorCache(call);
                }
                // Fatal JVM errors are rethrown instead of being passed to onError.
                Exceptions.throwIfFatal(t);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(t);
                }
                return;
            }
            // Completion comes only after a successful response, because the catch block returns
            // early.
            if (!subscriber.isUnsubscribed()) {
                subscriber.onCompleted();
            }
        }

        private void removeErrorCache(Call<T> tCall) {
            try {
                // A cache failure is logged by message only and swallowed, so the original error
                // still reaches the subscriber.
                CacheInterceptor.getInstance().removeCache(tCall.request());
            } catch (Exception e) {
                AppLog.logError(tag, e.getMessage());
            }
        }

        @Override public void unsubscribe() {
            call.cancel();
        }
    }

    /**
     * Gives every subscriber its own cloned call and arbiter, leaving originalCall unexecuted so
     * the Observable can be subscribed again.
     */
    public static final class CallOnSubscribe<T> implements Observable.OnSubscribe<OKResponse<T>> {
        public final Call<T> originalCall;

        public CallOnSubscribe(Call<T> originalCall) {
            this.originalCall = originalCall;
        }

        @Override public void call(Subscriber<? super OKResponse<T>> subscriber) {
            // Clone the call for each new subscriber.
            Call<T> call = originalCall.clone();

            // Wrap the call in a helper which handles both unsubscription and backpressure.
            RequestArbiter<T> requestArbiter = new RequestArbiter<>(call, subscriber);
            // Adding the arbiter first lets an unsubscribe cancel the call even during the
            // synchronous request; setProducer then hands the subscriber's demand to request,
            // which starts the call.
            subscriber.add(requestArbiter);
            subscriber.setProducer(requestArbiter);
        }
    }

    /**
     * The operator maps each OKResponse to its body or an error; the request runs on
     * subscribeScheduler and results arrive on observeScheduler, each step skipped when its
     * scheduler is null.
     */
    public static final class BodyCallAdapter
            implements
            CallAdapter<Observable<?>> {
        public final Type type;
        public final Scheduler subscribeScheduler;
        public final Scheduler observeScheduler;

        public BodyCallAdapter(Type type, Scheduler subscribeScheduler, Scheduler observeScheduler) {
            this.type = type;
            this.subscribeScheduler = subscribeScheduler;
            this.observeScheduler = observeScheduler;
        }

        @Override public Type responseType() {
            return type;
        }

        @Override public <R> Observable<R> adapt(Call<R> call) {
            Observable<R> observable = Observable.create(new CallOnSubscribe<R>(call))
                    .lift(OKOperatorMapResponseToBodyOrError.<R>getInstance());
            if (subscribeScheduler != null) {
                observable = observable.subscribeOn(subscribeScheduler);
            }
            if (observeScheduler != null) {
                observable = observable.observeOn(observeScheduler);
            }
            return observable;
        }

    }

    /**
     * Emits the raw OKResponse and applies no observeOn step.
     */
    public static class ResponseCallAdapter
            implements
            CallAdapter<Observable<?>> {

        public final Type type;
        public final Scheduler subscribeScheduler;

        public ResponseCallAdapter(Type type, Scheduler subscribeScheduler) {
            this.type = type;
            this.subscribeScheduler = subscribeScheduler;
        }

        @Override public Type responseType() {
            return type;
        }

        @Override public <R> Observable<OKResponse<R>> adapt(Call<R> call) {
            Observable< OKResponse<R>> observable = Observable.create(new CallOnSubscribe<R>(call));
            if (subscribeScheduler != null) {
                observable = observable.subscribeOn(subscribeScheduler);
            }

            return observable;
        }
    }

    /**
     * The stream never ends in onError: an OKResponse becomes OKResult.fromResponse, and any error
     * becomes a single OKResult.fromError followed by completion.
     */
    public static final class ResultCallAdapter implements
            CallAdapter<Observable<?>> {

        public final Type type;
        public final Scheduler subscribeScheduler;

        public ResultCallAdapter(Type type, Scheduler subscribeScheduler) {
            this.type = type;
            this.subscribeScheduler = subscribeScheduler;
        }

        @Override public Type responseType() {
            return type;
        }

        @Override public <R> Observable<OKResult<R>> adapt(Call<R> call) {
            Observable<OKResult<R>> observable = Observable.create(new CallOnSubscribe<R>(call))
                    .map(new Func1<OKResponse<R>, OKResult<R>>() {
                        @Override
                        public OKResult<R> call(OKResponse<R> response) {
                            return OKResult.fromResponse(response);
                        }
                    })
                    .onErrorReturn(new Func1<Throwable, OKResult<R>>() {
                        @Override
                        public OKResult<R> call(Throwable throwable) {
                            return OKResult.fromError(throwable);
                        }
                    });
            if (subscribeScheduler != null) {
                observable = observable.subscribeOn(subscribeScheduler);
            }
            return observable;
        }
    }


}
