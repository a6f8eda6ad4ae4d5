package com.evmeto.module.base.view;

import android.content.Context;
import android.view.View;

import tv.douyu.lib.ui.dialog.CMDialog;

/**
 * The app's confirm dialog: a CMDialog with the message, the positive button on the right and an
 * optional negative one on the left, made by {@link DialogBuilder}. Either button tells the
 * {@link EventCallBack}, then closes it.
 */
public class CommonRushDialog extends CMDialog {

    public interface EventCallBack {
        void onConfirm();

        void onCancel();
    }

    private CommonRushDialog(CMDialog.Builder builder) {
        super(builder);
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

        /** A null text hides its button. */
        public CommonRushDialog build() {
            return new CommonRushDialog(new CMDialog.Builder(context).setContent(content)
                    .setRightText(positiveText, new CMOnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            if (callBack != null) callBack.onConfirm();
                            return false;
                        }
                    })
                    .setLeftText(negativeText, new CMOnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            if (callBack != null) callBack.onCancel();
                            return false;
                        }
                    }));
        }
    }
}
