/*
 * Builds the change-password success URL by appending a fixed path to ApiConfig.WEB_API_URL,
 * logging it before returning.
 */
package web;

import app.config.ApiConfig;
import app.logger.AppLog;

public class PasswordWebUrls {

    /**
     * 获取修改密码成功回调链接
     */
    public static String getChangePasswordWebUrl() {
        AppLog.logInfoWithTag("APIHelper","getChangePasswordWebUrl:"+ApiConfig.WEB_API_URL + "/change_password_success");
        return ApiConfig.WEB_API_URL + "/change_password_success";
    }
}
