/*
 * Builds the login agreement text as a spannable string: the whole string is greyed, and three
 * fixed character ranges become links that open pages through the web-module provider. Each link
 * decides its URL only when tapped, using the context captured at build time, so the network check
 * reflects the moment of the click. The links use the theme color and drop the underline in their
 * draw state.
 */
package account.web;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.user.R;

import app.config.ApiConfig;
import app.util.ResourceUtils;

public final class AgreementSpanBuilder {

    /**
     * 登录时用户协议
     */
    public static SpannableStringBuilder buildRegisterAgreementText(final Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String protocolText = context.getResources().getString(R.string.m_user_new_login_agreement);
        ssb.append(protocolText);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#6F6F6F")), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Offsets 0–6, 6–12 and 12–20 are hard-coded against the resource text, so the string must
        // be at least 20 characters long or setSpan throws IndexOutOfBoundsException, and reworded
        // or translated text shifts the links onto the wrong words.
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Online, the page comes from the CAPI host; offline, a bundled asset copy is
                // loaded instead.
                String url = DYNetUtils.isNetworkAvailable() ?
                        ApiConfig.CAPI_URL + "/protocal/client" :
                        "file:///android_asset/html/register_protocol.html";
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    provider.openWebPage(context, url, true);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getThemeColor(R.color.main_color_4_0));
            }
        }, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // Same online/offline choice as the first link, between a fixed web page and a
                // bundled privacy asset.
                String url = DYNetUtils.isNetworkAvailable() ?
                        "https://www.streaming.example/cms/gong/202201/19/19397.shtml" :
                        "file:///android_asset/html/privacy_protocol.html";
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    provider.openWebPage(context, url, true);
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getThemeColor(R.color.main_color_4_0));
            }
        }, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // This link has no offline fallback: the provider builds the URL from the id
                // "113", and nothing opens if no provider is registered.
                IModuleWebProvider provider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                if (provider != null) {
                    String url = provider.buildWebUrl("113", false);
                    provider.openWeb(context, url, "用户阳光行为准则");
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ResourceUtils.getThemeColor(R.color.main_color_4_0));
            }
        }, 12, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }
}
