/*
 * Single-method callback that delivers one result of type T, which may be null.
 */
package callback;

import androidx.annotation.Nullable;

public interface ResultCallback<T> {
    void onResult(@Nullable T result);
}
