/*
 * Builds the login-agreement text as a SpannableStringBuilder. The whole text is gray, and its
 * first twenty characters form three clickable links: the client protocol, the privacy protocol
 * and a titled H5 page opened by id through the web provider.
 */
package com.evmeto.module.user.util;

import android.content.Context;
import android.graphics.Color;
import androidx.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.user.R;
import com.evmeto.sdk.net.DYHostAPI;

public final class RulesLinkSpanUtil {

    /**
     * The returned text only reacts to taps when the TextView showing it uses a movement method
     * such as LinkMovementMethod.
     */
    public static SpannableStringBuilder buildRulesLinkSpan(final Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(context.getResources().getString(R.string.m_user_new_login_agreement));
        // Gray is applied over the full text first; each clickable span then sets its own color in
        // updateDrawState, so the linked ranges draw in the link color instead.
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#6F6F6F")), 0, ssb.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // When online, the protocol is loaded from the live host; offline, the bundled
                // asset copy opens instead, so the link still works without a network.
                String agree = DYNetUtils.isConnected() ? (DYHostAPI.liveBaseUrl + "/protocal/client") : "file:///android_asset/html/register_protocol.html";
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    provider.openWeb(context, agree, true);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link color and underline first, and both are
                // overridden right after.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(DYResUtils.getColor(R.color.main_color_4_0));
            }
        }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String agree = DYNetUtils.isConnected() ? (DYHostAPI.liveBaseUrl + "/protocal/privacy") : "file:///android_asset/html/privacy_protocol.html";
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    provider.openWeb(context, agree, true);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(DYResUtils.getColor(R.color.main_color_4_0));
            }
        }, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    // The web provider builds the URL from this page id, and the page opens with a
                    // fixed title.
                    String url = provider.getH5Url("113", false);
                    provider.openWebWithTitle(context, url, "用户阳光行为准则");
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(DYResUtils.getColor(R.color.main_color_4_0));
            }
        }, 12, 20, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

}
