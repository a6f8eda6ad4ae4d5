/*
 * Holds tracking event codes; the tag joins an action code with a "|com_module" suffix.
 */
package com.evmeto;

import com.evmeto.dot.sdk.base.BaseDotConstant;

public interface DotConstants extends BaseDotConstant {

    public static final String CLICK_PUSH_REMIND_TAG = ActionCode.CLICK_PUSH_REMIND + "|com_module";


    interface ActionCode {
        String CLICK_PUSH_REMIND = "click_push_remind";
    }
}
