/*
 * Builds the web addresses for password recovery and password change. The change address takes the
 * current token from UserInfoManager as a parameter. It passes that parameter with the
 * change_password? prefix to DYEncryptionUtil.buildSignedUrl and joins the result to webApiUrl
 * after a slash.
 */
package com.evmeto.module.user;

import com.evmeto.sdk.net.DYHostAPI;
import com.evmeto.sdk.net.bean.SdkNetParameterBean;
import com.evmeto.sdk.net.utils.DYEncryptionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录模块的一些常量
 */
public class UserConstant {
    public static String getFindPasswordUrl() {
        return DYHostAPI.webHost + "/member/findpassword?mobile=true&client_sys=android";
    }

    public static String getChangePasswordUrl() {
        List<SdkNetParameterBean> bizParams = new ArrayList<>();
        bizParams.add(new SdkNetParameterBean("token", UserInfoManager.getInstance().getToken()));

        String bizParamsUrl = DYEncryptionUtil.buildSignedUrl("change_password?", bizParams, null);

        return DYHostAPI.webApiUrl + "/" + bizParamsUrl;
    }
}
