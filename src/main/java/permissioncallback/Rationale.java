package permissioncallback;

import android.content.Context;

/**
 * Explains why permissions are needed before they are asked for; must call execute() or cancel().
 */
public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
