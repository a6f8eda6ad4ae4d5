/*
 * Holds an account-verification response that fastjson fills through the JSONField names, plus one
 * object used only at run time. The security quiz arrives as raw JSON text in securityQuizStr. The
 * matching securityQuiz object is excluded from JSON parsing and output, so callers must build it
 * from that text themselves.
 */
package com.evmeto.module.liveplayer.model.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.evmeto.lib.geetest.bean.ConsumeVerifyInfoBean;
import com.evmeto.module.base.model.OffsideLoginBean;

import java.io.Serializable;

public class AccountVerifyResultBean implements Serializable {
    @JSONField(name = "code")
    public String code;
    @JSONField(name = "validate_type")
    public String validateType;
    @JSONField(name = "is_foreign")
    public String isForeign; //1:外地
    @JSONField(name = "douyu_phone")// 用户注册的手机号
    public String douyuPhone;
    @JSONField(name = "phone")
    public String phone;
    public String email;
    @JSONField(name = "validate_str")
    public ConsumeVerifyInfoBean validateStr;   //极验字段
    @JSONField(name = "security_quiz")
    public String securityQuizStr;    //需要json转bean
    /**
     * Both flags are false, so this field stays null after parsing and is never written back to
     * JSON.
     */
    @JSONField(deserialize = false, serialize = false)
    public OffsideLoginBean.Quiz securityQuiz;//运行时使用的对象


    public static final String TYPE_GEETEST = "1";
    public static final String TYPE_MSG_CODE = "2";
    public static final String TYPE_SEND_MSG = "3";
    public static final String TYPE_NONE = "4";
    /**
     * TYPE_FOREIGN has the same value "1" as TYPE_GEETEST, so each constant is only meaningful
     * against its own field: isForeign here, validateType for the TYPE_ values above.
     */
    public static final String TYPE_FOREIGN = "1";//1:外地
}
