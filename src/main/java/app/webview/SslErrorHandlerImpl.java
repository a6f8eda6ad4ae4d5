/*
 * Handles WebView certificate errors by asking the user once and applying that answer to every
 * error raised while the dialog is open. When the static switch is off, each error is cancelled at
 * once. The first error shows a dialog and sets dialogShowing. Later errors are queued in
 * pendingHandlers. Either button resolves its own handler, then setDecision applies the same
 * choice to the queue and clears the flag, so the next error opens a new dialog. Errors from a
 * non-Activity or finishing Activity return without showing a dialog.
 */
package app.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import app.dialog.AlertDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * SSL 错误处理器，确保同一时刻只有一个对话框，多次回调共享同一决策。
 */
public class SslErrorHandlerImpl {

    public static boolean sslIgnoreEnabled = true;

    public boolean dialogShowing = false;
    public boolean userAllowed = false;
    public List<SslErrorHandler> pendingHandlers;

    /**
     * Clears dialogShowing before draining, and nulls the list afterwards, so a later error starts
     * a fresh dialog with a fresh queue.
     */
    private void setDecision(boolean allow) {
        userAllowed = allow;
        dialogShowing = false;
        if (pendingHandlers == null) {
            return;
        }
        for (SslErrorHandler h : pendingHandlers) {
            if (allow) {
                h.proceed();
            } else {
                h.cancel();
            }
        }
        pendingHandlers.clear();
        pendingHandlers = null;
    }

    public static void setSslIgnoreEnabled(boolean enabled) {
        sslIgnoreEnabled = enabled;
    }

    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        if (!sslIgnoreEnabled) {
            handler.cancel();
            return;
        }

        // 检查 context 是否仍然有效
        Context context = view.getContext();
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }

        // Example: three errors in a row show one dialog and queue two handlers; pressing one
        // button resolves all three the same way.
        if (dialogShowing) {
            // 对话框已显示：加入等待队列，待用户决策后统一处理
            if (pendingHandlers == null) {
                pendingHandlers = new ArrayList<>();
            }
            pendingHandlers.add(handler);
            return;
        }

        dialogShowing = true;
        Dialog dialog = new AlertDialogs.CMDialogBuilder(context)
                .setMessage("当前站点证书错误，网络可能被劫持，是否继续加载？")
                .setPositiveButton("继续", new AlertDialogs.CMDialogClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        // The dialog's own handler is never queued, so it is resolved here before
                        // setDecision drains the queued ones.
                        handler.proceed();
                        setDecision(true);
                        return false;
                    }
                })
                .setNegativeButton("取消", new AlertDialogs.CMDialogClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        handler.cancel();
                        setDecision(false);
                        return false;
                    }
                })
                .create();
        // Prevents an outside tap from closing the dialog without a choice, which would leave
        // dialogShowing set and queued handlers unresolved.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
