/*
 * Holds the phone-binding request values (phone, area code, login type, unique key, biz type) and
 * turns them into request parameters in two shapes: a string map for one step of the flow, and a
 * list of SdkNetParameterBean for the SDK network layer. phoneNumber and areaNunber are not set by
 * the constructor, so they must be assigned before either method builds parameters. getParamMap
 * also records the step type in stepType, so calling it changes the bean.
 */
package com.evmeto.module.user.binder.model;

import android.text.TextUtils;

import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.sdk.net.bean.SdkNetParameterBean;

import app.captcha.CaptchaParamKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.ApiConfig;

public class BinderBean implements Serializable, CaptchaParamKeys{
    public String phoneNumber;
    public String areaNunber;
    public String stepType;
    public String bizType = ApiConfig.APP_ID;
    public String loginType;//登录类型，由int转换为String保存
    public String uniqueKey;

    public BinderBean(int type, String uniqueKey) {
        this.loginType = String.valueOf(type);
        this.uniqueKey = uniqueKey;
    }

    /**
     * Type "3" sends only biz_type, uniqueKey and type; every other type also sends the encrypted
     * phone and area code and puts code under the caller's key, so type "1" with key "captcha"
     * gives nine entries. A key equal to an existing name overwrites that entry.
     */
    public Map<String, String> getParamMap(String type, String code, String key){
        this.stepType = type;
        Map<String, String> paramsMap = new HashMap<>();
        if (TextUtils.equals(type, "3")) {
            paramsMap.put("biz_type", bizType);
            paramsMap.put("uniqueKey", uniqueKey);
            paramsMap.put("type", type);
        } else {
            paramsMap.put("phoneNumEncrypt", phoneNumber);
            paramsMap.put("areaCodeEncrypt", areaNunber);
            paramsMap.put("type", type);
            paramsMap.put("uniqueKey", uniqueKey);
            paramsMap.put("biz_type", bizType);
            paramsMap.put(key, code);
        }
        paramsMap.put("device_name", DYDeviceUtils.getUpperManufacturer());
        paramsMap.put("device_model", DYDeviceUtils.getDashedModel());
        paramsMap.put("forceBind", "true");
        return paramsMap;
    }

    /**
     * Unlike getParamMap, "type" here is loginType from the constructor, not the last stepType.
     */
    public List<SdkNetParameterBean> getParamsList() {
        List<SdkNetParameterBean> list = new ArrayList<>();
        list.add(new SdkNetParameterBean("phoneNumEncrypt", phoneNumber));
        list.add(new SdkNetParameterBean("areaCodeEncrypt", areaNunber));
        list.add(new SdkNetParameterBean("type", loginType));
        list.add(new SdkNetParameterBean("uniqueKey", uniqueKey));
        list.add(new SdkNetParameterBean("biz_type", bizType));
        return list;
    }
}
