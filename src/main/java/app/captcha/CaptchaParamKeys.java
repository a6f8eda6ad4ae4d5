/*
 * Gathers fixed string keys in one interface so users share one spelling; each field is implicitly
 * public, static and final, so no code can reassign them at runtime.
 */
package app.captcha;

public interface CaptchaParamKeys {
    String GT_VERSION = "gt_version";
    String BIZ_TYPE = "biz_type";
    String CODE_TYPE = "code_type";
    String CODE_DATA = "code_data";
    String CODE_TOKEN = "code_token";
    String CAPTCHA = "captcha";
    String PHONE_NUM_ENCRYPT = "phoneNumEncrypt";
    String AREA_CODE_ENCRYPT = "areaCodeEncrypt";
    String TYPE = "type";
    String UNIQUE_KEY = "uniqueKey";
    String GEETEST_CHALLENGE = "geetest_challenge";
    String GEETEST_VALIDATE = "geetest_validate";
    String GEETEST_SECCODE = "geetest_seccode";
}
