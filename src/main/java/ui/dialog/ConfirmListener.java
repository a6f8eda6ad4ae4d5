package ui.dialog;

/**
 * 确认回调接口
 */
public interface ConfirmListener {
    /**
     * 确认点击事件
     */
    void onConfirm();
}
