/*
 * Declares READ_PHONE_STATE and overrides the texts: a fixed one-line rationale replaces the
 * formatted one, denied tips are null and the title is empty.
 */
package permission2;

import android.Manifest;

public class DevicePhoneStatePermission extends BasePermissionInfo {
    @Override
    public String[] getPermissions() {
        return new String[]{Manifest.permission.READ_PHONE_STATE};
    }

    @Override
    public String[] getRationales() {
        return new String[]{"为了保障网络及运营安全、一键登录、使用免流服务及特定场景下的个性化推送，我们会申请获取您的设备信息。"};
    }

    @Override
    public String[] getDeniedTips() {
        return null;
    }

    @Override
    public String getTitle() {
        return "";
    }
}
