/*
 * Connects RemindView to the reminder model and the push provider. Loading starts with the main
 * switch; whether that succeeds or fails, the view's switch is set from the cache and a page of
 * follows is requested. Turning the switch on reloads the list from the start, and each successful
 * switch change asks the push provider to resynchronise. Room toggles come from the adapter:
 * success binds a push alias for that room, and failure flips the tapped switch back. View calls
 * are guarded by isViewAttached because callbacks arrive after requests finish.
 */
package app.reminder;

import android.widget.CompoundButton;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.module.base.provider.IModulePushProvider;
import com.evmeto.reminder.RemindFollowListBean;

import java.util.List;

import mvp.RxPresenter;

public class RemindPresenter extends RxPresenter<RemindView> {

    public RemindContract model;
    public IModulePushProvider pushProvider;

    public RemindPresenter() {
        this.model = new RemindModel();
        this.pushProvider = DYRouter.getInstance().navigation(IModulePushProvider.class);
    }

    /**
     * Reads the cached value, so the view shows the last confirmed or loaded state.
     */
    private void syncSwitchState() {
        if (isViewAttached()) {
            getView().setMainSwitchChecked(model.isMainSwitchOn());
        }
    }

    public void setMainSwitch(final boolean on) {
        model.setMainSwitch(on, new RemindContract.ResultCallback() {
            @Override
            public void onSuccess() {
                if (on) {
                    // Passing false makes the model clear its list and start again from offset 0.
                    loadFollowList(false);
                }
                syncSwitchState();
                pushProvider.syncPushState();
            }

            @Override
            public void onError(int code, String msg) {
                // On failure the cache is unchanged and the view's switch is not resynced here.
                showError(msg);
            }
        });
    }

    public void loadMainSwitch() {
        if (!isViewAttached()) {
            return;
        }
        getView().showLoading();
        pushProvider.syncPushState();
        model.loadMainSwitch(new RemindContract.ResultCallback() {
            @Override
            public void onSuccess() {
                syncSwitchState();
                // Passing true keeps any follows already held and requests the next page after
                // them.
                loadFollowList(true);
            }

            @Override
            public void onError(int code, String msg) {
                // A failed load still shows the cached switch, which is on by default, and still
                // goes on to load the list.
                syncSwitchState();
                loadFollowList(true);
            }
        });
    }

    public void loadFollowList(final boolean refresh) {
        if (!isViewAttached()) {
            return;
        }
        model.loadFollowList(refresh, new RemindContract.ListCallback() {
            @Override
            public void onLoaded(List<RemindFollowListBean> list, boolean allLoaded) {
                if (RemindPresenter.this.isViewAttached()) {
                    getView().showContent();
                    getView().showListContent();
                    // An empty list only hides the loading indicator; showFollowList is not
                    // called.
                    if (list != null && list.size() > 0) {
                        getView().showFollowList(list, refresh, allLoaded);
                    } else {
                        RemindPresenter.this.getView().hideLoading();
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (RemindPresenter.this.isViewAttached()) {
                    getView().showContent();
                    // A failed page request shows the refresh error. A failed restart shows the
                    // empty state in the list area instead.
                    if (refresh) {
                        getView().showRefreshError();
                    } else {
                        getView().showListContent();
                        getView().showEmpty();
                    }
                    showError(msg);
                }
            }
        });
    }

    public void onRoomSwitchToggled(final CompoundButton button, final String roomId, final boolean on) {
        model.setRoomRemind(roomId, on, new RemindContract.ResultCallback() {
            @Override
            public void onSuccess() {
                // Binds the push alias for this room with the new on/off flag, passing an empty
                // string as the middle argument.
                pushProvider.bindPushAliasWithFlag(roomId, "", on);
            }

            @Override
            public void onError(int code, String msg) {
                if (RemindPresenter.this.isViewAttached()) {
                    // Flips the tapped switch back to its state before the tap, because the change
                    // did not go through.
                    button.setChecked(!on);
                    getView().showError(msg);
                }
            }
        });
    }

    private void showError(String msg) {
        if (isViewAttached()) {
            getView().showError(msg);
        }
    }
}
