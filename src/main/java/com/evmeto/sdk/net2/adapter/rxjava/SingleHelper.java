/*
 * Turns an adapter that produces rx Observables into one that produces Singles, keeping the
 * wrapped adapter's response type and converting each adapted Observable with toSingle, which
 * signals an error unless exactly one item is emitted.
 */
package com.evmeto.sdk.net2.adapter.rxjava;

import com.evmeto.sdk.net2.retrofit.Call;
import com.evmeto.sdk.net2.retrofit.CallAdapter;

import java.lang.reflect.Type;

import rx.Observable;
import rx.Single;

final class SingleHelper {
    static CallAdapter<Single<?>> toSingleAdapter(final CallAdapter<Observable<?>> adapter) {
        return new CallAdapter<Single<?>>() {
            @Override public Type responseType() {
                return adapter.responseType();
            }

            @Override public <R> Single<?> adapt(Call<R> call) {
                return adapter.adapt(call).toSingle();
            }
        };
    }
}
