/*
 * Drives the anchor info view: room info after network changes, the keeplive hot value, and follow
 * state. The constructor attaches the view and registers with the PelsaTia dispatcher so keeplive
 * and followed_count messages reach the handlers. It then resolves the user provider through the
 * router and loads follow state; onHide unregisters. Follow state reaches the view only through
 * setFullScreen, which is set from the follow check on load, from followed_count messages, from a
 * follow click and on retry. View updates are guarded by isViewAttached, since callbacks can
 * arrive after the view has gone.
 */
package com.evmeto.liveplayer.mobile.mvp.presenter;

import app.beldafen.RoomInfoHolder;

import android.content.Context;
import android.text.TextUtils;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.liveplayer.danmu.bean.KeepLiveBean;
import com.evmeto.module.base.common.FollowException;
import com.evmeto.module.base.model.NumberConfusionBean;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.model.bean.FollowedCountBean;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import app.util.ToastUtils;

import pelsatia.PelsaTiaDispatcher;

import app.liveplayer.contract.LivePlayerContract;

import app.room.BasePresenter;

import evbevex.DotManager;

import json.JsonUtils;

import eventbus.ContextStore;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import subscriber.SimpleSubscriber;

/**
 * Registers with PelsaTiaDispatcher on construction. The "keeplive" and "followed_count" handlers
 * are reached through the matching PelsaTiaClientInjector and always run on the main thread.
 */
@InjectPelsaTiaClient
public class AnchorInfoPresenter extends BasePresenter<LivePlayerContract.PlayerView> implements LivePlayerContract.Callback2 {

    /**
     * Resolved once in the constructor and may be null when the router finds no provider;
     * loadFollowState and handleFollowedCount both return without touching the view in that case.
     */
    public IModuleUserProvider userProvider;

    public AnchorInfoPresenter(Context activity, LivePlayerContract.PlayerView view) {
        super(activity);
        attachView(view);
        getView().setDismissListener(this);
        PelsaTiaDispatcher.getInstance().register(this);
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        // Must run after userProvider is assigned; called earlier, the null check would end every
        // load at once.
        loadFollowState();
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        if (!isViewAttached()) return;
        RoomInfoBean riBean = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        getView().showRoomInfo(riBean);
    }

    @Override
    public void onHide() {
        super.onHide();
        // The shown code registers only in the constructor, so after this call keeplive and
        // followed_count messages no longer reach this presenter.
        PelsaTiaDispatcher.getInstance().unregister(this);
    }

    @InjectPelsaTiaSolver("keeplive")
    public void handleKeepLive(final KeepLiveBean keepLiveBean) {
        if (isViewAttached()) {
            getView().showTitle(keepLiveBean.hot);
        }
    }

    /**
     * Asks the follow provider whether the current room is followed and hands the answer to
     * setFullScreen. It stops early for a missing user provider or a VIP user, leaving the view as
     * it is. MobileControlPresenter calls it again on each retry.
     */
    public void loadFollowState() {
        final String roomId = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomIdOrEmpty();
        if (userProvider == null || userProvider.isVip()) {
            return;
        }
        IModuleFollowProvider followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (followProvider != null) {
            followProvider
                    .checkFollowed(roomId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean isFollowed) {
                            // The view may have been detached while the check was in flight.
                            if (!isViewAttached()) return;
                            getView().setFullScreen(isFollowed);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });
        }
    }

    /**
     * Reports the click, then fetches the confusion count for the current room. A success may set
     * the view to followed through setFullScreen(true); a failure shows a toast.
     */
    @Override
    public void onFollowClick() {
        DotManager.getInstance().postReportWithData("click_pfollow|page_studio_p", JsonUtils.toJson("stat", "1"));
        final RoomInfoHolder holder = ContextStore.getInstance(getActivity(), RoomInfoHolder.class);
        // Room id captured at click time; onNext compares it with the holder's id when the result
        // arrives.
        final String roomId = holder.getRoomIdOrEmpty();
        final IModuleFollowProvider followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (followProvider != null) {
            followProvider
                    .fetchConfusionCount(holder.getRoomIdOrEmpty())
                    .subscribe(new SimpleSubscriber<NumberConfusionBean>() {
                        @Override
                        public void onNext(NumberConfusionBean numberConfusionBean) {
                            if (!isViewAttached()) return;
                            // A null bean sets followed without comparing room ids. A non-null one
                            // does so only if the holder still holds the click-time room; for
                            // example, click in room A and switch to B, and a non-null result
                            // changes nothing.
                            if (numberConfusionBean == null) {
                                getView().setFullScreen(true);
                            } else if (TextUtils.equals(holder.getRoomIdOrEmpty(), roomId)) {
                                getView().setFullScreen(true);
                            }
                        }

                        @Override
                        public void onError(int code, String error, Throwable throwable) {
                            if (throwable instanceof FollowException) {
                                FollowException followException = (FollowException) throwable;
                                // Prefers the exception's own msg, falling back to the
                                // subscriber's error text when msg is null or empty.
                                ToastUtils.showShortToast(TextUtils.isEmpty(followException.msg) ? error : followException.msg);
                                // Only this code counts as already followed; the attach check
                                // comes after the toast, so the toast shows even with no view.
                                if (followException.code == FollowException.FOLLOW_ALREADY_EXCEPTION && isViewAttached()) {
                                    getView().setFullScreen(true);
                                }
                            } else {
                                ToastUtils.showShortToast(error);
                            }
                        }
                    });
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();
        if (!isViewAttached()) return;
        // After the base retry, an attached view is set to followed state with no follow check.
        getView().setFullScreen(true);
    }

    @InjectPelsaTiaSolver("followed_count")
    public void handleFollowedCount(FollowedCountBean followedCountBean) {
        if (!isViewAttached()) return;
        if (userProvider == null || !userProvider.isVip()) {
            return;
        }
        getView().setFullScreen(followedCountBean.isFollowed());
    }
}
