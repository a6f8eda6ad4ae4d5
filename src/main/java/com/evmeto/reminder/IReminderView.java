/*
 * Adds the list, switch, toast, secondary-loading and network-error calls that ReminderPresenter
 * makes on top of the base status view.
 */
package com.evmeto.reminder;

import com.evmeto.module.base.IStatusMvpView;

import java.util.List;

public interface IReminderView extends IStatusMvpView {

    void showRemindList(List<RemindFollowListBean> data, boolean isRefresh, boolean isNoMore);

    void showToast(String msg);

    void setSwitchChecked(boolean isOn);

    void hideLoading2();

    void showNetworkError();

}
