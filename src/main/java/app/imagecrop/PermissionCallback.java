/*
 * Reports the outcome of a PermissionHandler request as either granted or denied.
 */
package app.imagecrop;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
}
