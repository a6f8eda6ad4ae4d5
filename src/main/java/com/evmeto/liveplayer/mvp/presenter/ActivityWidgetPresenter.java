/*
 * Drives the activity widgets of a live room. It fetches widget definitions from the live API and
 * hands those with widgetId "1" to the view. On a click it routes to the login page, a live room
 * or a web page, depending on the widget's flags. Between construction and onHide it also receives
 * PelsaTia messages: a task completion becomes a gold tip dialog, and a channel reward resumes the
 * widgets and sets a room id on the view. The activity's room info in ContextStore gates both the
 * recommendation and reward paths by matching its cid2 to the recommendation's cate2Id.
 */
package com.evmeto.liveplayer.mvp.presenter;

import app.beldafen.AdBannerView;
import app.beldafen.RoomInfoHolder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import app.util2.ModuleNavigator;


import app.config.ApiConfig;
import app.config.ServiceFactory;

import app.logger.AppLog;

import app.room.BasePresenter;

import beans.LabelBean;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.liveplayer.danmu.bean.ChannelRewardBean;
import com.evmeto.liveplayer.danmu.bean.UserTaskMsgBean;
import com.evmeto.liveplayer.model.bean.WidgetBean;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.model.ChannelRecommend;
import com.evmeto.module.base.provider.IModuleWebProvider;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.util.constant.LiveType;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;
import com.umeng.analytics.MobclickAgent;

import eventbus.ContextStore;

import live.api2.LiveApi;

import live.gold.GoldTaskDialog;

import live.report.LandscapeControlPresenter;

import liveplayer.contract.WidgetContract;

import app.event.BaseEvent;

import subscriber.SimpleSubscriber;

import pelsatia.PelsaTiaDispatcher;

import java.util.List;

/**
 * 描述： 活动挂件
 */
@InjectPelsaTiaClient
public class ActivityWidgetPresenter extends BasePresenter<WidgetContract.WidgetPresenter> implements WidgetContract.WidgetView {

    /**
     * Set at construction and returned by getLiveType; it is not reassigned in this class.
     */
    public LiveType liveType;

    public ActivityWidgetPresenter(Context context, LiveType liveType) {
        super(context);
        //注册房间消息
        PelsaTiaDispatcher.getInstance().register(this);
        this.liveType = liveType;
    }


    /**
     * 显示频道推荐信息
     */
    private void showChannelRecommend() {
        // Nothing is shown once app.player.util.ModuleNavigator.isAppReady() is true.
        if (app.player.util.ModuleNavigator.isAppReady()) {
            return;
        }
        // Each of the following checks returns without showing anything: no recommendation, a
        // recommendation not flagged to show, no room info yet, or a cid2 that differs from
        // cate2Id.
        ChannelRecommend channelRecommend = app.player.util.ModuleNavigator.getChannelRecommend();
        if (channelRecommend == null) {
            return;
        }
        if (!channelRecommend.isShowWindow()) {
            return;
        }
        RoomInfoBean roomInfo = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        // TextUtils.equals treats two nulls as equal, so a room with no cid2 still matches a
        // recommendation with no cate2Id.
        if (!TextUtils.equals(roomInfo.cid2, channelRecommend.cate2Id)) {
            return;
        }

        // The only caller is onNetworkChanged, which checks that the view is attached first, so
        // getView() is not checked again here.
        getView().addRecommend(channelRecommend);
    }

    /**
     * 显示广告
     */
    @Override
    public void onWidgetsReady() {
        // Both the banner view and the room info are looked up per activity in ContextStore; the
        // ad request is skipped only when no banner view is stored.
        AdBannerView adBannerView = ContextStore.getInstance(getActivity(), AdBannerView.class);
        if (null != adBannerView) {
            adBannerView.requestAd(ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo());
        }
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        if (isViewAttached()) {
            showChannelRecommend();
        }
    }

    /**
     * 隐藏时取消注册
     */
    @Override
    public void onHide() {
        super.onHide();
        PelsaTiaDispatcher.getInstance().unregister(this);
    }

    @Override
    public void refreshWidgets() {
        // Requests the widgets for the current user id. A null or empty list leaves the shown
        // widgets as they are, and onError changes nothing on the view.
        ServiceFactory.createService(LiveApi.class)
                .getWidgetInfo(ApiConfig.API_URL, ModuleNavigator.getUserId())
                .subscribe(new SimpleSubscriber<List<WidgetBean>>() {
                    @Override
                    public void onNext(List<WidgetBean> widgetBeans) {
                        if (widgetBeans == null || widgetBeans.size() == 0) {
                            return;
                        }

                        // Goes through the static updateWidgets, which forwards the list to
                        // showWidgetIcons on this presenter.
                        updateWidgets(ActivityWidgetPresenter.this, widgetBeans);
                    }

                    @Override
                    public void onError(int code, String msg, Throwable e) {
                    }
                });
    }

