/*
 * A dialog fragment that asks the user to send a text message and reads all its content from a
 * ShareContract callback. The share title is formatted into a prompt, the share URL is shown as
 * the message, and the share content as a phone number. Send opens the messaging app prefilled
 * with that message and number. The sent button reports back to the callback, and close dismisses
 * the dialog.
 */
package safety;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmeto.module.liveplayer.R;

import androidx.fragment.app.FragmentManager;

import app.live.view.ShareContract;
import app.ui.BaseLazyFragment;
import app.util.ToastUtils;

public class SendMsgDialog extends BaseLazyFragment implements View.OnClickListener, ShareContract.ShareView {
    public ShareContract.ShareCallback listener;
    public TextView phoneText;
    public TextView dyPhoneText;
    public TextView msgText;

    @Override
    public void setShareCallback(ShareContract.ShareCallback listener) {
        this.listener = listener;
    }

    /**
     * Opens the messaging app with a SENDTO intent to smsto:<number>, carrying the body in
     * sms_body; if starting the activity throws, for instance when no app handles it, a toast is
     * shown instead.
     */
    public void sendSms(String smsbody, String phoneNumber) {
        Uri smsToUri;
        try {
            smsToUri = Uri.parse("smsto:" + phoneNumber);
            Intent intent = new Intent("android.intent.action.SENDTO", smsToUri);
            intent.putExtra("sms_body", smsbody);
            startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showShortToast((CharSequence) "跳转短信页面失败");
        }
    }

    @Override
    public void onAfterViewReady() {
        super.onAfterViewReady();
        phoneText = (TextView) rootView.findViewById(R.id.tv_phone);
        msgText = (TextView) rootView.findViewById(R.id.tv_msg);
        dyPhoneText = (TextView) rootView.findViewById(R.id.tv_dy_phone);

        // listener is used here without a null check, so setShareCallback must be called before
        // the view is ready.
        phoneText.setText(getString(R.string.safety_dialog_verify_phone, new Object[]{listener.getShareTitle()}));
        msgText.setText(listener.getShareUrl());
        dyPhoneText.setText(listener.getShareContent());
        rootView.findViewById(R.id.btn_send).setOnClickListener(this);
        rootView.findViewById(R.id.iv_close).setOnClickListener(this);
        rootView.findViewById(R.id.btn_has_sended).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_close) {
            dismiss();
        } else if (viewId == R.id.btn_send) {
            if (listener != null) {
                // The arguments follow the displayed fields: the share URL becomes the message
                // body and the share content becomes the phone number.
                sendSms(listener.getShareUrl(), listener.getShareContent());
            }
        } else if (viewId == R.id.btn_has_sended && listener != null) {
            // The sent button only reports to the callback; it does not dismiss the dialog.
            listener.onShareClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, R.style.MyDialogNoSpeakInfoStyle);
    }

    @Override
    public void setShareListener(FragmentManager manager) {
        // Shows this fragment in the given manager under the tag SendMsg.
        super.show(manager, "SendMsg");
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflateRootView(inflater, container, null, R.layout.lp_cm_dialog_safety_send_msg);
        return rootView;
    }

    @Override
    public String getPageName() {
        return null;
    }
}
