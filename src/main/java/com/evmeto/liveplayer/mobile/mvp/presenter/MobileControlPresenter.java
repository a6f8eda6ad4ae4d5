/*
 * Handles the mobile room's control bar: sharing, danmu validation, the isPlaying gate, reporting,
 * back handling and retry. The constructor attaches the view, makes this its callback and creates
 * an AnchorInfoPresenter for the activity's anchor_info view; that presenter's follow state is
 * reloaded on each retry. Settings arrive through onAttach as events: a CountBean sets the view
 * mode, a TextFlagBean sets an option's text and enabled flag, and an EmptyBean hides the
 * controls.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import app.beldafen.RoomInfoHolder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.liveplayer.audio.mvp.presenter.AudioRoomPresenter;
import com.evmeto.liveplayer.mobile.mvp.view.AnchorInfoView;
import com.evmeto.liveplayer.share.LPShare;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;

import app.util.ResourceUtils;
import app.util.ToastUtils;

import app.room.RoomPresenter;
import app.room.BasePresenter;

import app.liveplayer.contract.ControlContract;

import app.player.mobile.LiveReportPresenter;

import beans.CountBean;
import beans.TextFlagBean;
import beans.EmptyBean;

import eventbus.ContextStore;

import app.event.BaseEvent;

@InjectPelsaTiaClient
public class MobileControlPresenter extends BasePresenter<ControlContract.View2> implements ControlContract.Callback2 {

    /**
     * The constructor's context cast to Activity; passing any other Context makes the constructor
     * throw ClassCastException.
     */
    public Activity activity;
    public LiveReportPresenter liveInfoHelper;
    /**
     * Created once in the constructor, so it is set whenever onRetry calls loadFollowState.
     */
    public AnchorInfoPresenter anchorInfoPresenter;

    public MobileControlPresenter(Context activity, ControlContract.View2 view) {
        super(activity);
        this.activity = (Activity) activity;
        attachView(view);
        getView().setCallback(this);
        initAnchorInfo();
    }

    private void initAnchorInfo() {
        // Requires the activity layout to hold an AnchorInfoView with id anchor_info; the new
        // presenter registers itself and starts its follow check at once.
        AnchorInfoView anchorInfoView = (AnchorInfoView) activity.findViewById(R.id.anchor_info);
        anchorInfoPresenter = new AnchorInfoPresenter(activity, anchorInfoView);
    }

    private void refreshControls() {
        if (!isViewAttached()) return;
        getView().hideControls();
    }

    @Override
    public void onStart() {
        // Opens the share dialog in VERTICAL_FULL_NEW mode with the current room info, which can
        // still be null before the room loads.
        RoomInfoBean riBean = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        LPShare share = new LPShare(activity, LPShare.Mode.VERTICAL_FULL_NEW, riBean);
        share.showShareDialog();
    }

    @Override
    public boolean validate(String danmu) {
        boolean isEmpty = TextUtils.isEmpty(danmu);
        if (isEmpty) {
            ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_input_danmu));
            return false;
        } else {
            RoomPresenter roomPresenter = ContextStore.getInstance(getActivity(), MobileRoomPresenter.class);
            if (roomPresenter == null) {
                roomPresenter = ContextStore.getInstance(getActivity(), AudioRoomPresenter.class);
            }
            return roomPresenter != null && roomPresenter.isDanmuOpen(danmu);
        }
    }

    @Override
    public boolean isPlaying() {
        RoomInfoBean riBean = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        if (riBean == null) {
            ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_loading_room));
            return true;
        } else {
            IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
            if (moduleUserProvider == null) {
                return true;
            } else {
                if (!moduleUserProvider.isVip()) {
                    moduleUserProvider.openUserCenter(activity);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void pause() {
        // The report helper is created on first pause and reused afterwards.
        if (liveInfoHelper == null) {
            liveInfoHelper = new LiveReportPresenter(getActivity());
        }
        liveInfoHelper.onReportRequested();
    }

    @Override
    public void onDestroy() {
        activity.onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // With the keyboard visible, back shows the controls and consumes the press; the base
        // handling runs only otherwise.
        if (isViewAttached() && getView().isKeyboardVisible()) {
            getView().showControls();
            return true;
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        if (isViewAttached()) {
            getView().hideControls();
        }
        // Runs even without an attached view here, since the anchor presenter checks its own view
        // before updating it.
        anchorInfoPresenter.loadFollowState();
    }

    @Override
    public void onAttach(BaseEvent event) {
        super.onAttach(event);
        // Events are matched by type in this order; any other event reaches only the base handler.
        if (event instanceof CountBean) {
            handleCount((CountBean) event);
        } else if (event instanceof TextFlagBean) {
            handleTextFlag((TextFlagBean) event);
        } else if (event instanceof EmptyBean) {
            refreshControls();
        }
    }

    private void handleCount(CountBean countBean) {
        if (isViewAttached()) {
            getView().setMode(countBean.count);
        }
    }

    private void handleTextFlag(TextFlagBean textFlagBean) {
        if (isViewAttached()) {
            getView().setOption(textFlagBean.text, textFlagBean.enabled);
        }
    }

}
