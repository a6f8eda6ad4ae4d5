/*
 * Runs a permission request through PermissionActivity. start finds the permissions not yet held,
 * offers a rationale for those the helper flags, and then launches PermissionActivity for the
 * missing set; the activity reports back through onPermissionsRequested, onResult and onFinish.
 * After a result, a delayed re-check picks the granted or denied callback. If nothing is missing,
 * start skips the activity and notifies at once.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evmeto.lib.permission.PermissionActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.permission2.PermissionHelper;

import permissioncallback.Action;
import permissioncallback.Rationale;
import permissioncallback.RequestExecutor;
import permissioncallback.RequestListener;

import com.evmeto.lib.permission.checker.StandardChecker;
import com.evmeto.lib.permission.checker.PermissionChecker;

import scheduler.DelayedExecutor;

/**
 * 在PermissionActivity中申请权限
 */
public class ActivityPermissionRequest implements PermissionRequest, RequestExecutor, PermissionActivity.PermissionCallback {
    public PermissionHelper source;
    public String[] permissions;
    /**
     * Holds the permissions found missing by start; execute passes exactly these to
     * PermissionActivity.
     */
    public String[] grantedPermissions;
    public Action<List<String>> grantedCallback;
    public Action<List<String>> deniedCallback;
    public Rationale<List<String>> rationaleHandler;
    public RequestListener requestListener;
    /**
     * Shared by every request; onResult schedules the re-check on it.
     */
    public static final DelayedExecutor handler = new DelayedExecutor();
    public static final PermissionChecker permissionChecker = new StandardChecker();


    public ActivityPermissionRequest(PermissionHelper source) {
        this.source = source;
        // The default rationale shows nothing and calls execute straight away, so the request goes
        // ahead with no prompt.
        this.rationaleHandler = new Rationale<List<String>>() {
            @Override
            public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
                executor.execute();
            }
        };
    }

    @Override
    public PermissionRequest setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    @Override
    public PermissionRequest setRationaleHandler(Rationale<List<String>> handler) {
        rationaleHandler = handler;
        return this;
    }

    @Override
    public PermissionRequest onGranted(Action<List<String>> callback) {
        this.grantedCallback = callback;
        return this;
    }

    @Override
    public PermissionRequest onDenied(Action<List<String>> callback) {
        this.deniedCallback = callback;
        return this;
    }

    @Override
    public PermissionRequest setRequestListener(RequestListener requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    @Override
    public void start() {

        // Every permission the checker says is not held, in input order; when there are none,
        // start goes straight to checkAndRequest, which then reports granted.
        List<String> deniedPermissions = getDeniedPermissions(permissionChecker, source, permissions);
        grantedPermissions =
                deniedPermissions.toArray(new String[deniedPermissions.size()]);

        if (grantedPermissions.length > 0) {
            // These are the missing permissions for which the helper says a rationale should be
            // shown; if any exist, the rationale handler decides between execute and cancel,
            // otherwise the activity is launched directly.
            List<String> deniedPermissionNeedRequest
                    = getGrantedPermissions(source, grantedPermissions);
            if (deniedPermissionNeedRequest.size() > 0) {
                rationaleHandler.showRationale(source.getContext(),
                        deniedPermissionNeedRequest,
                        this);
            } else {
                execute();
            }
        } else {
            checkAndRequest();
        }
    }


    public static void continueRequest(ActivityPermissionRequest request) {
        request.checkAndRequest();
    }


    /**
     * Continue to check the permission set and request.
     */
    private void checkAndRequest() {

        // Returns without calling either callback when the helper has no context.
        if (source.getContext() == null) {
            return;
        }

        // Re-checks the full requested set, so permissions that were already held still count
        // toward granted.
        List<String> deniedPermissions = getDeniedPermissions(permissionChecker, source, permissions);

        if (deniedPermissions.isEmpty()) {
            notifyGranted();
        } else {
            notifyDenied(deniedPermissions);
        }
    }

    /**
     * Notice that it's granted.
     */
    private void notifyGranted() {
        if (grantedCallback != null) {
            // Granted reports the full requested list; if the granted callback throws, the same
            // list is passed to the denied callback.
            List<String> permissionList = Arrays.asList(permissions);
            try {
                grantedCallback.onAction(permissionList);
            } catch (Exception e) {
                Log.e("DYPermission", "Please check the onGranted() method body for bugs.", e);
                if (deniedCallback != null) {
                    deniedCallback.onAction(permissionList);
                }
            }
        }
    }


    /**
     * Notice that it's denied.
     */
    private void notifyDenied(List<String> deniedPermissions) {
        if (deniedCallback != null) {
            deniedCallback.onAction(deniedPermissions);
        }
    }

    @Override
    public void cancel() {
        // Cancelling from the rationale skips the activity and reports the current state, denied
        // with whatever is still missing.
        checkAndRequest();
    }

    @Override
    public void execute() {
        PermissionActivity.launchForPermissions(
                source.getContext(),
                grantedPermissions,
                this);
    }


    @Override
    public void onPermissionsRequested(Activity activity) {
        if (requestListener != null) {
            requestListener.onRequestStarted(activity);
        }
    }

    @Override
    public void onResult() {
        // The re-check runs 100 ms later on the shared executor and then calls checkAndRequest.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                continueRequest(ActivityPermissionRequest.this);
            }
        }, 100L);
    }

    @Override
    public void onFinish() {
        if (requestListener != null) {
            requestListener.onRequestFinished();
        }
    }

    public static List<String> getDeniedPermissions(PermissionChecker checker, PermissionHelper helper, String... permissions) {
        // setPermissions must have run: a null array throws here, and an empty one yields an empty
        // list.
        List<String> denied = new ArrayList<>(1);
        for (String permission : permissions) {
            if (!checker.hasPermissions(helper.getContext(), permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }


    /**
     * Collects, in order, the permissions for which helper.shouldShowRationale is true; start uses
     * this to decide whether to show a rationale.
     */
    public static List<String> getGrantedPermissions(PermissionHelper helper, String... permissions) {
        List<String> rationale = new ArrayList<>(1);
        for (String permission : permissions) {
            if (helper.shouldShowRationale(permission)) {
                rationale.add(permission);
            }
        }
        return rationale;
    }
}
