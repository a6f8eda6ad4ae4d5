/*
 * Base for text dialogs with up to two buttons, built on the platform DialogFragment and driven
 * through DialogController. Setters keep texts, listeners and cancel flags in fields before
 * showing. onCreate fills any text still null from the arguments, and onCreateDialog builds the
 * dialog using the outside-touch flag. onCreateView inflates the subclass layout and installs the
 * back-key block, then onActivityCreated binds views and click handlers. Each button dismisses
 * through dismissDialog, which moves to the main thread and calls dismissIfShowing, before the
 * listeners are invoked.
 */
package ui.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.douyu.lib.ui.R;

/**
 * 普通样式的对话框
 */
@SuppressLint({"ValidFragment", "NewApi"})
public abstract class CommonDialogFragment extends DialogFragment implements DialogController {
    // Keys for the argument Bundle that the factories fill and onCreate reads; CANCEL_ABLE_KEY is
    // read by ProgressDialog2 rather than here.
    public static final String TITLE_KEY = "title";
    public static final String CONTENT_KEY = "content";
    public static final String CANCEL_ABLE_KEY = "cancel_able";
    public static final String CONFIRM_TEXT_KEY = "canfirm_text";
    public static final String CANCEL_TEXT_KEY = "cancel_text";

    public TextView titleView;
    public TextView contentView;
    public TextView confirmButton; //确认按钮
    public TextView cancelButton; //取消按钮
    public View dividerView;
    // Captured in onCreate. It is null before then, which makes dismissDialog do nothing.
    public Activity hostActivity;//当前fragment托管的Activity
    public View rootView;//保存根布局
    public String title;
    public String content;
    public String confirmText;
    public String cancelText;
    public ConfirmListener confirmListener;
    public CancelListener cancelListener;
    public DismissListener dismissListener;

    // The defaults keep the dialog open on outside touch and on back. setCancelable changes them,
    // and they must be set before onCreateDialog and onCreateView read them.
    public boolean canceledOnTouchOutside = false;
    public boolean keyCancelable = false;

    // Null or empty text hides the view (GONE); otherwise the view is shown with the text. A view
    // missing from the layout is skipped.
    private void setTextOrHide(String content, TextView txtView) {
        if (null == txtView) return;
        if (TextUtils.isEmpty(content)) {
            txtView.setVisibility(View.GONE);
        } else {
            txtView.setVisibility(View.VISIBLE);
            txtView.setText(content);
        }
    }

