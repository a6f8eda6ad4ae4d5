package runtimepermission;

/**
 * Receives the granted or the denied permissions of a request.
 */
public interface PermissionAction<T> {
    void onAction(T data);
}
