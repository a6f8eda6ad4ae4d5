/*
 * Non-cancelable dialog asking the user to accept the user agreement and the privacy policy. The
 * body text is R.string.user_privacy_content with two clickable ranges, found by searching for the
 * link phrases. Each range opens its protocol URL through IModuleWebProvider. The agree and
 * disagree buttons both dismiss the dialog and then report the choice to the PrivacyCallback, if
 * one was given.
 */
package com.evmeto.rush.home.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.base.util.CommonUtils;
import com.evmeto.rush.R;

public class PrivacyDialog extends Dialog {

    /**
     * These link types are passed to applyLinkSpan and turned into URLs by getUrl.
     */
    public static final int TYPE_USER_AGREEMENT = 0;
    public static final int TYPE_PRIVACY_POLICY = 1;

    private PrivacyCallback callback;
    private TextView contentView;

    public PrivacyDialog(@NonNull Context context, PrivacyCallback callback) {
        super(context, R.style.CMDialog);
        // The callback is stored after the views are built. This works because the button
        // listeners read the field only when clicked.
        initViews();
        this.callback = callback;
    }

    private void initViews() {
        setContentView(R.layout.dialog_privacy);
        contentView = findViewById(R.id.content_tv);
        String contentString = getContext().getString(R.string.user_privacy_content);

        String contentClickText = getContext().getString(R.string.user_privacy_content_click_text);
        String registText = getContext().getString(R.string.user_privacy_regist_click_text);

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(contentString);
        // Each link phrase is located by its first occurrence in the content string, so each span
        // sits wherever the string resource places that phrase.
        int contentIndex = contentString.indexOf(contentClickText);
        int registIndex = contentString.indexOf(registText);
        // ClickableSpan taps reach the TextView only with LinkMovementMethod set.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        int color = ContextCompat.getColor(getContext(), R.color.cm_fc01);
        applyLinkSpan(TYPE_USER_AGREEMENT, stringBuilder, contentIndex, color, contentClickText);
        applyLinkSpan(TYPE_PRIVACY_POLICY, stringBuilder, registIndex, color, registText);
        contentView.setText(stringBuilder);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onAgree();
                }
            }
        });
        findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (callback != null) {
                    callback.onDisagree();
                }
            }
        });
        // Neither back nor an outside touch closes the dialog, so the user must answer with one of
        // the two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void applyLinkSpan(final int type, SpannableStringBuilder stringBuilder, int contentIndex, final int color, String contentClickText) {
        // Both spans cover the range from contentIndex to contentIndex plus the phrase length. The
        // ClickableSpan's updateDrawState paints with the color argument and removes the
        // underline.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.RED), contentIndex, contentIndex + contentClickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    // The type captured by applyLinkSpan selects the URL when the link is tapped,
                    // not when the span is created.
                    provider.openWebPage(getContext(), getUrl(type), true);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, contentIndex, contentIndex + contentClickText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private String getUrl(int type) {
        switch (type) {
            case TYPE_USER_AGREEMENT:
                return CommonUtils.getRegisterProtocolUrl();
            case TYPE_PRIVACY_POLICY:
                return CommonUtils.getPrivacyProtocolUrl();
        }
        return "";
    }

    /**
     * The caller implements this to learn the user's answer, and each method runs after dismiss().
     */
    public interface PrivacyCallback {
        void onAgree();

        void onDisagree();
    }
}
