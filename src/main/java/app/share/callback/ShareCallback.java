/*
 * Two-outcome listener, success or cancel, with nothing passed to either method.
 */
package app.share.callback;

public interface ShareCallback {

    void onSuccess();

    void onCancel();
}
