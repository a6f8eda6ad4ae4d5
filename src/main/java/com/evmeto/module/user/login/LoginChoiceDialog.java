/*
 * Shows a DialogFragment offering account login, registration and WeChat, Weibo or QQ login, and
 * hands each choice to an optional DialogListener instead of acting on it. The close button and
 * the back key both go through cancelAndDismiss, so the listener gets onCancel and then
 * onDismissed. dismiss is redirected to dismissAllowingStateLoss, so every dismiss path clears
 * isShowing and reports onDismissed. isShowing also stops show from adding the fragment a second
 * time. onShown fires on every resume, not only the first one.
 */
package com.evmeto.module.user.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evmeto.lib.utils.DYViewUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.module.user.R;
import com.evmeto.module.user.login.controller.ThirdLoginProcessor;
import com.evmeto.sdk.share.util.DYShareUtils;
import com.orhanobut.logger.MasterLog;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class LoginChoiceDialog extends DialogFragment {
    public static final String FOLLOWING_TAG = "Following";
    public static final String SUBSCRIBE_TAG = "Subscribe";
    /**
     * May be null, and each callback checks it first, so call setDialogListener before show or the
     * taps are silently ignored.
     */
    DialogListener listener;
    /**
     * True from a successful show until the next dismiss, and read by show to skip a duplicate
     * add.
     */
    private boolean isShowing;

    public interface DialogListener {
        void onCancel();

        void onDismissed();

        void onLoginClick();

        void onRegisterClick();

        void onShown();

        void onThirdPartyLogin(ThirdLoginProcessor.ThirdParty thirdParty);
    }

    public boolean isShowing() {
        return this.isShowing;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.m_user_style_login_dialog);
        // requestFeature must run before any content is attached, which is why it happens here
        // before onCreateView's layout is added; 1 is Window.FEATURE_NO_TITLE.
        dialog.getWindow().requestFeature(1);
        dialog.getWindow().setFlags(1024, 256);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View views;
        // The layout is picked from the orientation when the view is created, and both layouts
        // must contain every id looked up in onViewCreated, or findViewById returns null and
        // setOnClickListener throws.
        if (DYWindowUtils.isLandscape()) {
            views = inflater.inflate(R.layout.m_user_dialog_login_horizontal_new, container);
        } else {
            views = inflater.inflate(R.layout.m_user_dialog_login_new, container);
        }
        return views;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.douyu_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginChoiceDialog.this.listener != null) {
                    LoginChoiceDialog.this.listener.onLoginClick();
                }
            }
        });
        view.findViewById(R.id.register_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginChoiceDialog.this.listener != null) {
                    LoginChoiceDialog.this.listener.onRegisterClick();
                }
            }
        });
        view.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginChoiceDialog.this.cancelAndDismiss();
            }
        });
        view.findViewById(R.id.wechat_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops rapid repeat taps, so a double tap does not start two
                // third-party logins.
                if (!DYViewUtils.isFastClick()) {
                    if (LoginChoiceDialog.this.listener != null) {
                        LoginChoiceDialog.this.listener.onThirdPartyLogin(ThirdLoginProcessor.ThirdParty.WEIXIN);
                    }
                }
            }
        });
        view.findViewById(R.id.weibo_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Weibo also needs the Sina platform to be available, otherwise the tap does
                // nothing.
                if (DYShareUtils.isPlatformAvailable(LoginChoiceDialog.this.getActivity(), SHARE_MEDIA.SINA)) {
                    if (!DYViewUtils.isFastClick()) {
                        if (LoginChoiceDialog.this.listener != null) {
                            LoginChoiceDialog.this.listener.onThirdPartyLogin(ThirdLoginProcessor.ThirdParty.WEIBO);
                        }
                    }
                }
            }
        });
        view.findViewById(R.id.qq_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!DYViewUtils.isFastClick()) {
                    if (LoginChoiceDialog.this.listener != null) {
                        LoginChoiceDialog.this.listener.onThirdPartyLogin(ThirdLoginProcessor.ThirdParty.QQ);
                    }
                }
            }
        });
        // 4 is KeyEvent.KEYCODE_BACK, and consuming it sends back presses through cancelAndDismiss
        // so the listener sees onCancel; any other key returns false and keeps its default
        // handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode != 4) {
                    return false;
                }
                LoginChoiceDialog.this.cancelAndDismiss();
                return true;
            }
        });
    }

    /**
     * Runs on every resume, for example after returning from a third-party app, so onShown can
     * fire more than once per showing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.listener != null) {
            this.listener.onShown();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void dismiss() {
        // Sending plain dismiss to the state-loss variant avoids an exception after
        // onSaveInstanceState and keeps a single place that resets isShowing and notifies the
        // listener.
        dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss();
        this.isShowing = false;
        if (this.listener != null) {
            this.listener.onDismissed();
        }
    }

    /**
     * The fragment is added only while not already showing; if the add throws
     * IllegalStateException, the error is logged and isShowing stays false so a later call can try
     * again.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            if (!this.isShowing) {
                super.show(manager, tag);
                this.isShowing = true;
            }
        } catch (IllegalStateException e) {
            MasterLog.error("登陆框弹出失败");
            e.printStackTrace();
        }
    }

    /**
     * onCancel is sent before dismissing, so the listener sees the cancel before onDismissed.
     */
    private void cancelAndDismiss() {
        if (this.listener != null) {
            this.listener.onCancel();
        }
        dismissAllowingStateLoss();
    }

    public void setDialogListener(DialogListener listener) {
        this.listener = listener;
    }
}
