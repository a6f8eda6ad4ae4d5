/*
 * Provides the shared behaviour of its subclass dialogs: text and buttons filled from arguments
 * and setters, an optional back-key block, and dismissal from any thread. Setters only store
 * values in fields that the lifecycle reads later, so they must be called before the fragment is
 * created. onCreate merges the argument texts, onCreateDialog applies the outside-touch setting,
 * onCreateView installs the back-key block, and onActivityCreated binds the views, texts and click
 * handlers. Subclasses supply the layout and may extend bindViews, which runs after rootView is
 * inflated. Button clicks and dismissOnUiThread end in dismissIfShowing, so a dialog that is
 * hidden or not resumed is left alone.
 */
package tv.douyu.lib.ui.dialog2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import tv.douyu.lib.ui.R;

@SuppressLint({"ValidFragment","NewApi"})
public abstract class BaseFragmentDialog extends DialogFragment implements ILiveDialog {

    /** 定义统一的接收字段 **/
    protected static final String KEY_TITLE = "title";
    protected static final String KEY_CONTENT = "content";
    protected static final String KEY_CANCEL_ABLE = "cancel_able";
    protected static final String KEY_CONFIRM_TEXT = "canfirm_text";
    protected static final String KEY_CANCEL_TEXT = "cancel_text";

    // Captured in onCreate and used to build the dialog and to reach the main thread in
    // dismissOnUiThread. While it is null, dismissOnUiThread does nothing.
    protected Activity activity;

    protected View rootView;

    /** 点击监听 **/
    protected ISingleButtonListener singleButtonListener;

    protected ITwoButtonListener twoButtonListener;

    protected IDismissListener dismissListener;

    protected String confirmText;

    protected String cancelText;

    /** 各个view **/
    protected TextView titleView;
    protected TextView contentView;
    protected TextView confirmButton;
    protected TextView cancelButton;

    /** 标题和内容 **/
    protected String title;
    protected String content;

    /** customs 设置啥的 **/
    protected boolean canceledOnTouchOutside = false;
    // Read in onCreateView. When false, the back key is swallowed. Subclasses may set it in
    // onCreate after calling super.
    protected boolean cancelAble = false;

    private View dividerView;

    /**
     * 抽象出布局的来
     */
    protected abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.activity = getActivity();

