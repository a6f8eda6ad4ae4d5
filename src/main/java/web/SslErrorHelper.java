/*
 * Asks the user once how to handle WebView SSL certificate errors and applies that answer to every
 * error that arrives while the question is on screen. handleSslError shows a non-cancelable dialog
 * for the first error and queues the handlers of later ones in mPendingHandlers. Either button
 * resolves the first handler, and resolvePending then applies the same choice to the queue and
 * clears mDialogShowing, so the next error asks again.
 */
package web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.evmeto.module.webview.R;

import app.dialog.AlertDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * H5 SslError错误处理帮助类
 *
 */
public class SslErrorHelper {

    /**
     * 是否正在显示弹窗
     */
    public boolean mDialogShowing = false;

    /**
     * 用户最近一次在弹窗中的选择，之后的SSLError仍会再次弹窗询问
     */
    public boolean mSslAllowed = false;

    /**
     * 在dialog显示时间内的其它SSLErrorHandler都是在这里保存
     */
    public List<SslErrorHandler> mPendingHandlers = null;

    public SslErrorHelper() {

    }

    /**
     * 处理SSLError错误
     *
     * @param view    WebView
     * @param handler ssl处理handler
     * @param error   SSLError
     */
    public void handleSslError(WebView view, final SslErrorHandler handler, SslError error) {
        Context context = view.getContext();
        // A dialog needs a live Activity; for any other context, or a destroyed or finishing
        // Activity, the method returns without calling proceed or cancel on the handler.
        if (!(context instanceof Activity)) {
            return;
        }
        if (((Activity) context).isDestroyed() || ((Activity) context).isFinishing()) {
            return;
        }
        // Later errors wait for the open dialog instead of stacking a second one; the list is
        // created lazily and set back to null once resolved.
        if (mDialogShowing) {
            if (mPendingHandlers == null) {
                mPendingHandlers = new ArrayList<>();
            }
            mPendingHandlers.add(handler);
            return;
        }
        mDialogShowing = true;
        Dialog dialog = new AlertDialogs.CMDialogBuilder(context)
                .setTitle(context.getString(R.string.ssl_error_tips))
                .setPositiveButton(context.getString(R.string.continute_ssl), new AlertDialogs.CMDialogClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        handler.proceed();
                        resolvePending(true);
                        return false;
                    }
                })
                .setNegativeButton(context.getString(R.string.cancel_ssl), new AlertDialogs.CMDialogClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        handler.cancel();
                        resolvePending(false);
                        return false;
                    }
                }).create();
        // Both flags stop back presses and outside taps from closing the dialog, so only a button
        // closes it and that path is what resets mDialogShowing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 处理所有缓存的SslHandler
     *
     * @param result true：全部getProceed，false：全部getCancel
     */
    private void resolvePending(boolean result) {
        mSslAllowed = result;
        mDialogShowing = false;
        if (mPendingHandlers == null) {
            return;
        }
        for (SslErrorHandler handler : mPendingHandlers) {
            if (result) {
                handler.proceed();
            } else {
                handler.cancel();
            }
        }
        mPendingHandlers.clear();
        mPendingHandlers = null;
    }
}
