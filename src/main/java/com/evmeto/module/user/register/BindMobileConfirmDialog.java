/*
 * Shows a confirmation dialog that puts a mobile number in its title, colours that number, and
 * runs a caller's action when the user confirms. Callers use the show method here, which stores
 * the number and type in the arguments and keeps the click action in a field. onCreate reads the
 * arguments back, and onContentCreated, which works on rootView, builds the title and wires up
 * both buttons. A type equal to TYPE_REGISTER picks the register strings; any other value picks
 * the bind strings.
 */
package com.evmeto.module.user.register;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmeto.module.base.SoraDialogFragment;
import com.evmeto.module.user.R;

public class BindMobileConfirmDialog extends SoraDialogFragment {

    private TextView contentView;
    private TextView confirmButton;

    private String mobile;

    public static final int TYPE_REGISTER = 1;
    private View.OnClickListener confirmListener;

    private int type;

    /**
     * The arguments are set before super.show so that onCreate can read them. The listener lives
     * only in this field, and a null listener leaves the confirm button without a handler from
     * this class.
     */
    public void show(FragmentManager manager, String tag, String mobile, int type, View.OnClickListener confirmListener) {
        Bundle arguments = new Bundle();
        arguments.putString("mobile", mobile);
        arguments.putInt("type", type);
        setArguments(arguments);
        this.confirmListener = confirmListener;
        super.show(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.m_user_style_dialog_bind);
        // The arguments outlive a dialog the system makes again (e.g. on rotation); the confirm
        // action does not, so such a dialog closes and the user asks again.
        mobile = getArguments().getString("mobile");
        type = getArguments().getInt("type");
        if (savedInstanceState != null && confirmListener == null) {
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater, container, null, R.layout.m_user_dialog_bind_mobile_confirm);
    }

    @Override
    protected void onContentCreated() {
        super.onContentCreated();
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        String title;
        // For example, type 1 gives the register title and button text, while 0 or 2 gives the
        // bind ones.
        if (type == TYPE_REGISTER) {
            title = getString(R.string.m_user_dialog_register_title, mobile);
            confirmButton.setText(R.string.m_user_dialog_register_btn);
        } else {
            title = getString(R.string.m_user_dialog_bind_mobile_title, mobile);
            confirmButton.setText(R.string.m_user_dialog_bind_mobile_btn);
        }
        SpannableString ss = new SpannableString(title);
        // The number is coloured only where the title holds it.
        if (title.contains(mobile)) {
            // The span starts at the first match: for the title "Send to 555?" and the mobile
            // "555" it covers indices 8 to 11. The mobile must be non-null here because contains
            // and length are called on it.
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.fc_09)), title.indexOf(mobile), title.indexOf(mobile) + mobile.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(ss);

        rootView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (confirmListener != null) {
            rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's action runs before dismiss, so the dialog is still showing
                    // while that action executes.
                    confirmListener.onClick(v);
                    dismiss();
                }
            });
        }

    }

    @Override
    protected String getPageName() {
        // Returns no page name to the base class.
        return null;
    }

}
