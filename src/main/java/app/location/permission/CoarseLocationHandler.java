/*
 * Handles a coarse-location request: it sets LocationConstants.enabled and calls
 * PermissionRecorder.record(). Below Android M, where runtime permissions do not exist, it grants
 * at once; otherwise it asks for the mapped permission group through PermissionRequester. Both
 * kinds of denial reach the request callback's onDenied and a grant reaches onGranted, and each is
 * followed by dismissing the popup. Granting ends the flow here; unlike the fine-location handler,
 * no next request is started.
 */
package app.location.permission;

import android.app.Activity;
import android.os.Build;

import com.evmeto.lib.location.core.LocationConstants;

import java.util.List;

import app.imagecrop.PermissionCallback;
import helper.PermissionGroupMapper;
import permission2.PermissionRequest;
import permissionrecord.PermissionRecorder;
import runtimepermission.PermissionRequestListener;
import runtimepermission.SimplePermissionResultListener;

public class CoarseLocationHandler extends LocationPopupHandler {

    /**
     * The callback is optional; the popup is dismissed even when no callback is set.
     */
    private void handleDenied(final PermissionRequest request) {
        PermissionCallback callback = request.getCallback();
        if (callback != null) {
            callback.onDenied();
        }
        dismissPopup();
    }

    private void handleGranted(final PermissionRequest request) {
        PermissionCallback callback = request.getCallback();
        if (callback != null) {
            callback.onGranted();
        }
        dismissPopup();
    }

    @Override
    public void handle(final PermissionRequest request) {
        // 记录定位权限为开启状态
        LocationConstants.enabled = true;
        PermissionRecorder.record();
        // The enabled flag and the record call happen above, before this branch, so they stand
        // whatever the outcome.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            handleGranted(request);
        } else {
            PermissionRequester.requestPermissions(
                    request.getContext(),
                    PermissionGroupMapper.permissionsFor(request.getCurrentPermission()),
                    new SimplePermissionResultListener() {
                        @Override
                        public void onDenied(List<String> permissions) {
                            super.onDenied(permissions);
                            // 临时拒绝
                            handleDenied(request);
                        }

                        @Override
                        public void onAlwaysDenied(List<String> permissions) {
                            super.onAlwaysDenied(permissions);
                            // 不再询问
                            handleDenied(request);
                        }

                        @Override
                        public void onGranted(List<String> permissions) {
                            super.onGranted(permissions);
                            // 已授予
                            handleGranted(request);
                        }
                    },
                    new PermissionRequestListener() {
                        @Override
                        public void onRequestStart(Activity activity) {
                            // The popup appears only when isShowDenied is true and isShowRationale
                            // is false. It is dismissed both at request end and in each result
                            // path, which is harmless because dismissPopup checks isShowing.
                            if (request.isShowDenied() && !request.isShowRationale()) {
                                // 展示权限弹窗
                                showPopup(request);
                            }
                        }

                        @Override
                        public void onRequestEnd() {
                            dismissPopup();
                        }
                    }
            );
        }
    }

}
