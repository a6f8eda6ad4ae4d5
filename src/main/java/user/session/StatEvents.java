/*
 * Builds statistics event names by joining a base name and a page or module suffix with '|'.
 */
package user.session;

/** 统计事件 */
public interface StatEvents {
  String PAGE_MY = "page_my";
  String CLICK_ICON_EVENT = "click_icon|" + PAGE_MY;
  /**
   * A String plus the char '|' concatenates as text, so this yields
   * show_sign_phones_succ|com_module.
   */
  String SIGN_PHONES_SUCC_EVENT =
      SignStatEvents.SIGN_PHONES_SUCC + '|' + "com_module";
  String SIGN_PHONES_CODE_SUCC_EVENT =
      SignStatEvents.SIGN_PHONES_CODE_SUCC + '|' + "com_module";
  String LOGIN_FASTPHONE_SUCC_EVENT =
      SignStatEvents.LOGIN_FASTPHONE_SUCC + '|' + "com_module";
  String LOGIN_NICKNAME_SUCC_EVENT =
      SignStatEvents.LOGIN_NICKNAME_SUCC + '|' + "com_module";

  interface SignStatEvents {
    String SIGN_PHONES_SUCC = "show_sign_phones_succ";
    String SIGN_PHONES_CODE_SUCC = "show_sign_phones_code_succ";
    String LOGIN_FASTPHONE_SUCC = "show_login_fastphone_succ";
    String LOGIN_NICKNAME_SUCC = "show_login_nickname_succ";
  }
}
