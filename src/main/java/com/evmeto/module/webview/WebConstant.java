/*
 * Builds the change-password-success web address from the configured web API base URL and logs it
 * before returning it.
 */
package com.evmeto.module.webview;

import com.evmeto.sdk.net.DYHostAPI;
import com.orhanobut.logger.MasterLog;

public class WebConstant {

    public static String getChangePasswordWebUrl(){
        MasterLog.infoWithTag("APIHelper","getChangePasswordWebUrl:"+ DYHostAPI.webApiUrl + "/change_password_success");
        return DYHostAPI.webApiUrl + "/change_password_success";
    }
}
