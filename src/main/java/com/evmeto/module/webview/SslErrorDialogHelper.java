/*
 * Shows one confirmation dialog for WebView SSL errors and applies the user's answer to that
 * error's handler and to every handler that arrives around it. The first error raises the dialog.
 * Errors that come while the dialog is up are queued in pendingHandlers. A button press answers
 * the first handler, records the choice and then drains the queue. After an answer, later errors
 * are proceeded or cancelled at once with no dialog. If the WebView's context is not a live
 * Activity, the handler gets neither proceed nor cancel.
 */
package com.evmeto.module.webview;

import android.app.Activity;
import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import tv.douyu.lib.ui.dialog.CMDialog;

/**
 * 只弹出一次 SSL 错误提示框，并把用户的选择应用到之后收到的 onReceivedSslError 回调
 */

public class SslErrorDialogHelper {
    /**
     * Never reset to false, so only the first error on this helper shows a dialog. Later callbacks
     * reuse sslProceed once a button is pressed; before that they are queued.
     */
    private boolean dialogShowing = false;
    /**
     * The user's choice, read only once sslAnswered is true.
     */
    private boolean sslProceed = false;
    /**
     * Set by resolvePendingHandlers when either button is pressed; until then, errors that reach
     * the queue step are queued rather than answered.
     */
    private boolean sslAnswered = false;
    /**
     * Created lazily on the first queued handler and set back to null after draining.
     */
    private List<SslErrorHandler> pendingHandlers;

    public void onReceiveSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        // Both flags are needed: dialogShowing alone means the dialog is still waiting for a
        // press, so there is no choice to reuse yet.
        if (dialogShowing && sslAnswered) {
            // 使用第一次显示弹窗时用户的选择作为恢复同时发生的 onReceivedSslError 回调
            if (sslProceed) {
                handler.proceed();
            } else {
                handler.cancel();
            }
            return;
        }
        Context context = view.getContext();
        boolean isActivity = context instanceof Activity;
        // The dialog needs an Activity context; without one this returns and the handler is never
        // called.
        if (!isActivity) {
            return;
        }
        final Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // The dialog is up but unanswered, so this handler waits until a button press resolves it
        // along with the first one.
        if (dialogShowing) {
            if (pendingHandlers == null) {
                pendingHandlers = new ArrayList<>();
            }
            pendingHandlers.add(handler);
            return;
        }
        // 标记正在显示弹窗
        dialogShowing = true;
        CMDialog dialog = new CMDialog.Builder(context)
                .setMessage(context.getString(R.string.ssl_error_tips))
                .setPositiveButton(context.getString(R.string.continute_ssl), new CMDialog.CMOnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        // Answers the handler that raised the dialog first, then records the
                        // choice and resolves the queued ones with the same choice.
                        handler.proceed();
                        resolvePendingHandlers(true);
                        return false;
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel_ssl), new CMDialog.CMOnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        handler.cancel();
                        resolvePendingHandlers(false);
                        return false;
                    }
                })
                .create();
        // Outside taps and the back key must not dismiss the dialog, so only the two buttons answer
        // the handler.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    private void resolvePendingHandlers(boolean proceed) {
        sslProceed = proceed;
        sslAnswered = true;
        if (pendingHandlers == null) {
            return;
        }
        for (SslErrorHandler handler : pendingHandlers) {
            if (proceed) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }
        pendingHandlers.clear();
        pendingHandlers = null;
    }
}
