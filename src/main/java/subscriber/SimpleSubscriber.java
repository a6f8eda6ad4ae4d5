package subscriber;

import com.evmeto.sdk.net.callback.APISubscriber;

/**
 * A request's subscriber: the mapped error code and message arrive in onError(int, String,
 * Throwable), which by default hands them on to onFailure(int, String, Throwable).
 */
public abstract class SimpleSubscriber<T> extends APISubscriber<T> {

    @Override
    protected void handleError(int code, String msg, Throwable throwable) {
        onError(code, msg, throwable);
    }

    public void onError(int code, String msg, Throwable throwable) {
        onFailure(code, msg, throwable);
    }

    public void onFailure(int code, String msg, Throwable throwable) {
    }
}
