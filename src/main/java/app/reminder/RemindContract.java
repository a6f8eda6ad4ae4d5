/*
 * Defines what the reminder model offers a presenter: switch constants and a cache key, callbacks
 * for plain results and paged lists, and the switch and list operations.
 */
package app.reminder;

import com.evmeto.reminder.RemindFollowListBean;

import java.util.List;

public interface RemindContract {

    interface RemindKeys {
        String MAIN_SWITCH_KEY = "KEY_MAIN_SWITCH";
        /**
         * Sent as the switch field: "1" turns a reminder on and "2" turns it off.
         */
        String SWITCH_OFF = "2";
        String SWITCH_ON = "1";
    }

    interface ResultCallback {
        void onSuccess();
        void onError(int code, String msg);
    }

    interface ListCallback {
        /**
         * allLoaded becomes true once a page comes back empty, which tells callers to stop asking
         * for more.
         */
        void onLoaded(List<RemindFollowListBean> list, boolean allLoaded);
        void onError(int code, String msg);
    }

    void loadMainSwitch(ResultCallback callback);

    boolean isMainSwitchOn();

    void setMainSwitch(boolean isOn, ResultCallback callback);

    void setRoomRemind(String roomId, boolean isOn, ResultCallback callback);

    void loadFollowList(boolean refresh, ListCallback callback);
}
