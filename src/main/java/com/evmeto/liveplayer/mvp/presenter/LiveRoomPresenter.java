/*
 * Handles following the room and keeps the settings view's follow-related enabled state in step
 * with the server. Through register, it also sends mute and input-length changes to the portrait
 * input and landscape control presenters. Follow requests go through IModuleFollowProvider and are
 * guarded by isFollowRequesting, so only one runs at a time; results are applied only while a view
 * is attached and the room has not changed. It also takes followed_count and apkb room messages,
 * which arrive on the main thread.
 */
package com.evmeto.liveplayer.mvp.presenter;

import app.beldafen.RoomInfoHolder;

import android.content.Context;
import android.text.TextUtils;

import eventbus.ContextStore;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.liveplayer.danmu.bean.LinkPkBroadcastBean;
import com.evmeto.liveplayer.danmu.utils.DanmakuHelper;
import com.evmeto.module.base.common.FollowException;
import com.evmeto.module.base.model.NumberConfusionBean;
import com.evmeto.module.base.provider.IModuleFollowProvider;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.model.bean.FollowedCountBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import app.event.EventCenter;
import app.util.ToastUtils;

import beans.EmptyBean;
import beans.CountBean;
import beans.TextFlagBean;

import follow.FollowRoomEvent;

import app.room.RoomPresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import liveplayer.contract.PlayerSettingsContract;

import live.report.LandscapeControlPresenter;

import app.rx.SimpleSubscriber;

/**
 * 直播间主presenter
 */
@InjectPelsaTiaClient
public class LiveRoomPresenter extends RoomPresenter {
    /**
     * Looked up once in the constructor and may be null; every use in this class checks it first.
     */
    public IModuleUserProvider userProvider;
    public DanmakuHelper danmakuHelper;

    public LiveRoomPresenter(Context context, String roomId) {
        super(context, roomId);
        userProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
    }

    /**
     * Uses register with the same EmptyBean to tell the portrait input and landscape control
     * presenters that the mute has ended. onLengthLimitChanged and onMuteStateChanged send their
     * changes to the same two presenters, using a CountBean and a TextFlagBean.
     */
    @Override
    public void onMuteExpired() {
        Class<PortraitInputPresenter> presenterClass = PortraitInputPresenter.class;
        EmptyBean emptyBean = new EmptyBean();

        register(presenterClass, emptyBean);

        register(LandscapeControlPresenter.class, emptyBean);
    }



    @Override
    public PlayerSettingsContract.SettingsView getView() {
        return (PlayerSettingsContract.SettingsView) super.getView();
    }

    @Override
    public void onLengthLimitChanged(int count) {
        CountBean countBean = new CountBean(count);

        register(PortraitInputPresenter.class, countBean);

        register(LandscapeControlPresenter.class, countBean);
    }

    public boolean isFollowRequesting() {
        return isFollowRequesting;
    }

    /**
     * Set only when a follow provider exists and a request starts, and cleared in both onError and
     * onNext. A second call made while a request is pending therefore returns at once.
     */
    public boolean isFollowRequesting;

