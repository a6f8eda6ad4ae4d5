/*
 * Shows a dialog that asks the user to verify by sending a text message themselves, with its
 * labels filled from the presenter supplied through setPresenter. The send button opens a
 * messaging app with the presenter's sec code as the body and its validate value as the recipient.
 * The second button tells the presenter the message has been sent, and the close icon only
 * dismisses.
 */
package com.evmeto.module.liveplayer.app.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.ToastUtils;
import com.evmeto.module.base.SoraDialogFragment;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.mvp.contract.ISendMsgVerifyContract;

public class SafetyDialogSendMsgFragment extends SoraDialogFragment implements View.OnClickListener, ISendMsgVerifyContract.ISendMsgVerifyView{

    /**
     * Must be set before the content is built, because onContentCreated reads from it without a
     * null check; the click handlers, in contrast, do check for null.
     */
    private ISendMsgVerifyContract.ISendMsgVerifyPresenter presenter;
    private TextView phoneText;
    private TextView msgText;
    private TextView dyPhoneText;

    @Override
    protected String getPageName() {
        return null;
    }

    @Override
    public void setPresenter(ISendMsgVerifyContract.ISendMsgVerifyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showVerify(FragmentManager fmg) {
        super.show(fmg, "SendMsg");
    }

    @Override
    protected void onContentCreated() {
        super.onContentCreated();
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        msgText = (TextView) rootView.findViewById(R.id.tv_msg);
        dyPhoneText = (TextView) rootView.findViewById(R.id.tv_dy_phone);
        // The challenge value is formatted into the verify-phone string resource, so the label
        // shows it inside that template, not on its own.
        phoneText.setText(getString(R.string.safety_dialog_verify_phone, presenter.getChallenge()));
        msgText.setText(presenter.getSecCode());
        dyPhoneText.setText(presenter.getValidate());
        rootView.findViewById(R.id.btn_send).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.btn_has_sended).setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, R.style.MyDialogNoSpeakInfoStyle);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        createContentView(inflater, container, null, R.layout.lp_cm_dialog_safety_send_msg);
        return rootView;
    }

    /**
     * Builds an ACTION_SENDTO intent on an smsto: URI with the text in the sms_body extra. If
     * starting the activity throws, for example when no app handles the intent, a toast is shown
     * instead of crashing the dialog.
     */
    void sendSms(String sms,String targetPhoneNumber) {
        try {
            Uri smsToUri = Uri.parse("smsto:" + targetPhoneNumber);
            Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            intent.putExtra("sms_body", sms);
            startActivity(intent);
        }catch (Exception e){
            ToastUtils.showToast("跳转短信页面失败");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.btn_send) {
            // Sends the same two values that msgText and dyPhoneText display: the sec code as the
            // message and the validate value as the number.
            if (presenter != null)
                sendSms(presenter.getSecCode(), presenter.getValidate());
        } else if (id == R.id.btn_has_sended) {
            if (presenter != null)
                presenter.verifySend();
        }
    }
}
