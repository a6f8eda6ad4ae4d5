package app.dialog;

import android.app.Dialog;
import android.content.Context;

import tv.douyu.lib.ui.dialog.CMDialog;

/**
 * The app's alert dialogs, built on {@link CMDialog}: the negative button on the left, the
 * positive one on the right. A click listener returns true to keep the dialog open.
 */
public class AlertDialogs {

    public interface CMDialogClickListener extends CMDialog.CMOnClickListener {
    }

    public static class CMDialogBuilder {
        private final CMDialog.Builder builder;

        public CMDialogBuilder(Context context) {
            builder = new CMDialog.Builder(context);
        }

        public CMDialogBuilder setTitle(String title) {
            builder.setTitle(title);
            return this;
        }

        public CMDialogBuilder setMessage(CharSequence message) {
            builder.setContent(message == null ? null : message.toString());
            return this;
        }

        public CMDialogBuilder setContent(CharSequence content) {
            return setMessage(content);
        }

        public CMDialogBuilder setNegativeButton(String text) {
            return setNegativeButton(text, null);
        }

        public CMDialogBuilder setNegativeButton(String text, CMDialogClickListener listener) {
            builder.setLeftText(text, listener);
            return this;
        }

        public CMDialogBuilder setPositiveButton(String text, CMDialogClickListener listener) {
            builder.setRightText(text, listener);
            return this;
        }

        public CMDialogBuilder setNegativeBtn(String text, CMDialogClickListener listener) {
            return setNegativeButton(text, listener);
        }

        public CMDialogBuilder setPositiveBtn(String text, CMDialogClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Dialog create() {
            return builder.build();
        }

        public Dialog build() {
            return create();
        }
    }
}
