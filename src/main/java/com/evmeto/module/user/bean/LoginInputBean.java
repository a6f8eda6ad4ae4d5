/*
 * Collects the values a login or registration request may send. All fields are plain strings with
 * no defaults, so any field not set stays null.
 */
package com.evmeto.module.user.bean;

import java.io.Serializable;

public class LoginInputBean implements Serializable {

    public String type;
    public String code_type;
    public String code_token;
    // 验证码，当catpcha返回非空表示需要该字段，用户输入获取，原文。 geetest极验验证，
    public String code_data;

    /**
     * fac, lat, lon, vid and imei share their names with fields of RegTranBean.
     */
    public String fac;
    public String lat;
    public String lon;
    public String room_id;
    public String vid;
    public String cate_id;
    public String sm_did;  // 灰度字段

    // 用户输入的手机号
    public String phoneNumEncrypt;
    // 国家对应 +86 加密
    public String areaCodeEncrypt;
    // 用户名或手机号
    public String nicknameOrPhoneEncrypt;
    // 手机验证码
    public String phoneCaptcha;

    // 用户输入的昵称
    public String nickname;
    // 用户输入的密码
    public String password;

    // geetest验证
    public String gt_version;
    public String geetest_validate;
    public String geetest_seccode;
    public String geetest_challenge;

    // 注册上传参数
    public String child_id;
    public String tag_id;

    // 注册上传参数
    public String imei;
    public String device_name;
    public String device_model;

    public String biz_type;
}
