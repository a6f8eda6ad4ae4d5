package subscriber;

import com.evmeto.sdk.net.callback.APISubscriber2;

/**
 * A request's subscriber that also receives the server's data field on errors: onError(int,
 * String, String), which by default hands them on to onFailure(int, String, String).
 */
public abstract class ApiSubscriber<T> extends APISubscriber2<T> {

    @Override
    protected void onApiError(int code, String msg, String data) {
        onError(code, msg, data);
    }

    public void onError(int code, String msg, String data) {
        onFailure(code, msg, data);
    }

    public void onFailure(int code, String msg, String data) {
    }
}
