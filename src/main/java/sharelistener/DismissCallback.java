package sharelistener;

/**
 * Told when the share dialog closes.
 */
public interface DismissCallback {
    void onDismiss();
}
