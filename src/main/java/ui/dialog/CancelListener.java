package ui.dialog;

/**
 * 取消回调接口
 */
public interface CancelListener {
    /**
     * 取消点击事件
     */
    void onCancel();

    /**
     * 确认点击事件
     */
    void onConfirm();

}
