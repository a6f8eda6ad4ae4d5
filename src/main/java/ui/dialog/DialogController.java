package ui.dialog;

import android.app.FragmentManager;

/**
 * Listeners, texts and cancelable flags must be set before show to take effect.
 */
public interface DialogController {
    /**
     * dismiss
     */
    void dismissDialog();

    /**
     * Fragment show方法
     *
     * @param fm FragmentManager
     */
    void show(FragmentManager fm);

    /**
     * 设置消失监听
     *
     * @param l dismiss监听
     */
    void setDismissListener(DismissListener l);

    /**
     * 设置确认监听
     *
     * @param l 确认监听
     */
    void setConfirmListener(ConfirmListener l);

    /**
     * Also sets the confirm button text.
     */
    void setConfirmListener(ConfirmListener l, String confirmText);

    /**
     * 设置点击事件监听
     *
     * @param l 点击监听
     */
    void setCancelListener(CancelListener l);

    /**
     * 设置点击事件监听
     *
     * @param l 点击监听
     */
    void setCancelListener(CancelListener l, String cancelText);

    /**
     * ProgressDialog2 applies the message only once its view exists.
     */
    void setMessage(String message);

    void setTitleAndContent(String title, String content);

    /**
     * 是否可点击外部和按返回键消失,默认
     * 不能通过这两种方式dismiss
     *
     * @param cancelable    外部点击时是否能dismiss
     * @param keyCancelable 按返回键时是否能dismiss
     */
    void setCancelable(boolean cancelable, boolean keyCancelable);

    void setTitle(String s);

    /**
     * 是否显示
     *
     * @return
     */
    boolean isShowing();

}
