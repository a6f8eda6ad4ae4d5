/*
 * Defines tracking event names. Apart from pageMy, each top-level entry joins an action name and a
 * tag with a pipe.
 */
package com.evmeto.module.user;

/**
 * 打点常量
 */

public interface MUserDotConstant {
    // 我的页面
    String pageMy = "page_my";

    String showSignPhonesCodeSucc="show_sign_phones_code_succ|com_module";
    String showSignPhonesSucc="show_sign_phones_succ|com_module";

    String showLoginFastphoneSucc="show_login_fastphone_succ|com_module";
    String showLoginNicknameSucc="show_login_nickname_succ|com_module";

    String clickIconPage="click_icon|page_my";

    // 打点动作
    interface ActionCode {

        /**
         * Each value here is the part before the pipe of a top-level constant; for example,
         * signPhonesCodeSucc matches showSignPhonesCodeSucc.
         */
        String signPhonesCodeSucc="show_sign_phones_code_succ";
        String signPhonesSucc="show_sign_phones_succ";

        String loginFastphoneSucc="show_login_fastphone_succ";
        String loginNicknameSucc="show_login_nickname_succ";
    }
}
