/*
 * Gathers captcha results and flattens them into network parameters. setGeeTestBean copies the
 * challenge, validate and seccode values from a GeeTest3SecondValidateBean, and geeBeans can carry
 * a VerifyCheckBean's code fields. getParamsList then emits only the values that are present and
 * always adds gt_version "v3".
 */
package com.evmeto.module.user.binder.model;

import android.text.TextUtils;

import com.evmeto.lib.geetest.bean.GeeTest3SecondValidateBean;
import com.evmeto.sdk.net.bean.SdkNetParameterBean;

import app.captcha.CaptchaParamKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GeeTestBean implements Serializable, CaptchaParamKeys {
    public String geeChallenge;
    public String geeValidate;
    public String geeSsocode;
    public static final String geeVersion = "v3";
    public VerifyCheckBean geeBeans;

    /**
     * The three geetest values are skipped when null or empty, but the code_* fields are skipped
     * only when null, so an empty code_data is still sent.
     */
    public List<SdkNetParameterBean> getParamsList() {
        List<SdkNetParameterBean> list = new ArrayList<>();
        if (!TextUtils.isEmpty(geeChallenge)) {
            list.add(new SdkNetParameterBean("geetest_challenge", geeChallenge));
        }
        if (!TextUtils.isEmpty(geeValidate)) {
            list.add(new SdkNetParameterBean("geetest_validate", geeValidate));
        }
        if (!TextUtils.isEmpty(geeSsocode)) {
            list.add(new SdkNetParameterBean("geetest_seccode", geeSsocode));
        }
        list.add(new SdkNetParameterBean("gt_version", geeVersion));
        if (this.geeBeans != null) {
            if (this.geeBeans.code_data != null) {
                list.add(new SdkNetParameterBean("code_data", this.geeBeans.code_data));
            }
            if (this.geeBeans.code_type != null) {
                list.add(new SdkNetParameterBean("code_type", this.geeBeans.code_type));
            }
            if (this.geeBeans.code_token != null) {
                list.add(new SdkNetParameterBean("code_token", this.geeBeans.code_token));
            }
        }
        return list;
    }

    /**
     * All three values are cleared first, so a null bean or an empty value resets the field
     * instead of leaving one from an earlier verification.
     */
    public void setGeeTestBean(GeeTest3SecondValidateBean bean){
        geeChallenge = null;
        geeValidate = null;
        geeSsocode = null;
        if (bean != null && !TextUtils.isEmpty(bean.getChallenge())) {
            geeChallenge = bean.getChallenge();
        }
        if (bean != null && !TextUtils.isEmpty(bean.getValidate())) {
            geeValidate = bean.getValidate();
        }
        if (bean != null && !TextUtils.isEmpty(bean.getSeccode())) {
            geeSsocode = bean.getSeccode();
        }
    }

}