    public void requestFollow(final boolean isFollowed) {
        if (isFollowRequesting) {
            return;
        }
        // The room id is captured now so that onNext can compare it with the current room and drop
        // results that arrive after a room switch.
        final String roomId = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomIdOrEmpty();
        IModuleFollowProvider followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
        if (followProvider != null) {
            isFollowRequesting = true;

            SimpleSubscriber<NumberConfusionBean> simpleSubscriber = new SimpleSubscriber<NumberConfusionBean>() {

                @Override
                public void onError(int code, String message, Throwable t) {
                    isFollowRequesting = false;

                    if (!isViewAttached()) return;

                    // A FollowException's own msg is preferred over the subscriber's message.
                    // FOLLOW_ALREADY_EXCEPTION, or code 120011 for any other error, still enables
                    // settings.
                    if (t instanceof FollowException) {
                        FollowException exception = (FollowException) t;
                        ToastUtils.showShortToast(!TextUtils.isEmpty(exception.msg) ? exception.msg : message);

                        if (exception.code == FollowException.FOLLOW_ALREADY_EXCEPTION) {
                            getView().setSettingsEnabled(true);
                        }
                    } else {
                        ToastUtils.showShortToast(message);

                        if (code == 120011) {
                            getView().setSettingsEnabled(true);
                        }
                    }
                }

                @Override
                public void onNext(NumberConfusionBean bean) {
                    // The FollowRoomEvent is posted before any check, so it goes out even when the
                    // bean is null, the view is detached or the room has changed.
                    EventCenter.getInstance().post(new FollowRoomEvent(roomId));

                    //关注完成后更改状态
                    isFollowRequesting = false;

                    if (null == bean) {
                        if (isViewAttached()) {
                            getView().setSettingsEnabled(isFollowed);
                        }

                        return;
                    }

                    if (!isViewAttached()) {
                        return;
                    }

                    if (!TextUtils.equals(ContextStore.getInstance(LiveRoomPresenter.this.getActivity(), RoomInfoHolder.class).getRoomIdOrEmpty(), roomId)) {
                        return;
                    }

                    getView().setSettingsEnabled(isFollowed);

                    StreamerTabPresenter streamerTabPresenter = ContextStore.getInstance(LiveRoomPresenter.this.getActivity(), StreamerTabPresenter.class);
                    if (streamerTabPresenter != null) {
                        streamerTabPresenter.applyFontStyle(bean.hashId, bean.followNum);
                    }
                }

            };

            // isFollowed chooses the call: true fetches the confusion count and false fetches the
            // confusion number, and both feed the same subscriber.
            if (isFollowed) {
                followProvider.fetchConfusionCount(roomId).subscribe(simpleSubscriber);
            } else {
                followProvider.fetchConfusionNumber(roomId).subscribe(simpleSubscriber);
            }
        }
    }

    /**
     * Runs only for a non-VIP user. It asks whether uid is followed and, on the main thread,
     * enables settings with the answer; errors are swallowed and change nothing.
     */
    public void clampDelaySeconds(String uid) {
        if (userProvider != null && !userProvider.isVip()) {
            IModuleFollowProvider followProvider = DYRouter.getInstance().navigation(IModuleFollowProvider.class);
            if (followProvider != null) {
                followProvider.checkFollowed(uid).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (!isViewAttached()) {
                            return;
                        }
                        getView().setSettingsEnabled(aBoolean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable aVoid) {
                        return;
                    }
                });
            }
        }
    }

    @Override
    public void onRetry() {
        super.onRetry();

        // After a retry, the follow state is read again, with the current room id passed as the
        // uid argument.
        clampDelaySeconds(ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomIdOrEmpty());
    }

    @Override
    public int getRoomType() {
        return 1;
    }

    @InjectPelsaTiaSolver(value = "followed_count")
    public void onFollowedCount(FollowedCountBean bean) {
        if (!isViewAttached()) {
            return;
        }

        // Only VIP users take the follow state from this message; for non-VIP users,
        // clampDelaySeconds sets it.
        if (null != userProvider && userProvider.isVip()) {
            getView().setSettingsEnabled(bean.isFollowed());
        }
    }

    @Override
    public void onMuteStateChanged(String endTime, boolean mute) {
        TextFlagBean textFlagBean = new TextFlagBean(endTime, mute);

        register(PortraitInputPresenter.class, textFlagBean);

        register(LandscapeControlPresenter.class, textFlagBean);
    }

    @InjectPelsaTiaSolver(value = "apkb")
    public void handleLinkPkBroadcast(LinkPkBroadcastBean bean) {
        if (!isViewAttached()) {
            return;
        }

        onLinkPkBroadcast(bean);
    }

}
