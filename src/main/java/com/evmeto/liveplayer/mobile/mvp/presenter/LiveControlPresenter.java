/*
 * Drives the live room's control strip: it serves the control view's close, share, login and send
 * requests, and turns message events from MobileLivePresenter into input limits and mute state on
 * that view. The constructor attaches the view, registers itself back on it and builds the anchor
 * info presenter from the activity layout. Sending goes through the MobileLivePresenter registered
 * in the same live context, and a back press first closes the keyboard if it is showing.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYResUtils;
import app.util.ToastUtils;
import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.mobile.mvp.contract.ILiveControlContract;
import com.evmeto.liveplayer.mobile.view.AnchorInfoView;
import com.evmeto.liveplayer.share.LPShare;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.event.DanmuMaxLengthUpdateEvent;
import com.evmeto.module.liveplayer.model.event.DanmuMuteEvent;
import com.evmeto.module.liveplayer.model.event.StopDanmuMuteEvent;
import com.evmeto.module.liveplayer.mvp.presenter.LiveMvpPresenter;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;

/**
 * 直播间控制区（弹幕输入、分享、关闭）Presenter
 */
@InjectPelsaTiaClient
public class LiveControlPresenter extends LiveMvpPresenter<ILiveControlContract.ILiveControlView> implements ILiveControlContract.ILiveControlPresenter {

    /**
     * The constructor's context cast to Activity; it is used to find views, to finish the room,
     * and as the host for the share and login screens.
     */
    private Activity activity;
    private AnchorInfoPresenter anchorInfoPresenter;

    public LiveControlPresenter(Context context, ILiveControlContract.ILiveControlView iLiveControlView) {
        super(context);
        // The context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
        // attachView must run before getView(), which the next line relies on to hand this
        // presenter to the view.
        attachView(iLiveControlView);
        getView().setPresenter(this);
        initAnchorInfo();
    }

    private void initAnchorInfo() {
        // The activity's anchor_info view must be an AnchorInfoView, since it is cast and handed
        // to AnchorInfoPresenter.
        AnchorInfoView anchorInfoView = (AnchorInfoView) activity.findViewById(R.id.anchor_info);
        anchorInfoPresenter = new AnchorInfoPresenter(activity, anchorInfoView);
    }

    @Override
    public boolean onBackPressed() {
        // A back press while the keyboard is up only hides the input and reports the press as
        // handled; otherwise the base class decides.
        if (isViewAttached() && getView().isInputShowing()) {
            getView().hideInput();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void share() {
        // The room info can be null if it has not loaded yet; it is passed to LPShare unchanged.
        RoomInfoBean roomInfo = LPManagerPolymer.get(getLiveContext(), RoomInfoManager.class).getRoomInfo();
        LPShare share = new LPShare(activity, LPShare.Mode.VERTICAL_FULL_NEW, roomInfo);
        share.show();
    }

    @Override
    public void closeRoom() {
        activity.finish();
    }

    @Override
    public void onReset() {
        super.onReset();
        // Clears any mute notice so the next room starts with the input enabled.
        if (isViewAttached()) {
            getView().hideMute();
        }
    }

    @Override
    public boolean checkUserLogin() {
        // Returns true whenever the caller should stop: room info is not loaded (a toast says so),
        // DYRouter finds no user provider, or the user is not logged in, in which case login
        // starts from this activity. Only a logged-in user with loaded room info gets false.
        RoomInfoBean roomInfo = LPManagerPolymer.get(getLiveContext(), RoomInfoManager.class).getRoomInfo();

        if (roomInfo == null) {
            ToastUtils.show((CharSequence) DYResUtils.getString(R.string.lp_cm_loading_room));
            return true;
        }
        IModuleUserProvider provider = (IModuleUserProvider) DYRouter.getInstance().navigation(IModuleUserProvider.class);

        if(null ==  provider){
            return  true;
        }


        if (!provider.isLogin()) {
            provider.login(activity);
            return true;
        }
        return false;
    }

    @Override
    public boolean sendDanmu(String text) {

        // Empty or null text shows a prompt toast and returns false, so the view keeps its field
        // as it is.
        if (TextUtils.isEmpty(text)) {
            ToastUtils.show((CharSequence) (DYResUtils.getString(R.string.lp_cm_input_danmu)));
            return false;
        }
        MobileLivePresenter mobileLivePresenter = LPManagerPolymer.get(getLiveContext(), MobileLivePresenter.class);
        // With no MobileLivePresenter in this live context, nothing is sent and false is returned.
        if (mobileLivePresenter == null) {
            return false;
        }
        // The result of checkDanmuFilter decides success; the view clears its input only on true.
        return mobileLivePresenter.checkDanmuFilter(text);
    }



    @Override
    public void onMsgEvent(DYAbsMsgEvent event) {
        // The base handling runs first; then the three danmu events posted by MobileLivePresenter
        // are matched by type, and any other event is ignored here.
        super.onMsgEvent(event);
        if (event instanceof DanmuMaxLengthUpdateEvent) {
            handleMaxLengthUpdate((DanmuMaxLengthUpdateEvent) event);
        } else if (event instanceof DanmuMuteEvent) {
            handleDanmuMute((DanmuMuteEvent) event);
        } else if (event instanceof StopDanmuMuteEvent) {
            handleStopDanmuMute();
        }

    }

    /**
     * Each handler below skips the update when no view is attached, so events that arrive after
     * detaching are dropped.
     */
    private void handleStopDanmuMute() {
        if (isViewAttached()) {
            getView().hideMute();
        }
    }

    private void handleDanmuMute(DanmuMuteEvent event) {
        if (isViewAttached()) {
            getView().showMute(event.muteTip, event.isMuteIp);
        }
    }

    private void handleMaxLengthUpdate(DanmuMaxLengthUpdateEvent event) {
        if (isViewAttached()) {
            getView().setMaxInputLength(event.maxLength);
        }
    }
}
