/*
 * Concrete CommonDialogFragment using the standard dialog layout, created through static factories
 * that pack texts into the arguments. A null button text leaves that button's layout text in
 * place, because button visibility is decided by the listeners in CommonDialogFragment.bindViews.
 */
package ui.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;

import tv.douyu.lib.ui.R;

/**
 * 默认的提示Dialog
 */
@SuppressLint("ValidFragment")
public class NormalDialog extends CommonDialogFragment {

    /**
     * @param title
     * @param content
     * @param confirmText 为null时，没有
     * @param cancelText
     * @return
     */
    public static NormalDialog createDialog(String title, String content, String confirmText, String cancelText) {
        // Takes the same arguments as createConfirmDialog but returns the concrete type, so
        // callers can reach fragment methods.
        NormalDialog dialog = new NormalDialog();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(CONTENT_KEY, content);
        args.putString(CONFIRM_TEXT_KEY, confirmText);
        args.putString(CANCEL_TEXT_KEY, cancelText);
        dialog.setArguments(args);
        return dialog;
    }


    /**
     * 2个按钮的Dialog
     *
     * @param title
     * @param content
     * @param confirmText
     * @param cancelText
     * @return
     */
    public static DialogController createConfirmDialog(String title, String content, String confirmText, String cancelText) {
        NormalDialog dialog = new NormalDialog();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(CONTENT_KEY, content);
        args.putString(CONFIRM_TEXT_KEY, confirmText);
        args.putString(CANCEL_TEXT_KEY, cancelText);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Both button texts are left out, so the buttons keep the layout's text; with no
     * CancelListener, only the confirm button appears.
     */
    public static DialogController createMessageDialog(String title, String content) {
        NormalDialog dialog = new NormalDialog();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        args.putString(CONTENT_KEY, content);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lib_normal_dialog_layout;
    }

}
