/*
 * A dialog-styled fragment that asks the user to confirm registering or binding a mobile number.
 * show stores the highlight text and mode in the arguments and keeps the click listener in a
 * field. onCreate reads the arguments back. onAfterViewReady picks the title and button text for
 * the mode and colours the highlight text inside the title. Confirm runs the caller's listener and
 * then dismisses. Cancel only dismisses.
 */
package user.dialog;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ui.BaseLazyFragment;

import com.evmeto.module.user.R;

import androidx.fragment.app.FragmentManager;

/**
 * 启动快速绑定手机确认界面
 */
public class BindMobileConfirmDialog extends BaseLazyFragment {

    /**
     * Any other mode value selects the bind-mobile texts.
     */
    public static final int MODE_REGISTER= 1; //注册手机号
    public TextView contentView;
    public String highlightText;
    public TextView confirmButton;
    public View.OnClickListener confirmListener;
    /**
     * Read from the arguments in onCreate. Bundle.getInt returns 0 for a missing key, and 0 does
     * not equal MODE_REGISTER, so a missing mode shows the bind texts.
     */
    public int mode; //判断注册或者绑定手机号

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflateRootView(inflater,container,null, R.layout.m_user_dialog_bind_mobile_confirm);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0: 普通样式
        setStyle(0, R.style.m_user_style_dialog_bind);
        // The arguments outlive a dialog the system makes again (e.g. on rotation); the confirm
        // action does not, so such a dialog closes and the user asks again.
        highlightText = getArguments().getString("highlightText");
        // The mode is read here, before onAfterViewReady uses it to choose the texts.
        mode = getArguments().getInt("mode");
        if (savedInstanceState != null && confirmListener == null) {
            dismiss();
        }
    }

    /**
     * The arguments are set and the listener stored before super.show, so both are in place when
     * onCreate and onAfterViewReady run. The nickname argument becomes highlightText.
     */
    public void show(FragmentManager manager, String tag,String nickname,int mode, View.OnClickListener confirmListener) {
        Bundle arguments = new Bundle();
        arguments.putString("highlightText", nickname);
        arguments.putInt("mode", mode);
        setArguments(arguments);
        this.confirmListener = confirmListener;
        super.show(manager,tag);
    }

    @Override
    public void onAfterViewReady() {
        super.onAfterViewReady();
        contentView = (TextView) rootView.findViewById(R.id.tv_content);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_confirm);
        String content;
        // For example, mode 1 shows the register title and button text, while mode 0 or 2 shows
        // the bind-mobile pair.
        if(mode==MODE_REGISTER){
            // The title is formatted with an empty argument array, so no placeholder values are
            // substituted.
            content = getString(R.string.m_user_dialog_register_title, new Object[]{});
            confirmButton.setText(R.string.m_user_dialog_register_btn);
        }else {
             content = getString(R.string.m_user_dialog_bind_mobile_title, new Object[]{});
            confirmButton.setText(R.string.m_user_dialog_bind_mobile_btn);
        }
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getContext().getColor(R.color.fc_09));
        // The text is coloured only where the content holds it; the server's message may not.
        if (content.contains(highlightText)) {
            // The span covers only the first occurrence. For example, content "bind to Amy" with
            // highlightText "Amy" colours characters 8 to 11, with the end exclusive.
            spannableString.setSpan(colorSpan,content.indexOf(highlightText),
                    content.indexOf(highlightText) + highlightText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        contentView.setText(spannableString);

        rootView.findViewById(R.id.btn_cancel).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With no listener the confirm button gets no click handler, so tapping it neither acts
        // nor dismisses the dialog.
        if (confirmListener != null) {
            rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's action runs before the dialog is dismissed.
                    confirmListener.onClick(v);
                    dismiss();
                }
            });
        }
    }

    @Override
    public String getPageName() {
        return null;
    }
}
