/*
 * Static helpers that create a ProgressDialog2 or a NormalDialog, apply one setting and show it
 * through DialogController.show. Each returns the controller so the caller can dismiss the dialog
 * later. Showing commits with state loss allowed, so the dialog appears after the method returns.
 */
package ui.dialog;

import android.app.FragmentManager;

public class DialogFactory {

    public static DialogController showProgress(FragmentManager fragmentManager,
                                                String msg) {
        DialogController dialogController = ProgressDialog2.newInstance(msg);
        dialogController.show(fragmentManager);
        return dialogController;
    }

    /**
     * canceled becomes the back-key flag read in ProgressDialog2.onCreate; the other overload
     * leaves it false, which blocks back.
     */
    public static DialogController showProgress(FragmentManager fragmentManager,
                                                String msg, boolean canceled) {
        DialogController dialogController = ProgressDialog2.newInstance(msg, canceled);
        dialogController.show(fragmentManager);
        return dialogController;
    }

    /**
     * Only a confirm listener is set, so the dialog shows the single confirm button.
     */
    public static DialogController showConfirm(FragmentManager fragmentManager,
                                               String title, String content, ConfirmListener confirmListener) {
        DialogController dialogController = NormalDialog.createMessageDialog(title, content);
        dialogController.setConfirmListener(confirmListener);
        dialogController.show(fragmentManager);
        return dialogController;
    }

    /**
     * No listeners are set: the single confirm button only dismisses.
     */
    public static DialogController showMessage(FragmentManager fragmentManager, String title, String content,
                                               boolean cancelable,
                                               boolean keyCancelable) {
        DialogController dialogController = NormalDialog.createMessageDialog(title, content);
        dialogController.setCancelable(cancelable, keyCancelable);
        dialogController.show(fragmentManager);
        return dialogController;
    }

    /**
     * Setting a CancelListener shows both buttons, and l.onConfirm and l.onCancel receive the two
     * clicks.
     */
    public static DialogController showConfirmWithCancel(FragmentManager fragmentManager,
                                                         String title, String content, String confirmText, String cancelText,
                                                         CancelListener l) {
        DialogController dialogController = NormalDialog.createConfirmDialog(title, content, confirmText, cancelText);
        dialogController.setCancelListener(l);
        dialogController.show(fragmentManager);
        return dialogController;
    }

}
