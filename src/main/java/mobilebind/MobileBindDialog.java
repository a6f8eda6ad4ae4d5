/*
 * Shows a modal prompt asking the user to bind a mobile number. The constructor inflates the
 * layout and looks up its views, so the setters can run before the dialog is shown; onCreate runs
 * on first show and wires the bind and close buttons to one shared click handler. Pressing bind
 * opens MobileBindActivity and dismisses without notifying the CancelListener. Pressing close or
 * back dismisses and then notifies the CancelListener if one is set. fromActivityName and the
 * listener are read at click time, so later changes still take effect.
 */
package mobilebind;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeto.module.user.R;
import com.evmeto.module.user.info.activity.MobileBindActivity;

public class MobileBindDialog extends Dialog {

    public String fromActivityName;

    public TextView bindButton;
    public TextView tipsText;
    public TextView registerText;
    public ImageView closeButton;

    public CancelListener cancelListener;

    public MobileBindDialog(Context context) {
        this(context, R.style.error_dialog);
    }

    public MobileBindDialog(Context context, int theme) {
        super(context, theme);
        initViews();
    }

    /**
     * Runs from the constructor, so every view field is non-null before any setter or onCreate
     * uses it.
     */
    private void initViews() {
        Window window = getWindow();
        window.setContentView(R.layout.m_user_dialog_mobile_bind);
        bindButton = window.findViewById(R.id.bind_mobile_btn);
        registerText = window.findViewById(R.id.register_txt);
        closeButton = window.findViewById(R.id.close_btn);
        tipsText = window.findViewById(R.id.tv_bind_dialog_tips);
        // Only the back key or the close button can end the dialog; a tap outside it is ignored.
        setCanceledOnTouchOutside(false);
    }

    public CancelListener getCancelListener() {
        return cancelListener;
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setFromActivityName(String fromActivityName) {
        this.fromActivityName = fromActivityName;
    }

    public void setRegisterVisible(boolean isVisible) {
        if (isVisible) {
            registerText.setVisibility(View.VISIBLE);
        } else {
            registerText.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty text falls back to the default tips string resource, so the tips view is never
     * left blank by this call.
     */
    public void setTipsText(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            tipsText.setText(text);
        } else {
            tipsText.setText(getContext().getResources().getString(R.string.m_user_bind_mobile_default_tips));
        }
    }

    @Override
    public void onBackPressed() {
        // The dialog is cancelled first, then the listener is told, matching the close-button
        // order.
        super.onBackPressed();
        if (cancelListener != null) {
            cancelListener.cancel();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButtonClickListener buttonClickListener = new ButtonClickListener();
        bindButton.setOnClickListener(buttonClickListener);
        closeButton.setOnClickListener(buttonClickListener);
        // Sizing is applied after super.onCreate so the window wraps its content instead of
        // keeping the theme's size.
        getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface CancelListener {
        void cancel();
    }

    public class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            int i = v.getId();
            if (i == R.id.bind_mobile_btn) {
                Intent intent = new Intent(MobileBindDialog.this.getContext(), MobileBindActivity.class);
                // The extra is added only for a non-empty name, so the activity sees no
                // "fromActivityName" key at all when none was set.
                if (!TextUtils.isEmpty(getFromActivityNameOf(MobileBindDialog.this))) {
                    intent.putExtra("fromActivityName", getFromActivityNameOf(MobileBindDialog.this));
                }
                MobileBindDialog.this.getContext().startActivity(intent);
                // Choosing bind only dismisses; the CancelListener is kept for close and back.
                MobileBindDialog.this.dismiss();

            } else if (i == R.id.close_btn) {
                MobileBindDialog.this.dismiss();
                if (getCancelListenerOf(MobileBindDialog.this) != null) {
                    getCancelListenerOf(MobileBindDialog.this).cancel();
                }
            }
        }
    }

    /**
     * Static accessors read the fields of the given dialog; the click handler reaches its outer
     * dialog through them.
     */
    public static String getFromActivityNameOf(MobileBindDialog mobileBindDialog) {
        return mobileBindDialog.fromActivityName;
    }

    public static CancelListener getCancelListenerOf(MobileBindDialog mobileBindDialog) {
        return mobileBindDialog.cancelListener;
    }
}
