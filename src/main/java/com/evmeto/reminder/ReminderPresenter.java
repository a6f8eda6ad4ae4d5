/*
 * Connects the reminder view to the model and to the push provider. loadRemindSwitch shows
 * loading, refreshes push state and fetches the global switch, then loads the follow list. Every
 * callback that touches the view first checks that it is still attached, because replies can
 * arrive after detachment.
 */
package com.evmeto.reminder;

import android.widget.CompoundButton;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.mvp.MvpRxPresenter;
import com.evmeto.module.base.provider.IModulePushProvider;

import java.util.List;

public class ReminderPresenter extends MvpRxPresenter<IReminderView> {

    private IReminderModel model;
    private IModulePushProvider pushProvider;

    ReminderPresenter() {
        this.model = new ReminderModel();
        pushProvider = DYRouter.getInstance().navigation(IModulePushProvider.class);
    }

    public void loadRemindSwitch() {
        if (!isViewAttached()) {
            return;
        }
        getView().showLoading();

        pushProvider.refreshPushState();
        model.fetchRemindSwitch(new IReminderModel.SimpleCallback() {
            @Override
            public void onSuccess() {
                refreshSwitchState();
                loadFollowList(true);
            }

            // Failure takes the same path as success, showing the cached switch (or the default
            // true) and loading the list.
            @Override
            public void onFailure(int errorCode, String msg) {
                refreshSwitchState();
                loadFollowList(true);
            }
        });
    }

    public void loadFollowList(final boolean isRefresh) {
        if (!isViewAttached()) {
            return;
        }
        model.loadFollowList(isRefresh, new IReminderModel.DataCallback() {

            @Override
            public void onLoadSuccess(List<RemindFollowListBean> data, boolean noMore) {
                if (!isViewAttached()) {
                    return;
                }
                getView().hideLoading();
                getView().hideLoading2();
                if (null != data && data.size() > 0) {
                    getView().showRemindList(data, isRefresh, noMore);
                } else {
                    getView().showEmpty();
                }
            }

            @Override
            public void onLoadFailed(int code, String msg) {
                if (!isViewAttached()) {
                    return;
                }
                getView().hideLoading();
                // A failed refresh shows a network error. Otherwise the secondary loading
                // indicator is hidden and the error view shown. Both branches also toast the
                // message.
                if (isRefresh) {
                    getView().showNetworkError();
                } else {
                    getView().hideLoading2();
                    getView().showErrorView();
                }
                showError(msg);
            }
        });
    }

    public void setRemindSwitch(final boolean is2Open) {
        model.setRemindSwitch(is2Open, new IReminderModel.SimpleCallback() {
            @Override
            public void onSuccess() {
                // Turning the switch on reloads the list from offset 0, because isRefresh false
                // clears the model's list.
                if (is2Open) {
                    loadFollowList(false);
                }
                refreshSwitchState();
                pushProvider.refreshPushState();
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                showError(msg);
            }
        });
    }

    public void setRoomRemindSwitch(final CompoundButton switchView, final String roomId, final boolean is2Open) {
        model.setRoomRemindSwitch(roomId, is2Open, new IReminderModel.SimpleCallback() {
            @Override
            public void onSuccess() {
                // The room's new state is mirrored into the push provider only after the model
                // reports success.
                pushProvider.setPushSwitch(roomId, "", is2Open);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                if (isViewAttached()) {
                    // The widget is restored to its state before the tap.
                    switchView.setChecked(!is2Open);
                    getView().showToast(msg);
                }
            }
        });
    }

    private void showError(String msg) {
        if (isViewAttached()) {
            getView().showToast(msg);
        }
    }

    private void refreshSwitchState() {
        if (isViewAttached()) {
            getView().setSwitchChecked(model.isMainSwitchOn());
        }
    }
}
