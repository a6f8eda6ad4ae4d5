/*
 * Live-player presenter that keeps the view's follow state in step with the server. toggleFollow
 * sends a follow or unfollow request, and member-info messages routed in by the PelsaTia injector
 * set the state directly. Changes to danmu length and mute are rebroadcast as events to
 * ChatTabPresenter and LandscapeControlPresenter. Link-PK broadcasts are passed to the base class.
 * Every view update first checks isViewActive, so late replies do not touch a view that is no
 * longer active.
 */
package com.evmeto.liveplayer.mvp.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import app.util.ToastUtils;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.live.proxy.mvp.ILiveMvpView;
import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.liveplayer.danmu.bean.MemberInfoResBean;
import com.evmeto.liveplayer.danmu.utils.DanmakuHelper;
import com.evmeto.liveplayer.mvp.contract.ILivePlayerContract;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.model.event.DanmuMaxLengthUpdateEvent;
import com.evmeto.module.liveplayer.model.event.DanmuMuteEvent;
import com.evmeto.module.liveplayer.model.event.StopDanmuMuteEvent;
import com.evmeto.module.liveplayer.mvp.presenter.BaseLivePresenter;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

@InjectPelsaTiaClient
public class LivePlayerPresenter extends BaseLivePresenter {

    /**
     * True while a follow or unfollow request is in flight, which makes toggleFollow ignore
     * repeated taps; it is cleared in onNext and onError.
     */
    private boolean requesting;
    private DanmakuHelper danmakuHelper2;

    @Override
    public ILiveMvpView getView() {
        return getPlayerApi();
    }

    public LivePlayerPresenter(Context context) {
        super(context);
    }

    /**
     * Narrows the base view to the player view so setFollowed can be called; the cast throws if
     * the attached view does not implement ILivePlayerView.
     */
    public ILivePlayerContract.ILivePlayerView getPlayerApi() {
        return (ILivePlayerContract.ILivePlayerView) super.getView();
    }

    /**
     * Does nothing without a user provider and opens login when signed out; otherwise it follows
     * (true) or unfollows (false) the current room.
     */
    public void toggleFollow(final boolean follow) {
        if (requesting) {
            return;
        }

        IModuleUserProvider userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (userProvider == null) {
            return;
        }

        if (!userProvider.isLogin()) {
            userProvider.login(getLiveContext());
            return;
        }

        // The room id is captured now so the reply can be compared with the room that is showing
        // when the reply arrives.
        final String currentRoomId = LPManagerPolymer.getManager(getLiveContext(), RoomInfoManager.class).getRoomId();

        IModuleFollowProvider followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (followProvider != null) {
            // Set only when a request will really be sent; if no follow provider exists the flag
            // stays false.
            requesting = true;
            APISubscriber subscriber = new APISubscriber() {
                @Override
                public void onNext(Object o) {
                    // The reply is expected to be a String; any other type throws
                    // ClassCastException here.
                    handleFollowResult((String) o);
                }

                @Override
                protected void onError(int code, String msg, Throwable throwable) {
                    requesting = false;
                    if (!isViewActive()) {
                        return;
                    }

                    ToastUtils.show((CharSequence) msg);
                    if(code==120011){
                        getPlayerApi().setFollowed(true);//已关注
                    }
                }

                private void handleFollowResult(String result) {
                    requesting = false;

                    if (!isViewActive()) {
                        return;
                    }

                    String roomId = LPManagerPolymer.getManager(getLiveContext(), RoomInfoManager.class).getRoomId();
                    // A reply for a room the user has left is ignored: a request started in room A
                    // that returns while room B is showing does not overwrite B's follow state.
                    if (TextUtils.equals(roomId, currentRoomId)) {
                        getPlayerApi().setFollowed(follow);
                    }
                }
            };

            if (follow) {
                followProvider.followRoom(currentRoomId).subscribe(subscriber);
            } else {
                followProvider.unfollowRoom(currentRoomId).subscribe(subscriber);
            }
        }
    }

    /**
     * Reached through the injector's post for "memberinfores" messages; copies the follow flag
     * from the message to the view.
     */
    @InjectPelsaTiaSolver("memberinfores")
    void handleMemberInfo(MemberInfoResBean memberInfo) {
        if (!isViewActive()) {
            return;
        }
        getPlayerApi().setFollowed(memberInfo.isFollowed());
    }

    /**
     * Each of the three danmu overrides builds one event and sends the same instance to both the
     * chat tab presenter and the landscape control presenter.
     */
    @Override
    public void setDanmuMaxLength(int length) {
        DanmuMaxLengthUpdateEvent event = new DanmuMaxLengthUpdateEvent(length);
        sendEvent(ChatTabPresenter.class, event);
        sendEvent(LandscapeControlPresenter.class, event);
    }

    @Override
    public void setDanmuMute(String reason, boolean clear) {
        DanmuMuteEvent event = new DanmuMuteEvent(reason, clear);
        sendEvent(ChatTabPresenter.class, event);
        sendEvent(LandscapeControlPresenter.class, event);
    }

    @Override
    public void stopDanmuMute() {
        StopDanmuMuteEvent event = new StopDanmuMuteEvent();
        sendEvent(ChatTabPresenter.class, event);
        sendEvent(LandscapeControlPresenter.class, event);
    }

    /**
     * Reached for "apkb" messages; skipped while the view is inactive, otherwise handed to the
     * base presenter's onLinkPkBroadcast.
     */
    @InjectPelsaTiaSolver("apkb")
    public void startLinkPk(LinkPkBroadcastBean bean) {
        if (!isViewActive()) {
            return;
        }

        onLinkPkBroadcast(bean);
    }

    @Override
    protected int getPresenterType() {
        return 1;
    }
}
