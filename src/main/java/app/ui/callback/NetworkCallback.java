/*
 * Callback for network changes, messages with a code, and retries.
 */
package app.ui.callback;

public interface NetworkCallback extends BaseCallback {
    void onNetworkChanged();
    void showMessage(int msg, String code);
    void onRetry();
}
