/*
 * Callback contract for an action's outcome: success, failure, result, cancel or message.
 */
package callbacks2;

public interface ActionCallback {
    void onSuccess();

    void onFail(String message);

    void onResult(boolean success);

    void onCancel();

    void onMessage(String message);
}
