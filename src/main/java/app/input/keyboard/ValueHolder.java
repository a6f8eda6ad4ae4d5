/*
 * Generic contract for something holding one non-null value that can be cleared.
 */
package app.input.keyboard;

import androidx.annotation.NonNull;

/**
 * 持有一个值的接口。
 */
public interface ValueHolder<T> {

    @NonNull
    T getValue();

    void clearValue();

}
