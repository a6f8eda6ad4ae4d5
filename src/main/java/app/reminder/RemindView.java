/*
 * Screen operations driven by the presenter: the main switch, the follow list with its paging
 * flags, and error states.
 */
package app.reminder;

import com.evmeto.reminder.RemindFollowListBean;

import java.util.List;

import app.ui.ContainerView;

public interface RemindView extends ContainerView {
    void setMainSwitchChecked(boolean isOn);
    void showFollowList(List<RemindFollowListBean> list, boolean refresh, boolean allLoaded);
    void showListContent();
    void showError(String msg);
    void showRefreshError();
}
