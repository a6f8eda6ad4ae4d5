/*
 * Holds login constants: the default country code, the request code for launching login, and
 * numeric server error codes.
 */
package user.session;

/** 登录常量 */
public class LoginConstants {
  /** 默认国家码 */
  public static final String DEFAULT_COUNTRY_CODE = "86";
  /** 请求登录码 */
  public static final int REQUEST_CODE_LOGIN = 31;
  /** 手机号已经绑定 */
  public static final int ERROR_CODE_PHONE_BOUND = 130029;
  /** 手机号无效 */
  public static final int ERROR_CODE_PHONE_INVALID = 130026;
  /**
   * Error code for a wrong captcha.
   */
  public static final int ERROR_CODE_CAPTCHA_WRONG = 131011;
}
