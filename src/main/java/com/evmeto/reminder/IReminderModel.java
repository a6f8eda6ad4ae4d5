/*
 * Defines the reminder operations the presenter calls. Asynchronous requests report through
 * SimpleCallback or DataCallback, while isMainSwitchOn reads the cached global switch
 * synchronously.
 */
package com.evmeto.reminder;

import java.util.List;

public interface IReminderModel {

    public interface SimpleCallback {
        void onSuccess();

        void onFailure(int code, String msg);
    }

    public interface DataCallback {
        /**
         * The data argument is the whole accumulated list, and noMore becomes true once a page
         * comes back empty.
         */
        void onLoadSuccess(List<RemindFollowListBean> data, boolean noMore);

        void onLoadFailed(int code, String msg);
    }

    //获取全局的提醒开关状态
    void fetchRemindSwitch(SimpleCallback callback);

    //设置全局的提醒开关
    void setRemindSwitch(boolean isOpen, SimpleCallback callback);

    //设置房间的提醒开关
    void setRoomRemindSwitch(String roomId, boolean isOpen, SimpleCallback callback);

    //获取关注房间列表
    void loadFollowList(boolean isRefresh, DataCallback callback);

    boolean isMainSwitchOn();

    interface Constant {

        //开关 开
        String SWITCH_ON = "1";

        //开关 关
        String SWITCH_OFF = "2";

        /**
         * This is the preference key under which ReminderModel caches the global switch state.
         */
        String MAIN_SWITCH_KEY = "KEY_MAIN_SWITCH";
    }
}
