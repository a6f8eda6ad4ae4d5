/*
 * Holds statistics ID strings for login, phone binding and signing.
 */
package user.session;

/** 统计 ID */
public interface StatIds {
  String LOGIN_PAGE_STAT_ID = "100700801001.1.1";
  /** 绑定手机统计 ID */
  String BIND_PHONE_STAT_ID = "100700D02.1.1";

  String SIGN_STAT_ID = "100700D02.3.1";
}
