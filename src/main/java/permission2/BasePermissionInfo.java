/*
 * Builds the rationale and denied-tip texts for descriptors that supply only permissions and a
 * title. Both arrays are filled by position from getPermissions, so entry i describes permission
 * i. Each text joins the title with the group name that PermissionGroupMapper returns for that
 * permission.
 */
package permission2;

import com.evmeto.sdk.permission.R;

import helper.PermissionGroupMapper;
import app.util.ResourceUtils;

public abstract class BasePermissionInfo implements PermissionDescriptor{
    @Override
    public String[] getRationales() {
        String[] permissions = getPermissions();
        String[] rationales = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            // getTitle is called for each entry. A single permission such as CAMERA gives a
            // one-element array, and an empty permission array gives an empty one.
            rationales[i] = formatRationale(getTitle(), PermissionGroupMapper.getPermissionGroup(permissions[i]));
        }
        return rationales;
    }

    @Override
    public String[] getDeniedTips() {
        String[] permissions = getPermissions();
        String[] deniedTips = new String[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            deniedTips[i] = formatDeniedTip(getTitle(), PermissionGroupMapper.getPermissionGroup(permissions[i]));
        }
        return deniedTips;
    }

    private String formatRationale(String title, String group) {
        // The resource string gets the title as its first format argument and the group as its
        // second.
        return String.format(ResourceUtils.getString(R.string.sdk_permission_chat_common_tip), title, group);
    }

    private String formatDeniedTip(String title, String group) {
        return String.format(ResourceUtils.getString(R.string.sdk_permission_chat_common_tip_denied), title, group);
    }
}
