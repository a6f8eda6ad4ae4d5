package dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import tv.douyu.lib.ui.R;
import tv.douyu.lib.ui.dialog.CMDialog;

/**
 * A two-button CMDialog: the message in the body, cancel (negative) on the left and confirm
 * (positive) on the right. Either button tells the listener, then dismisses the dialog.
 */
public class ConfirmDialog extends CMDialog {

    public interface ConfirmDialogListener {
        void onConfirm();

        void onCancel();
    }

    public interface ButtonListener extends ConfirmDialogListener {
    }

    public interface OnButtonClickListener extends ConfirmDialogListener {
    }

    private final TextView messageView;
    private final Button cancelButton;
    private final Button confirmButton;
    private final ConfirmDialogListener[] listener;

    public ConfirmDialog(Context context) {
        this(context, new ConfirmDialogListener[1]);
    }

    private ConfirmDialog(Context context, final ConfirmDialogListener[] listener) {
        super(new CMDialog.Builder(context).setContent("")
                .setLeftText(context.getString(R.string.lib_dialog_cancel), new CMOnClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        if (listener[0] != null) {
                            listener[0].onCancel();
                        }
                        return false;
                    }
                })
                .setRightText(context.getString(R.string.lib_dialog_confirm), new CMOnClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        if (listener[0] != null) {
                            listener[0].onConfirm();
                        }
                        return false;
                    }
                }));
        this.listener = listener;
        messageView = (TextView) findViewById(R.id.cm_dialog_content_tv);
        cancelButton = (Button) findViewById(R.id.cm_dialog_left_btn);
        confirmButton = (Button) findViewById(R.id.cm_dialog_right_btn);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setContent(CharSequence content) {
        setMessage(content);
    }

    public void setPositiveText(CharSequence text) {
        confirmButton.setText(text);
    }

    public void setPositiveText(int resId) {
        confirmButton.setText(resId);
    }

    public void setNegativeText(CharSequence text) {
        cancelButton.setText(text);
    }

    public void setNegativeText(int resId) {
        cancelButton.setText(resId);
    }

    public void setConfirmText(CharSequence text) {
        setPositiveText(text);
    }

    public void setConfirmText(int resId) {
        setPositiveText(resId);
    }

    public void setCancelText(CharSequence text) {
        setNegativeText(text);
    }

    public void setCancelText(int resId) {
        setNegativeText(resId);
    }

    public void setListener(ConfirmDialogListener listener) {
        this.listener[0] = listener;
    }

    public static class Builder {
        private final Context context;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private ConfirmDialogListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
            return this;
        }

        public Builder setConfirmText(CharSequence text) {
            return setPositiveText(text);
        }

        public Builder setCancelText(CharSequence text) {
            return setNegativeText(text);
        }

        public Builder setListener(ConfirmDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public ConfirmDialog create() {
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setMessage(message);
            if (positiveText != null) {
                dialog.setPositiveText(positiveText);
            }
            if (negativeText != null) {
                dialog.setNegativeText(negativeText);
            }
            dialog.setListener(listener);
            return dialog;
        }

        public ConfirmDialog build() {
            return create();
        }
    }
}
