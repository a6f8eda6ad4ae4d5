/*
 * An rx lift operator that maps each OKResponse to its body. A successful response emits body(),
 * and any other response becomes onError with OKHttpException. Completion and upstream errors pass
 * straight through to the downstream subscriber.
 */
package com.evmeto.sdk.net2.adapter.rxjava;

import com.evmeto.sdk.net2.retrofit.OKResponse;

import rx.Observable;
import rx.Subscriber;

final class OKOperatorMapResponseToBodyOrError<T> implements Observable.Operator<T, OKResponse<T>> {
    /**
     * A single stateless instance serves every T; getInstance only casts it.
     */
    private static final OKOperatorMapResponseToBodyOrError<Object> INSTANCE = new OKOperatorMapResponseToBodyOrError<>();

    @SuppressWarnings("unchecked")
    static <R> OKOperatorMapResponseToBodyOrError<R> getInstance() {
        return (OKOperatorMapResponseToBodyOrError<R>) INSTANCE;
    }

    @Override
    public Subscriber<? super OKResponse<T>> call(final Subscriber<? super T> subscriber) {
        // Passing subscriber to the super constructor shares its subscription list, so
        // unsubscribing downstream also unsubscribes upstream.
        return new Subscriber<OKResponse<T>>(subscriber) {
            @Override
            public void onNext(OKResponse<T> response) {
                handleResponse(response);
            }

            public void handleResponse(OKResponse<T> response) {
                if (response.isSuccessful()) {
                    subscriber.onNext(response.body());
                } else {
                    subscriber.onError(new OKHttpException(response));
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
