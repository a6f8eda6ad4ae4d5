package oaid.provider;

import android.content.Context;

import androidx.annotation.NonNull;

import oaid.callback.OaidCallback;

/**
 * One vendor's way to read the OAID: whether this device offers it, and the (possibly asynchronous)
 * read that reports to the callback.
 */
public interface OaidProvider {

    boolean isSupported(Context context);

    void getOaid(@NonNull Context context, @NonNull OaidCallback callback);

    default void init(Context context) {
    }

    /** Lets go of what getOaid bound or opened. */
    default void release(Context context) {
    }
}
