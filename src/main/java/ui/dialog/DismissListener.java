package ui.dialog;

/**
 * Dismiss回调接口
 */
public interface DismissListener {
    /**
     * Dismiss事件
     */
    void onDismiss();
}
