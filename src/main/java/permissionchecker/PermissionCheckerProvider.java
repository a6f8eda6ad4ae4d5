package permissionchecker;

import com.evmeto.lib.permission.checker.PermissionChecker;
import com.evmeto.lib.permission.checker.StandardChecker;

/**
 * The checker that tells whether a permission is held: the runtime grant and, where the permission has one, its
 * app op.
 */
public class PermissionCheckerProvider {
    private static final PermissionChecker STANDARD = new StandardChecker();

    public static PermissionChecker getChecker(String permission) {
        return STANDARD;
    }
}
