/*
 * Second chain step. It acts only when the current permission has been recorded, which
 * SettingsGuideStep does for each permission it handles. With no denied tips or a non-Activity
 * context it reports onDenied. Otherwise it shows the current denied tip, in
 * PermissionTipDialogActivity when showRationale is set and in a PermissionTipDialog when it is
 * not. Both UIs offer a cancel button that forwards onCancel to the rationale listener, and a
 * settings button that forwards onSuccess.
 */
package gardenor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.evmeto.sdk.permission.R;
import com.evmeto.sdk.permission.ui.PermissionTipDialogActivity;

import app.util.ResourceUtils;
import app.imagecrop.PermissionCallback;
import app.share.callback.ShareCallback;
import permission3.PermissionTipDialog;
import permissionrecord.PermissionRecorder;
import permission2.PermissionRequest;
import helper.ClickTracker;

public class RationaleDialogStep extends BasePermissionStep {

    public RationaleDialogStep(PermissionRequest request) {
        super(request);
    }

    /**
     * Receives the same two listeners as showDialog, so both UIs report to the rationale listener
     * in the same way.
     */
    private void launchTipActivity(PermissionRequest request, Context topActivity) {
        PermissionTipDialogActivity.start(topActivity,
                ResourceUtils.getString(R.string.sdk_permission_str_title_tip),
                request.getCurrentDeniedTip(),
                ResourceUtils.getString(R.string.sdk_permission_str_cancel),
                ResourceUtils.getString(R.string.sdk_permission_str_goto_setting_page),
                createCancelListener(request),
                createSettingsListener(request));
    }

    private View.OnClickListener createSettingsListener(final PermissionRequest request) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes to ClickTracker before the listener is told. This step opens no
                // settings screen itself, so with a null rationale listener the button does
                // nothing more.
                ClickTracker.trackClick(request.getContext());
                ShareCallback listener = request.getRationaleListener();
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        };
    }

    private void showRationale(PermissionRequest request) {
        String[] tipList = request.getDeniedTips();
        // A null and an empty tip array are handled alike: there is nothing to show, so the
        // request ends as denied.
        if (tipList == null || tipList.length == 0) {
            PermissionCallback callback = request.getCallback();
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }
        Context topActivity = request.getContext();
        // Dialogs need an Activity context, so any other context ends in a denial without showing
        // anything.
        if (!(topActivity instanceof Activity)) {
            PermissionCallback callback = request.getCallback();
            if (callback != null) {
                callback.onDenied();
            }
            return;
        }
        if (request.isShowRationale()) {
            launchTipActivity(request, topActivity);
            return;
        }
        showDialog(request, topActivity);
    }

    @Override
    public boolean handle(PermissionRequest request) {
        // When the current permission is not recorded, handle returns false and the chain moves on
        // to SettingsGuideStep, which records it.
        boolean recorded = PermissionRecorder.isRecorded(request.getCurrentPermission());
        if (recorded) {
            showRationale(request);
            // stop
            return true;
        }
        return false;
    }

    private void showDialog(final PermissionRequest request, Context topActivity) {
        Dialog dialog = new PermissionTipDialog.Builder(topActivity)
                .setTitle(ResourceUtils.getString(R.string.sdk_permission_str_title_tip))
                .setContent(request.getCurrentDeniedTip())
                .setLeftButton(
                        ResourceUtils.getString(R.string.sdk_permission_str_cancel),
                        createCancelListener(request))
                .setRightButton(
                        ResourceUtils.getString(R.string.sdk_permission_str_goto_setting_page),
                        createSettingsListener(request))
                .build();
        // Cancelling the dialog without a button reports onCancel, the same as the left button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ShareCallback listener = request.getRationaleListener();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        // Outside touches are ignored, so the dialog closes only through a button or a cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private View.OnClickListener createCancelListener(final PermissionRequest request) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareCallback listener = request.getRationaleListener();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        };
    }
}
