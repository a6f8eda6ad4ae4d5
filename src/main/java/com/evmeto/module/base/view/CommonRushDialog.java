package com.evmeto.module.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The app's confirm dialog: a message with a positive and an optional negative button, made by
 * {@link DialogBuilder}. Either button closes it and then tells the {@link EventCallBack}.
 */
public class CommonRushDialog extends AlertDialog {

    public interface EventCallBack {
        void onConfirm();

        void onCancel();
    }

    public CommonRushDialog(Context context) {
        super(context);
    }

    public static class DialogBuilder {
        private final Context context;
        private String content;
        private String positiveText;
        private String negativeText;
        private EventCallBack callBack;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        public DialogBuilder setPositiveText(String positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        public DialogBuilder setNegativeText(String negativeText) {
            this.negativeText = negativeText;
            return this;
        }

        public DialogBuilder setEventCallBack(EventCallBack callBack) {
            this.callBack = callBack;
            return this;
        }

        public CommonRushDialog build() {
            CommonRushDialog dialog = new CommonRushDialog(context);
            dialog.setMessage(content);
            dialog.setButton(BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callBack != null) callBack.onConfirm();
                }
            });
            if (negativeText != null) {
                dialog.setButton(BUTTON_NEGATIVE, negativeText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callBack != null) callBack.onCancel();
                    }
                });
            }
            return dialog;
        }
    }
}
