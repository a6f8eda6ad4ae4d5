/*
 * Requests the fine-location permission group through PermissionRequester and reports the outcome
 * to the request's callback. Both denial kinds call onDenied and dismiss the popup. On a grant the
 * popup is dismissed, and onGranted is called when this is the last permission in the request.
 * Otherwise a new GardeNor built from the same context, request code, callback and rationale
 * settings is started, so the flow continues without calling onGranted yet.
 */
package app.location.permission;

import android.app.Activity;

import java.util.List;

import app.imagecrop.PermissionCallback;
import gardenor.GardeNor;
import helper.PermissionGroupMapper;
import permission2.PermissionRequest;
import runtimepermission.PermissionRequestListener;
import runtimepermission.SimplePermissionResultListener;

public class FineLocationHandler extends LocationPopupHandler {

    /**
     * Tolerates a null callback; the popup is still dismissed.
     */
    private void handleDenied(final PermissionRequest request) {
        PermissionCallback callback = request.getCallback();
        if (callback != null) {
            callback.onDenied();
        }
        dismissPopup();
    }

    @Override
    public void handle(final PermissionRequest request) {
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
                        dismissPopup();
                        // The callback's onGranted is reserved for the last permission; an earlier
                        // grant hands off to a new chain instead.
                        if (request.isLast()) {
                            PermissionCallback callback = request.getCallback();
                            if (callback != null) {
                                callback.onGranted();
                            }
                        } else {
                            // 开始下一个权限请求
                            GardeNor chain = new GardeNor(
                                    request.getContext(),
                                    request.getRequestCode(),
                                    request.getCallback(),
                                    request.isShowRationale(),
                                    request.getRationaleListener()
                            );
                            chain.start();
                        }
                    }
                },
                new PermissionRequestListener() {
                    @Override
                    public void onRequestStart(Activity activity) {
                        // Same popup rule as the coarse handler: shown at request start only when
                        // isShowDenied is true and isShowRationale is false, and dismissed again
                        // at request end.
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
