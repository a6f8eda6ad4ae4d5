package com.evmeto.sdk.net2.retrofit;

import java.lang.annotation.Annotation;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * Adapts a Call into the type a DYRetrofit service method returns.
 */
public interface CallAdapter<T> {

    Type responseType();

    <R> T adapt(Call<R> call);

    abstract class Factory {
        /** An adapter for the return type, or null when this factory does not handle it. */
        public abstract CallAdapter<?> get(Type returnType, Annotation[] annotations, DYRetrofit retrofit);

        protected static Type getParameterUpperBound(int index, ParameterizedType type) {
            Type paramType = type.getActualTypeArguments()[index];
            if (paramType instanceof WildcardType) {
                return ((WildcardType) paramType).getUpperBounds()[0];
            }
            return paramType;
        }

        protected static Class<?> getRawType(Type type) {
            if (type instanceof Class<?>) {
                return (Class<?>) type;
            } else if (type instanceof ParameterizedType) {
                return (Class<?>) ((ParameterizedType) type).getRawType();
            } else if (type instanceof GenericArrayType) {
                return Array.newInstance(getRawType(((GenericArrayType) type).getGenericComponentType()), 0).getClass();
            } else if (type instanceof WildcardType) {
                return getRawType(((WildcardType) type).getUpperBounds()[0]);
            }
            return Object.class;
        }
    }
}
