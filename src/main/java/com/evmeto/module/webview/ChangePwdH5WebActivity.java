/*
 * Opens the web page activity for a result in the password change flow. When a page finishes
 * loading at exactly the change-password URL, the activity marks the user as logged in through the
 * user module provider. After a 2000 ms delay it then returns RESULT_OK to the caller and closes.
 */
package com.evmeto.module.webview;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModuleUserProvider;

import web.PasswordWebUrls;

public class ChangePwdH5WebActivity extends H5WebActivity {
    public static void startForResult(Activity activity, String url, String title, int requestCode) {
        Intent intent = new Intent(activity, ChangePwdH5WebActivity.class);
        // "url" is the key H5WebActivity reads into launchUrl.
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public WebClient createWebClient() {
        return new ChangePwdWebClient();
    }

    public class ChangePwdWebClient extends WebClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (PasswordWebUrls.getChangePasswordWebUrl().equals(url)) {
                DYRouter.getInstance().navigation(IModuleUserProvider.class).setLoginState(true);
                imageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }, 2000);
            }
        }
    }
}
