package app.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.rush.R;

import app.util2.PrivacyUrls;

/**
 * First-run consent to the user agreement and the privacy policy. It cannot be dismissed except
 * through its two buttons; both links open the documents in a web page.
 */
public class PrivacyDialog extends Dialog {

    public static final int TYPE_USER_AGREEMENT = 0;
    public static final int TYPE_PRIVACY_POLICY = 1;

    private final Listener listener;
    private TextView contentView;

    public PrivacyDialog(@NonNull Activity activity, Listener listener) {
        super(activity, R.style.CMDialog);
        this.listener = listener;
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_privacy);
        contentView = findViewById(R.id.content_tv);
        String contentString = getContext().getString(R.string.user_privacy_content);
        String agreementText = getContext().getString(R.string.user_privacy_content_click_text);
        String policyText = getContext().getString(R.string.user_privacy_regist_click_text);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(contentString);
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        int color = ContextCompat.getColor(getContext(), R.color.cm_fc01);
        applyLinkSpan(TYPE_USER_AGREEMENT, stringBuilder, contentString.indexOf(agreementText), color, agreementText);
        applyLinkSpan(TYPE_PRIVACY_POLICY, stringBuilder, contentString.indexOf(policyText), color, policyText);
        contentView.setText(stringBuilder);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void applyLinkSpan(final int type, SpannableStringBuilder builder, int start, final int color, String text) {
        if (start < 0) {
            return;
        }
        builder.setSpan(new ForegroundColorSpan(Color.RED), start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    provider.openWebPage(getContext(), getUrl(type), true);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, start + text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private String getUrl(int type) {
        return type == TYPE_USER_AGREEMENT ? PrivacyUrls.getRegisterUrl() : PrivacyUrls.getPrivacyUrl();
    }

    public interface Listener {
        void onConfirm();

        void onCancel();
    }
}
