/*
 * Callback for a session request, with a connectivity query and separate success and error
 * reports.
 */
package api;

public interface SessionCallback {

    boolean isConnected();

    void onSuccess(String successText, String result);

    void onError(String errText, String errorCode);
}