        // 设置传递过来的参数
        Bundle args = getArguments();
        // Precondition: arguments must be set, as newInstance does. A key missing from the bundle
        // keeps the text given to the setters before creation.
        title = args.getString(KEY_TITLE, title);
        content = args.getString(KEY_CONTENT, content);
        confirmText = args.getString(KEY_CONFIRM_TEXT, confirmText);
        cancelText = args.getString(KEY_CANCEL_TEXT, cancelText);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container,false);

        setBackKeyListener();

        return rootView;
    }

    /**
     * 设置返回键是否可用（cancelAble)
     */
    protected void setBackKeyListener() {
        // getDialog() is already built here because DialogFragment creates the dialog before it
        // inflates the view. When cancelAble is true, no listener is set and the back key cancels
        // as usual.
        if (!cancelAble) {
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes both the down and the up event of the back key.
                    // Every other key falls through to the dialog's default handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    /**
     * 创建dialog
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(activity,R.style.lib_alert_dialog2);
        // A window feature must be requested before the dialog gets its content, which
        // DialogFragment adds after onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        // Uses the value from setCancelable, so that call must come before the dialog is created.
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so rootView is set and findViewById can find the layout's
        // views.
        bindViews();
    }

    /**
     * 绑定view
     */
    protected void bindViews() {
        /** 绑定view **/
        titleView = (TextView) rootView.findViewById(R.id.title_text);
        contentView = (TextView) rootView.findViewById(R.id.content_text);
        confirmButton = (TextView) rootView.findViewById(R.id.confirm_button);
        cancelButton = (TextView) rootView.findViewById(R.id.cancel_button);
        dividerView = rootView.findViewById(R.id.divider_view);

        // Empty or null text hides the view. For example, a null title gives a GONE title view.
        bindText(title, titleView);
        bindText(content,contentView);
        bindText(confirmText,confirmButton);
        bindText(cancelText,cancelButton);

        // Always sets the single-button layout first, and showTwoButtons replaces it only when a
        // two-button listener exists. This also overrides what bindText chose: with no confirm
        // text the confirm button is still shown, and cancel text alone never makes the cancel
        // button visible.
        showSingleButton();

        if (twoButtonListener != null) {
            showTwoButtons();
        }

        // Done last so that subclass overrides see the buttons that were already bound.
        setClickListeners();
    }

    /**
     * 设置点击事件(留着复写
     */
    protected void setClickListeners(){
        if (confirmButton != null) {
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before calling the listeners, so a listener cannot stop the dialog
                    // from closing. If both listener kinds are set, both onConfirm calls run, the
                    // single one first.
                    dismissOnUiThread();
                    if (singleButtonListener != null) {
                        singleButtonListener.onConfirm();
                    }
                    if(twoButtonListener != null){
                        twoButtonListener.onConfirm();
                    }
                }
            });
        }

        if(cancelButton != null) {
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel button has no single-button counterpart. Only the two-button
                    // listener hears about it.
                    dismissOnUiThread();
                    if (twoButtonListener != null) {
                        twoButtonListener.onCancel();
                    }
                }
            });
        }
    }

    // Returns early when the layout has no such view.
    private void bindText(String text,TextView textView){
        if(textView == null){
            return;
        }
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    @Override
    public void dismissOnUiThread() {
        if (activity == null) {
            return;
        }
        // Main-thread callers dismiss at once. Other threads post the dismissal, so it runs later
        // and after the caller returns.
        if (activity.getMainLooper() == Looper.myLooper()) {
            dismissIfShowing();
        } else {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissIfShowing();
                }
            });
        }
    }

    protected void dismissIfShowing() {
        // Skips a dialog that is not showing or a fragment that is not resumed. Exceptions from
        // dismiss are swallowed, so calling this again is harmless.
        if (getDialog() != null && getDialog().isShowing()
                && isResumed()) {
            try{
                dismiss();
            }catch(Exception ex){
                // 忽略dismiss时抛出的异常
            }
        }
    }

    @Override
    public void showDialog(FragmentManager fragmentManager) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(this, "fragment_dialog");
        // Allowing state loss lets the dialog be shown even after the activity saved its state, at
        // the cost of not being restored. Every instance uses the same tag.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void setSingleButtonListener(ISingleButtonListener listener) {
        this.singleButtonListener = listener;
    }

    @Override
    public void setSingleButtonListener(ISingleButtonListener listener, String confirmText) {
        this.singleButtonListener = listener;
        this.confirmText = confirmText;
    }

    @Override
    public void setTwoButtonListener(ITwoButtonListener listener) {
        this.twoButtonListener = listener;
    }

    @Override
    public void setDismissListener(IDismissListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public void setTwoButtonListener(ITwoButtonListener listener, String cancelText) {
        this.twoButtonListener = listener;
        this.cancelText = cancelText;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public void setTitleAndContent(String title,String content) {
    	this.content = content;
    	this.title = title;
    }

    /**
     * 设置是否能通过点击屏幕消失 & 按返回键消失
     */
    @Override
    public void setCancelable(boolean touchableOutside, boolean cancelAble) {
        // Both values are read only during creation, so a later call does not affect a dialog that
        // is already on screen.
        canceledOnTouchOutside = touchableOutside;
        this.cancelAble = cancelAble;
    }

    @Override
    public boolean isDialogVisible() {
        return isVisible();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Runs only when the dialog is cancelled by the back key or an outside touch. The buttons
        // close it through dismiss, which does not call onCancel, so the dismiss listener is not
        // told then.
        if (dismissListener != null){
            dismissListener.onDismiss();
        }
    }

    /**
     * 显示单个button
     */
    private void showSingleButton(){
        if(confirmButton != null){
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setBackgroundResource(R.drawable.lib_selector_dialog_bg_single_btn);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        if(dividerView != null){
            dividerView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示两个button
     */
    private void showTwoButtons(){
        if(confirmButton != null){
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setBackgroundResource(R.drawable.lib_selector_dialog_bg_btn_right);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (dividerView != null) {
            dividerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroyView() {
        // For a retained instance, clearing the dismiss message stops the teardown of the dialog
        // from reporting a dismissal back to the fragment, so the fragment survives recreation.
        if (getDialog() != null && getRetainInstance()){
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }
}
