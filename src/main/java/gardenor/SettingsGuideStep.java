/*
 * Last chain step, and it always claims the request. It first records the current permission. It
 * then either passes the request straight to the handler from LocationHandlerFactory, or asks the
 * user first: through PermissionTipDialogActivity when showRationale is set, otherwise through a
 * PermissionTipDialog. In either prompt, refuse and cancel report onDenied to the callback, while
 * allow hands the request to the same handler.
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
import permission3.PermissionTipDialog;
import app.location.permission.LocationHandlerFactory;
import permissionrecord.PermissionRecorder;
import permission2.PermissionRequest;

public class SettingsGuideStep extends BasePermissionStep {

    public SettingsGuideStep(PermissionRequest request) {
        super(request);
    }

    /**
     * Used by both the dialog and the tip activity, so a refusal reports the same denial in either
     * UI.
     */
    private View.OnClickListener createRefuseListener(final PermissionRequest request) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyDenied(request);
            }
        };
    }

    private View.OnClickListener createAllowListener(final PermissionRequest request) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings(request);
            }
        };
    }

    private void notifyDenied(PermissionRequest request) {
        PermissionCallback callback = request.getCallback();
        if (callback != null) {
            callback.onDenied();
        }
    }

    /**
     * A handler is created from the request on each call, so the factory can choose it by the
     * request's contents.
     */
    private void openSettings(PermissionRequest request) {
        LocationHandlerFactory.createHandler(request).handle(request);
    }

    private void launchTipActivity(PermissionRequest request, Context topActivity) {
        PermissionTipDialogActivity.start(topActivity,
                ResourceUtils.getString(R.string.sdk_permission_str_title),
                request.getCurrentRationale(),
                ResourceUtils.getString(R.string.sdk_permission_str_refuse),
                ResourceUtils.getString(R.string.sdk_permission_str_allow),
                createRefuseListener(request),
                createAllowListener(request));
    }

    @Override
    public boolean handle(PermissionRequest request) {
        // Recording happens first, on every path. On a later run of the chain for this permission,
        // RationaleDialogStep therefore handles it and this step is not reached while the record
        // holds.
        PermissionRecorder.record(request.getCurrentPermission());

        Context topActivity = request.getContext();
        // A context that is not an Activity, or a request with showDenied set, skips the prompt.
        // The handler from LocationHandlerFactory is used directly. Requests built by
        // GardeNor always set showDenied, so they take this branch.
        if (!(topActivity instanceof Activity) || request.isShowDenied()) {
            openSettings(request);
            return true;
        }

        if (request.isShowRationale()) {
            launchTipActivity(request, topActivity);
            return true;
        }

        showDialog(request, topActivity);

        // Every path returns true, so no step added after this one ever runs.
        return true;
    }

    private void showDialog(final PermissionRequest request, Context topActivity) {
        Dialog dialog = new PermissionTipDialog.Builder(topActivity)
                .setTitle(ResourceUtils.getString(R.string.sdk_permission_str_title))
                .setContent(request.getCurrentRationale())
                .setLeftButton(
                        ResourceUtils.getString(R.string.sdk_permission_str_refuse),
                        createRefuseListener(request))
                .setRightButton(
                        ResourceUtils.getString(R.string.sdk_permission_str_allow),
                        createAllowListener(request))
                .build();
        // A cancel without a button counts as a refusal, through the listener set below.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                notifyDenied(request);
            }
        });
        dialog.show();
    }
}
