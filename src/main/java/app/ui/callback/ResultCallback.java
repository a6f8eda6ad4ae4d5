/*
 * Network callback extended with refresh, result, error and dismiss events.
 */
package app.ui.callback;

public interface ResultCallback extends NetworkCallback{

    void onRefresh();
    void onResult(Object o);
    void showError(int msg, String code);
    void onDismiss();

}
