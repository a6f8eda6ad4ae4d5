/*
 * Picks an rx call adapter for a service method from its declared return type. get accepts only
 * Observable, Single and Completable, and throws IllegalStateException on a raw Observable or
 * Single. Completable goes to OKCompletableHelper with the subscribe scheduler only. Observable
 * and Single go through createOkRxAdapter, and the result for Single is wrapped by SingleHelper.
 * createOkRxAdapter then looks one type argument deeper to choose a response, result or plain body
 * adapter.
 */
package com.evmeto.sdk.net2.adapter.rxjava;

import com.evmeto.sdk.net2.retrofit.CallAdapter;
import com.evmeto.sdk.net2.retrofit.DYRetrofit;
import com.evmeto.sdk.net2.retrofit.OKResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import rx.Observable;
import rx.Scheduler;

/**
 * Adapts service methods returning rx Observable, Single or Completable, through the OkHttp
 * implementation (the native DY client stays off).
 */
public final class CustomCallAdapterFactory extends CallAdapter.Factory {
    /**
     * Null from createDefault and possibly from create; OKCompletableHelper then falls back to
     * Schedulers.io().
     */
    private final Scheduler subscribeScheduler;
    /**
     * Only the body adapter receives it; the Completable, response and result paths ignore it.
     */
    private final Scheduler observeScheduler;

    /**
     * Both schedulers are null here. The Completable adapter then runs the call on
     * Schedulers.io().
     */
    public static CustomCallAdapterFactory createDefault() {
        return new CustomCallAdapterFactory(null);
    }

    public static CustomCallAdapterFactory create(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        return new CustomCallAdapterFactory(subscribeScheduler, observeScheduler);
    }

    /**
     * Rejects null, unlike create; the observe scheduler stays null.
     */
    public static CustomCallAdapterFactory createWithScheduler(Scheduler subscribeScheduler) {
        if (subscribeScheduler == null) throw new NullPointerException("scheduler == null");
        return new CustomCallAdapterFactory(subscribeScheduler);
    }

    private CustomCallAdapterFactory(Scheduler subcribeScheduler) {
        this.subscribeScheduler = subcribeScheduler;
        this.observeScheduler = null;
    }

    public CustomCallAdapterFactory(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    @Override
    public CallAdapter<?> get(Type returnType, Annotation[] annotations, DYRetrofit retrofit) {
        Class<?> rawType = getRawType(returnType);

        // Single and Completable are matched by canonical class name, while Observable below is
        // compared by class object.
        boolean isSingle = "rx.Single".equals(rawType.getCanonicalName());
        boolean isCompletable = "rx.Completable".equals(rawType.getCanonicalName());

        // Returning null declines this return type, such as a plain Call or a String.
        if (rawType != Observable.class && !isSingle && !isCompletable) {
            return null;
        }

        // Completable carries no type argument; for the others a raw type such as plain Observable
        // fails here.
        if (!isCompletable && !(returnType instanceof ParameterizedType)) {
            String name = isSingle ? "Single" : "Observable";
            throw new IllegalStateException(name
                    + " return type must be parameterized"
                    + " as "
                    + name
                    + "<Foo> or "
                    + name
                    + "<? extends Foo>");
        }

        if (isCompletable) {
            return OKCompletableHelper.newCompletableAdapter(subscribeScheduler);
        }

        CallAdapter<Observable<?>> callAdapter = createOkRxAdapter(returnType, subscribeScheduler, observeScheduler);

        return isSingle ? SingleHelper.toSingleAdapter(callAdapter) : callAdapter;
    }

    /**
     * Reads the first type argument of the Observable or Single: Observable<OKResponse<User>>
     * yields a ResponseCallAdapter for User, Observable<DYResult<User>> a ResultCallAdapter for
     * User, and Observable<User> a BodyCallAdapter for User. The response and result forms must
     * themselves be parameterized and get only the subscribe scheduler.
     */
    private CallAdapter<Observable<?>> createOkRxAdapter(Type returnType, Scheduler subscribeScheduler, Scheduler observeScheduler) {
        Type observableType = getParameterUpperBound(0, (ParameterizedType) returnType);
        Class<?> rawObservableType = getRawType(observableType);
        if (rawObservableType == OKResponse.class) {
            if (!(observableType instanceof ParameterizedType)) {
                throw new IllegalStateException("Response must be parameterized"
                        + " as Response<Foo> or Response<? extends Foo>");
            }
            Type responseType = getParameterUpperBound(0, (ParameterizedType) observableType);
            return new OKRxJavaCallAdapter.ResponseCallAdapter(responseType, subscribeScheduler);
        }
        if (rawObservableType == DYResult.class) {
            if (!(observableType instanceof ParameterizedType)) {
                throw new IllegalStateException("Result must be parameterized"
                        + " as Result<Foo> or Result<? extends Foo>");
            }
            Type responseType = getParameterUpperBound(0, (ParameterizedType) observableType);
            return new OKRxJavaCallAdapter.ResultCallAdapter(responseType, subscribeScheduler);
        }

        return new OKRxJavaCallAdapter.BodyCallAdapter(observableType, subscribeScheduler, observeScheduler);
    }

}
