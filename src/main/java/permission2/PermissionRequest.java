/*
 * Holds one permission request as final parallel arrays plus a mutable cursor, index, which picks
 * the current permission, rationale and denied tip. Builder takes the context, request code and
 * callback up front, and takes the arrays and flags through chained setters; build copies them
 * into final fields. Each getCurrent method checks index against its own array, so a null, empty
 * or shorter array yields an empty string rather than an exception.
 */
package permission2;

import android.content.Context;

import androidx.annotation.Nullable;

import app.imagecrop.PermissionCallback;
import app.share.callback.ShareCallback;

public class PermissionRequest {
    public final String[] permissions;
    @Nullable
    public final ShareCallback rationaleListener;
    /**
     * Read by position alongside permissions. The lengths need not match, because
     * getCurrentRationale falls back to an empty string.
     */
    public final String[] rationales;
    public final String[] deniedTips;
    public final int requestCode;
    public final Context context;
    public final boolean showDenied;
    public final boolean showRationale;
    public final PermissionCallback callback;
    /**
     * The builder does not set it, so it starts at 0 and changes only through setIndex or direct
     * assignment.
     */
    public int index;

    public int getRequestCode() {
        return requestCode;
    }

    public PermissionCallback getCallback() {
        return callback;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Example: with two permissions and index 2 this returns an empty string, as it does for a
     * null or empty array.
     */
    public String getCurrentPermission() {
        return permissions != null && permissions.length != 0 && index < permissions.length
                ? permissions[index]
                : "";
    }

    /**
     * Checked against the length of deniedTips itself, so null denied tips give an empty string at
     * every index.
     */
    public String getCurrentDeniedTip() {
        return deniedTips != null && deniedTips.length != 0 && index < deniedTips.length
                ? deniedTips[index]
                : "";
    }

    public String getCurrentRationale() {
        return rationales != null && rationales.length != 0 && index < rationales.length
                ? rationales[index]
                : "";
    }


    public int getIndex() {
        return index;
    }

    public String[] getDeniedTips() {
        return deniedTips;
    }

    public String[] getRationales() {
        return rationales;
    }

    public String[] getPermissions() {
        return permissions;
    }


    @Nullable
    public ShareCallback getRationaleListener() {
        return rationaleListener;
    }


    /**
     * With two permissions this is true only at index 1. An empty array gives -1 here, so it is
     * never true.
     */
    public boolean isLast() {
        return index == permissions.length - 1;
    }


    public boolean isShowRationale() {
        return showRationale;
    }

    public boolean isShowDenied() {
        return showDenied;
    }

    /**
     * Reads the builder once, so later setter calls on that builder leave this request unchanged.
     * The array references are still shared, though.
     */
    public PermissionRequest(Builder builder) {
        this.context = Builder.getContext(builder);
        this.requestCode = Builder.getRequestCode(builder);
        this.callback = Builder.getCallback(builder);
        this.permissions = Builder.getPermissions(builder);
        this.rationales = Builder.getRationales(builder);
        this.deniedTips = Builder.getDeniedTips(builder);
        this.showDenied = Builder.isShowDenied(builder);
        this.rationaleListener = Builder.getRationaleListener(builder);
        this.showRationale = Builder.isShowRationale(builder);
    }

    /**
     * No bounds check is made; an out-of-range index makes each getCurrent method return an empty
     * string.
     */
    public void setIndex(int index) {
        this.index = index;
    }


    /**
     * Context, request code and callback are fixed at construction. The other fields stay null or
     * false until their setters are called.
     */
    public static class Builder {
        public final Context context;
        public final int requestCode;
        public final PermissionCallback callback;
        public String[] permissions;
        public String[] rationales;
        public ShareCallback rationaleListener;
        public String[] deniedTips;
        public boolean showDenied;
        public boolean showRationale;

        public Builder(Context context, int requestCode, PermissionCallback callback) {
            this.context = context;
            this.requestCode = requestCode;
            this.callback = callback;
        }

        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static int getRequestCode(Builder builder) {
            return builder.requestCode;
        }

        public static PermissionCallback getCallback(Builder builder) {
            return builder.callback;
        }

        public static String[] getPermissions(Builder builder) {
            return builder.permissions;
        }

        public static String[] getRationales(Builder builder) {
            return builder.rationales;
        }

        public static String[] getDeniedTips(Builder builder) {
            return builder.deniedTips;
        }

        public static boolean isShowDenied(Builder builder) {
            return builder.showDenied;
        }

        public static ShareCallback getRationaleListener(Builder builder) {
            return builder.rationaleListener;
        }

        public static boolean isShowRationale(Builder builder) {
            return builder.showRationale;
        }


        /**
         * As varargs, passing an existing array stores that same array, and passing nothing stores
         * an empty array.
         */
        public Builder setDeniedTips(String... deniedTips) {
            this.deniedTips = deniedTips;
            return this;
        }

        public Builder setRationales(String... rationales) {
            this.rationales = rationales;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setRationaleListener(ShareCallback rationaleListener) {
            this.rationaleListener = rationaleListener;
            return this;
        }

        public Builder setShowDenied(boolean showDenied) {
            this.showDenied = showDenied;
            return this;
        }

        public Builder setShowRationale(boolean showRationale) {
            this.showRationale = showRationale;
            return this;
        }

        /**
         * Each call creates a separate request with index 0, built from the builder's current
         * values.
         */
        public PermissionRequest build() {
            return new PermissionRequest(this);
        }
    }


}
