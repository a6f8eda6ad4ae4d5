/*
 * An rx lift operator that turns a stream of DYResponse values into their bodies. A successful
 * response emits body(), and any other response becomes onError with DYHttpException. Completion
 * and upstream errors pass through unchanged.
 */
package com.evmeto.sdk.net2.adapter.rxjava;

import com.evmeto.sdk.net2.retrofit.DYResponse;

import rx.Observable;
import rx.Subscriber;

final class DYOperatorMapResponseToBodyOrError<T> implements Observable.Operator<T, DYResponse<T>> {
    /**
     * One stateless instance serves every T; getInstance only casts it.
     */
    private static final DYOperatorMapResponseToBodyOrError<Object> INSTANCE = new DYOperatorMapResponseToBodyOrError<>();

    @SuppressWarnings("unchecked")
    static <R> DYOperatorMapResponseToBodyOrError<R> getInstance() {
        return (DYOperatorMapResponseToBodyOrError<R>) INSTANCE;
    }

    @Override
    public Subscriber<? super DYResponse<T>> call(final Subscriber<? super T> subscriber) {
        // Passing subscriber to the super constructor shares its subscription list, so
        // unsubscribing downstream also unsubscribes upstream.
        return new Subscriber<DYResponse<T>>(subscriber) {
            @Override
            public void onNext(DYResponse<T> response) {
                handleResponse(response);
            }

            public void handleResponse(DYResponse<T> response) {
                if (response.isSuccessful()) {
                    subscriber.onNext(response.body());
                } else {
                    subscriber.onError(new DYHttpException(response));
                }
            }

            @Override
            public void onCompleted() {
                subscriber.onCompleted();
            }

            @Override
            public void onError(Throwable throwable) {
                subscriber.onError(throwable);
            }
        };
    }
}