    public void resumeWidgets() {

        // The guard is needed because onRetry reaches this method without checking the view first.
        if (!isViewAttached()) {
            return;
        }

        getView().resumeWidgets();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onWidgetClosed() {
        // Passes a LabelBean labelled "7113226" through register for LandscapeControlPresenter.
        // onAttach matches the same label to pause the widgets, so the two strings must stay
        // identical.
        register(LandscapeControlPresenter.class, new LabelBean("7113226"));
    }

    @Override
    public void onRetry() {
        super.onRetry();
        // The base retry logic runs first, then the widgets resume if the view is attached.
        resumeWidgets();
    }

    @Override
    public LiveType getLiveType() {
        return liveType;
    }

    /**
     * 显示挂件
     *
     * @param presenter
     * @param widgetBeans
     */
    public static void updateWidgets(ActivityWidgetPresenter presenter, List widgetBeans) {
        // Every element must be a WidgetBean, because the raw List is passed on unchecked and
        // showWidgetIcons casts each element as it iterates.
        presenter.showWidgetIcons(widgetBeans);
    }

    @Override
    public void attachView(WidgetContract.WidgetPresenter subPresenter) {
        super.attachView(subPresenter);
        // getView() is used right after super.attachView, so this relies on the base class having
        // stored subPresenter as the view; the view then receives this presenter back.
        getView().attachView(this);
    }

    @Override
    public void onAttach(BaseEvent ctx) {
        super.onAttach(ctx);
        // Only a LabelBean with the label "7113226" pauses the widgets, and only while the view is
        // attached; every other event reaches only the base class.
        if (ctx instanceof LabelBean) {
            if ("7113226".equals(((LabelBean) ctx).getLabel())) {
                if (isViewAttached()) {
                    getView().pauseWidgets();
                }
            }
        }
    }

    /**
     * -usstrn-
     */
    @InjectPelsaTiaSolver("usstrn")
    public void onChannelReward(ChannelRewardBean channelRewardBean) {

        // These checks run in order and each one returns early: a detached view, a missing or
        // hidden recommendation, no room info, a cid2 that differs from cate2Id, or a logged-out
        // user.
        if (!isViewAttached()) {
            return;
        }

        ChannelRecommend channelRecommend = app.player.util.ModuleNavigator.getChannelRecommend();
        if (channelRecommend == null) {
            return;
        }
        if (!channelRecommend.isShowWindow()) {
            return;
        }

        RoomInfoBean roomInfo = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();

        if (roomInfo == null) return;

        if (!TextUtils.equals(roomInfo.cid2, channelRecommend.cate2Id)) {
            return;
        }
        if (!ModuleNavigator.isLogin()) {
            return;
        }

        resumeWidgets();

        // The reward message's msg field is what the view receives as the room id.
        getView().setRoomId(channelRewardBean.msg);

        app.player.util.ModuleNavigator.refreshAppData();
    }

    /**
     * 任务完成回调
     *
     * @param userTaskMsgBean
     */
    @InjectPelsaTiaSolver("ustrn")
    public void onUserTask(UserTaskMsgBean userTaskMsgBean) {
        // The dialog is built only when the activity exists and is neither finishing nor
        // destroyed, because a dialog cannot be shown over such an activity; otherwise the task
        // message is dropped.
        if (getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed()) {
            new GoldTaskDialog(getActivity()).showGoldTip(userTaskMsgBean);
        }
    }

    private void showWidgetIcons(List<WidgetBean> beanList) {

        // Only widgets whose widgetId equals "1" are added, and each one added logs its own
        // show_redicon event, so two matching entries give two events.
        for (WidgetBean part : beanList) {

            if ("1".equals(part.widgetId)) {

                getView().addWidget(part);
                MobclickAgent.onEvent(DYBaseApplication.getInstance(), "show_redicon");
                AppLog.logInfoWithTag("UmengDot", "umeng dot: show_redicon");
            }
        }
    }

    @Override
    public void showWidget(WidgetBean widget) {
        // The click is counted before the login check, so it is logged even when the user is sent
        // to log in instead.
        MobclickAgent.onEvent(DYBaseApplication.getInstance(), "click_redicon");
        AppLog.logInfoWithTag("UmengDot", "umeng dot: click_redicon");
        boolean needLogin = widget.isNeedLogin();
        // A widget that needs login, with no user logged in, opens only the login page. A
        // logged-in user, or a widget without the login flag, goes on to the jumpType branches.
        if (widget.isNeedLogin() && !ModuleNavigator.isLogin()) {
            ModuleNavigator.openLoginPage(getHostActivity());
        } else {
            // For a room target, audio takes precedence over vertical: with nrt "1" and isVertical
            // "1", the widget opens as an audio channel and verticalSrc is not used.
            if (widget.isTypeRoomId()) {

                //音频房间
                if (widget.isAudioRoom()) {
                    ModuleNavigator.openLiveChannel(getHostActivity(), widget.jumpTo);
                } else if (widget.isVerticalRoom()) {//竖屏房间
                    ModuleNavigator.openLiveRoomWithSource(getHostActivity(), widget.jumpTo, widget.verticalSrc);
                } else {//横屏房间
                    ModuleNavigator.openLiveRoom(getHostActivity(), widget.jumpTo);
                }

            } else if (widget.isTypeWelcomeTo()) {
                IModuleWebProvider provider = DYRouter.getInstance()
                        .navigation(IModuleWebProvider.class);
                // The needLogin value captured earlier goes into buildWebUrl together with jumpTo,
                // and the built url, not jumpTo itself, is what gets opened.
                String url = provider.buildWebUrl(widget.jumpTo, needLogin);
                provider.openWebWithTitle(getHostActivity(), null, url, true);

            } else if (widget.isTypeH5Url()) {

                // Here jumpTo is opened exactly as given; a jumpType outside "1" to "3" opens
                // nothing at all.
                IModuleWebProvider moduleWebProvider = DYRouter.getInstance().navigation(IModuleWebProvider.class);
                moduleWebProvider.openWebWithTitle(getHostActivity(), null, widget.jumpTo, true);
            }
        }
    }

}