    // The confirm button stands alone with the single-button background; the cancel button and
    // divider are hidden.
    private void showSingleButton() {
        if (null != confirmButton) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setBackgroundResource(R.drawable.lib_selector_dialog_bg_single_btn);
        }
        if (null != cancelButton) {
            cancelButton.setVisibility(View.GONE);
        }
        if (null != dividerView) {
            dividerView.setVisibility(View.GONE);
        }
    }

    private void showDoubleButtons() {
        if (null != confirmButton) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setBackgroundResource(R.drawable.lib_selector_dialog_bg_btn_right);
        }
        if (null != cancelButton) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (null != dividerView) {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    // Dismisses only while the dialog is showing and the fragment is resumed. Otherwise the call
    // does nothing, so a dismiss requested while paused is dropped. Exceptions from dismiss are
    // ignored.
    public void dismissIfShowing() {
        if (getDialog() != null && getDialog().isShowing() && isResumed()) {
            try {
                dismiss();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    // Each button dismisses first, then notifies. Confirm calls confirmListener.onConfirm and then
    // cancelListener.onConfirm, so a caller that set only a CancelListener still hears confirm
    // clicks. Cancel calls cancelListener.onCancel. dismissListener is not called from here.
    public void bindClickListeners() {
        if (null != confirmButton) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    if (null != confirmListener) {
                        confirmListener.onConfirm();
                    }
                    if (null != cancelListener) {
                        cancelListener.onConfirm();
                    }
                }
            });
        }
        if (null != cancelButton) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    if (null != cancelListener) {
                        cancelListener.onCancel();
                    }
                }
            });
        }
    }

    // Needs rootView from onCreateView. Views missing from a subclass layout come back null and
    // are skipped by the helpers.
    public void bindViews() {
        titleView = (TextView) rootView.findViewById(R.id.title_text);
        contentView = (TextView) rootView.findViewById(R.id.content_text);
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_button);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_button);
        dividerView = rootView.findViewById(R.id.divider_view);
        setTextOrHide(title, titleView);
        setTextOrHide(content, contentView);
        setTextOrHide(confirmText, confirmButton);
        setTextOrHide(cancelText, cancelButton);

        // Visibility set here overrides what setTextOrHide did to the buttons. Confirm is always
        // shown, keeping the layout's own text if confirmText was null. Cancel and the divider
        // appear only when cancelListener is non-null, e.g. showConfirm gives one button and
        // showConfirmWithCancel gives two.
        showSingleButton();
        if (null != cancelListener) {
            showDoubleButtons();
        }
        bindClickListeners();
    }

    @Override
    public void setMessage(String message) {

    }

    // Takes effect only if called before onActivityCreated binds the views; later calls leave the
    // shown text unchanged. Called before onCreate, it also wins over the arguments.
    @Override
    public void setTitleAndContent(String title, String content) {
        this.content = content;
        this.title = title;
    }

    @Override
    public void setTitle(String msg) {
    }

    // cancelable controls outside-touch dismissal (read in onCreateDialog) and keyCancelable
    // controls the back key (read in setupKeyListener), so call this before showing.
    @Override
    public void setCancelable(boolean cancelable, boolean keyCancelable) {
        this.canceledOnTouchOutside = cancelable;
        this.keyCancelable = keyCancelable;
    }

    // Reports the fragment's visibility, not the dialog's own showing state.
    @Override
    public boolean isShowing() {
        return isVisible();
    }

    // Relies on the dialog from onCreateDialog, which the platform DialogFragment creates before
    // onCreateView. When back is blocked, KEYCODE_BACK is consumed for both its down and up
    // events; every other key falls through to default handling.
    public void setupKeyListener() {
        if (!this.keyCancelable) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            return true;
                        default:
                            return false;
                    }
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindViews();
    }

    // dismissListener fires only on cancellation, such as outside touch or back when allowed;
    // dismissals through dismissDialog do not reach it.
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    // Arguments must be non-null; every factory here sets them. Values set before show take
    // precedence; a text that is still null hides the matching view.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        Bundle args = getArguments();
        if (title == null) title = args.getString(TITLE_KEY);
        if (content == null) content = args.getString(CONTENT_KEY);
        if (confirmText == null) confirmText = args.getString(CONFIRM_TEXT_KEY);
        if (cancelText == null) cancelText = args.getString(CANCEL_TEXT_KEY);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses hostActivity captured in onCreate, which runs first. FEATURE_NO_TITLE is requested
        // before any content is set, as window features require.
        Dialog dialog = new Dialog(hostActivity, R.style.lib_alert_dialog2);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // The outside-touch flag is read here, so calling setCancelable after creation does not
        // change it.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);
        setupKeyListener();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the old dialog's dismissal
        // during view destruction from reaching this fragment.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    // Can be called from any thread: off the main thread, it posts the dismissal to the host's UI
    // thread.
    @Override
    public void dismissDialog() {
        if (hostActivity == null) return;
        if (hostActivity.getMainLooper() == Looper.myLooper()) {
            dismissIfShowing();
        } else {
            hostActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissIfShowing();
                }
            });
        }
    }

    // Adds under the fixed tag "fragment_dialog" and commits allowing state loss, so showing after
    // the host saved its state does not throw, though the transaction may be lost on restore.
    @Override
    public void show(FragmentManager fm) {
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(this, "fragment_dialog");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    // Setting the text here, before onCreate, makes it win over CONFIRM_TEXT_KEY.
    @Override
    public void setConfirmListener(ConfirmListener confirmListener, String confirmTxt) {
        this.confirmListener = confirmListener;
        this.confirmText = confirmTxt;
    }

    @Override
    public void setCancelListener(CancelListener l) {
        this.cancelListener = l;
    }

    @Override
    public void setDismissListener(DismissListener l) {
        this.dismissListener = l;
    }

    @Override
    public void setCancelListener(CancelListener l, String cancelText) {
        this.cancelListener = l;
        this.cancelText = cancelText;
    }

    // The layout inflated in onCreateView; bindViews looks up title_text, content_text,
    // confirm_button, cancel_button and divider_view in it.
    public abstract int getLayoutResId();
}
