package runtimepermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.List;

import app.permission2.ActivityPermissionHelper;
import app.permission2.FragmentPermissionHelper;
import app.permission2.PermissionHelper;
import app.permission2.SupportFragmentPermissionHelper;
import permission.ActivityRequestFactory;
import permission.ContextRequestFactory;
import permission.PermissionFactories;
import permission.PermissionRequest;
import permissioncallback.Rationale;
import permissioncallback.RequestListener;

/**
 * Entry of the runtime-permission library: {@code with(host).runtime().permission(..).onGranted(..).onDenied(..)
 * .start()}. From API 23 the missing permissions are asked for through PermissionActivity; below, the state is only
 * checked.
 */
public class PermissionManager {

    private static final PermissionFactories.RequestFactory FACTORY = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
            ? new ActivityRequestFactory() : new ContextRequestFactory();

    private final PermissionHelper helper;

    private PermissionManager(PermissionHelper helper) {
        this.helper = helper;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(new ActivityPermissionHelper(context));
    }

    public static PermissionManager with(androidx.fragment.app.Fragment fragment) {
        return new PermissionManager(new SupportFragmentPermissionHelper(fragment));
    }

    public static PermissionManager with(android.app.Fragment fragment) {
        return new PermissionManager(new FragmentPermissionHelper(fragment));
    }

    public Runtime runtime() {
        return new Runtime(helper);
    }

    /**
     * True when some of the denied permissions may not be asked for again (the user chose "don't ask again").
     */
    public static boolean hasAlwaysDeniedPermission(Context context, List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(new ActivityPermissionHelper(context), deniedPermissions);
    }

    public static boolean hasAlwaysDeniedPermission(androidx.fragment.app.Fragment fragment, List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(new SupportFragmentPermissionHelper(fragment), deniedPermissions);
    }

    public static boolean hasAlwaysDeniedPermission(android.app.Fragment fragment, List<String> deniedPermissions) {
        return hasAlwaysDeniedPermission(new FragmentPermissionHelper(fragment), deniedPermissions);
    }

    private static boolean hasAlwaysDeniedPermission(PermissionHelper helper, List<String> deniedPermissions) {
        for (String permission : deniedPermissions) {
            if (!helper.shouldShowRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * One runtime request being set up.
     */
    public static class Runtime {
        private final PermissionRequest request;
        private final Context context;

        Runtime(PermissionHelper helper) {
            this.request = FACTORY.createRequest(helper);
            this.context = helper.getContext();
        }

        public Runtime permission(String... permissions) {
            request.setPermissions(permissions);
            return this;
        }

        /**
         * Every permission the manifest declares.
         */
        public Runtime all() {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_PERMISSIONS);
                request.setPermissions(info.requestedPermissions == null ? new String[0] : info.requestedPermissions);
            } catch (PackageManager.NameNotFoundException e) {
                request.setPermissions();
            }
            return this;
        }

        public Runtime rationale(Rationale<List<String>> rationale) {
            request.setRationaleHandler(rationale);
            return this;
        }

        public Runtime onGranted(final PermissionAction<List<String>> action) {
            request.onGranted(action::onAction);
            return this;
        }

        public Runtime onDenied(final PermissionAction<List<String>> action) {
            request.onDenied(action::onAction);
            return this;
        }

        public Runtime requestListener(final PermissionRequestListener listener) {
            if (listener != null) {
                request.setRequestListener(new RequestListener() {
                    @Override
                    public void onRequestStarted(Activity activity) {
                        listener.onRequestStart(activity);
                    }

                    @Override
                    public void onRequestFinished() {
                        listener.onRequestEnd();
                    }
                });
            }
            return this;
        }

        public void start() {
            request.start();
        }
    }
}
