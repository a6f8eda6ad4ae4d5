/*
 * Holds the key strings for the push-reminder click event, on top of what PageConfig supplies.
 */
package app.update;

import app.dot2.PageConfig;

public interface PushRemind extends PageConfig {

    interface PushRemindKeys {
        String CLICK_REMIND = "click_push_remind";
    }

    String CLICK_REMIND_KEY = "click_push_remind|com_module";
}
