package com.evmeto.sdk.net.callAdapter;

import com.evmeto.sdk.net2.adapter.rxjava.OKHttpException;
import com.evmeto.sdk.net2.retrofit.OKResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Response;
import retrofit2.Retrofit;
import rx.Completable;
import rx.Observable;
import rx.Scheduler;
import rx.Single;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Action0;
import rx.subscriptions.Subscriptions;

/**
 * Adapts service methods returning rx Observable, Single or Completable: the call runs on the
 * subscribe scheduler, the result arrives on the observe scheduler (none: the calling thread), and a
 * non-2xx answer fails with OKHttpException.
 */
public class CallAdapterFactory extends CallAdapter.Factory {
    private final Scheduler subscribeScheduler;
    private final Scheduler observeScheduler;

    protected CallAdapterFactory(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
    }

    public static CallAdapterFactory create(Scheduler subscribeScheduler, Scheduler observeScheduler) {
        return new CallAdapterFactory(subscribeScheduler, observeScheduler);
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Class<?> rawType = getRawType(returnType);
        final boolean isSingle = rawType == Single.class;
        final boolean isCompletable = rawType == Completable.class;
        if (rawType != Observable.class && !isSingle && !isCompletable) {
            return null;
        }
        if (!isCompletable && !(returnType instanceof ParameterizedType)) {
            throw new IllegalStateException(rawType.getSimpleName() + " return type must be parameterized");
        }
        final Type responseType = isCompletable ? Void.class
                : getParameterUpperBound(0, (ParameterizedType) returnType);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return responseType;
            }

            @Override
            public Object adapt(Call<Object> call) {
                Observable<Object> observable = Observable.create(new CallOnSubscribe<>(call));
                if (subscribeScheduler != null) {
                    observable = observable.subscribeOn(subscribeScheduler);
                }
                if (observeScheduler != null) {
                    observable = observable.observeOn(observeScheduler);
                }
                if (isSingle) {
                    return observable.toSingle();
                }
                return isCompletable ? observable.toCompletable() : observable;
            }
        };
    }

    static final class CallOnSubscribe<T> implements Observable.OnSubscribe<T> {
        private final Call<T> originalCall;

        CallOnSubscribe(Call<T> originalCall) {
            this.originalCall = originalCall;
        }

        @Override
        public void call(Subscriber<? super T> subscriber) {
            final Call<T> call = originalCall.clone();
            subscriber.add(Subscriptions.create(new Action0() {
                @Override
                public void call() {
                    call.cancel();
                }
            }));
            T body;
            try {
                Response<T> response = call.execute();
                if (!response.isSuccessful()) {
                    throw new OKHttpException(new OKResponse<>(response));
                }
                body = response.body();
            } catch (Throwable t) {
                Exceptions.throwIfFatal(t);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onError(t);
                }
                return;
            }
            if (!subscriber.isUnsubscribed()) {
                subscriber.onNext(body);
                subscriber.onCompleted();
            }
        }
    }
}
