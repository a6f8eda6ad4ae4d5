/*
 * Asks the user once whether to continue past an SSL certificate error and applies that answer to
 * every further error that arrives while the dialog is open. The first error shows a CMDialog that
 * can only be closed with its buttons; later handlers queue in pendingHandlers and are all
 * proceeded or canceled when a button is pressed. When disabled through setEnabled, every error is
 * canceled without a dialog. Dialog and queue state belong to each instance, while enabled is
 * shared by all instances.
 */
package tv.douyu.lib.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.lib.ui.dialog.CMDialog;

public class SslErrorDialogHelper {
    /**
     * Static, so setEnabled affects every helper instance at once.
     */
    private static boolean enabled = true;
    private boolean dialogShowing = false;
    /**
     * Last answer recorded by resolvePendingHandlers.
     */
    private boolean userAllowed = false;

    private List<SslErrorHandler> pendingHandlers;

    public void handleSslError(WebView webView, final SslErrorHandler handler, SslError error) {
        if (!enabled) {
            handler.cancel();
            return;
        }

        Context context = webView.getContext();
        // Without a live Activity the method returns without calling proceed or cancel on the
        // handler.
        if (!(context instanceof Activity)) {
            return;
        }

        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // While a dialog is open, new errors wait for its answer instead of opening a second
        // dialog.
        if (dialogShowing) {
            if (pendingHandlers == null) pendingHandlers = new ArrayList<>();
            pendingHandlers.add(handler);
            return;
        }

        dialogShowing = true;

        CMDialog dialog = new CMDialog.Builder(context)
                .setMessage("当前站点证书错误，网络可能被劫持，是否继续加载？")
                .setPositiveButton("继续", new CMDialog.CMOnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        // This dialog's own handler is resolved first, then the queued ones get
                        // the same answer.
                        handler.proceed();
                        resolvePendingHandlers(true);
                        return false;
                    }
                })
                .setNegativeButton("取消", new CMDialog.CMOnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        handler.cancel();
                        resolvePendingHandlers(false);
                        return false;
                    }
                })
                .build();
        // Both are disabled so the dialog can only close through a button, which guarantees every
        // waiting handler is resolved.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Resets dialogShowing, so the next error after the answer opens a fresh dialog rather than
     * queuing.
     */
    private void resolvePendingHandlers(boolean result) {
        userAllowed = result;
        dialogShowing = false;
        if (pendingHandlers == null) return;
        for (SslErrorHandler handler : pendingHandlers) {
            if (result) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }
        pendingHandlers.clear();
        pendingHandlers = null;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
