/*
 * Base for a typed start config: keys come from one '#'-separated string, parseValue turns raw
 * text into T through DataTransformUtil using the subclass's generic argument, and onDataReady
 * receives the result.
 */
package com.evmeto.init.common.configp;

import android.text.TextUtils;

import com.evmeto.init.common.InitLogger;
import com.evmeto.init.common.utils.DataTransformUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class NewStartConfig<T> implements IConfigInitPTypeCheck {
    private static final String TAG = "NewStartConfig";

    public String[] keys;
    public String name;

    public abstract void onDataReady(T data);

    public NewStartConfig setKeys(String keys) {
        // For example "a#b" gives two keys; null or empty text leaves keys as they were, null by
        // default.
        if (!TextUtils.isEmpty(keys)) {
            this.keys = keys.split("#");
        }
        return this;
    }

    public NewStartConfig setName(String name) {
        this.name = name;
        return this;
    }

    public void logInitFailure(String msg) {
        InitLogger.logInfo(getClass().getName() + " init Failed with :" + msg);
    }

    public T parseValue(String value) {
        return DataTransformUtil.parse(value, getDataType());
    }

    private Type getDataType() {
        // Works only when the direct superclass is parameterized; otherwise the cast throws
        // ClassCastException.
        Type t = getClass().getGenericSuperclass();
        ParameterizedType p = (ParameterizedType) t;
        return p.getActualTypeArguments()[0];
    }

}
