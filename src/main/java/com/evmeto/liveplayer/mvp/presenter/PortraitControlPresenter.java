/*
 * Drives the portrait media-control overlay. It shows the controls when a view attaches and hides
 * them after 5 seconds through a Handler message, or on toggle, landscape rotation or opening the
 * more panel. Play and pause go to the PortraitPlayerPresenter stored in ContextStore for the
 * activity, while refresh and release go to the PlayerDisplay. Room heat arrives from the
 * dispatcher as keeplive messages; the presenter registers when built and unregisters in onHide.
 */
package com.evmeto.liveplayer.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;

import app.room.BasePresenter;
import app.beldafen.RoomInfoHolder;

import eventbus.ContextStore;

import com.evmeto.liveplayer.danmu.bean.KeepLiveBean;
import com.evmeto.liveplayer.share.LPShare;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;

import liveplayer.contract.MediaControlContract;

import live.report.LiveReportPresenter;
import live.report.PortraitPlayerPresenter;

import player.PlayerDisplay;

import pelsatia.PelsaTiaDispatcher;

import java.lang.ref.WeakReference;

/**
 * 竖屏CP
 */
@InjectPelsaTiaClient
public class PortraitControlPresenter extends BasePresenter<MediaControlContract.MediaControlPresenter> implements MediaControlContract.MediaControlView {
    /**
     * Message code for the delayed auto-hide; showControls posts it and hideControls removes it.
     */
    public static final int HIDE_CONTROLS_WHAT = 100;
    /**
     * Built during construction, so it binds to the Looper of the thread that creates the
     * presenter.
     */
    public PresenterHandler handler = new PresenterHandler(this);
    public PlayerDisplay listener;
    public Activity activity;
    public LiveReportPresenter portraitController;


    public PortraitControlPresenter(Context context, PlayerDisplay listener) {
        super(context);
        this.listener = listener;
        PelsaTiaDispatcher.getInstance().register(this);
        // The context must be an Activity, or this cast throws ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public void onNetworkChanged() {
        getView().hideMediaControls();
    }

    @Override
    public void onHide() {
        super.onHide();
        PelsaTiaDispatcher.getInstance().unregister(this);
    }

    public void setControlsVisible(boolean visible) {
        if (!isViewAttached()) {
            return;
        }
        getView().setMediaFullscreen(visible);
    }

    @Override
    public boolean isPlaying() {
        PortraitPlayerPresenter stateListener = ContextStore.getInstance(getActivity(), PortraitPlayerPresenter.class);
        // Reports false when no player presenter is stored for this activity.
        return stateListener != null && stateListener.isPlaying();
    }

    public void hideControls() {
        if (!isViewAttached()) {
            return;
        }
        // Cancelling the pending auto-hide stops a stale timer from firing after the controls are
        // already hidden.
        handler.removeMessages(HIDE_CONTROLS_WHAT);
        getView().pauseMedia();
    }

    public void showControls() {
        if (!isViewAttached()) {
            return;
        }
        handler.removeMessages(HIDE_CONTROLS_WHAT);
        // Removing first restarts the countdown: each call pushes the auto-hide to 5000 ms from
        // now rather than queuing a second message.
        handler.sendEmptyMessageDelayed(HIDE_CONTROLS_WHAT, 5000);
        getView().resumeMedia();
    }

    public void toggleControls() {
        if (!isViewAttached()) {
            return;
        }
        // The view's playing state picks the branch: playing means hide, otherwise show and
        // restart the timer.
        if (getView().isMediaPlaying()) {
            hideControls();
        } else {
            showControls();
        }
    }

    @Override
    public void releaseResources() {
        if (listener != null) {
            listener.releaseResources();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Controls are hidden only when the new orientation is landscape; a change to portrait
        // leaves them as they are.
        boolean portrait = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (portrait) {
            hideControls();
        }
    }

    @Override
    public void pause() {
        PortraitPlayerPresenter stateListener = ContextStore.getInstance(getActivity(),
                PortraitPlayerPresenter.class);
        if (stateListener != null) {
            stateListener.pausePlayback();
        }
    }

    @Override
    public void start() {
        PortraitPlayerPresenter stateListener = ContextStore.getInstance(getActivity(),
                PortraitPlayerPresenter.class);
        if (stateListener != null) {
            stateListener.play();
        }
    }

    @Override
    public void refresh() {
        if (listener != null) {
            listener.refresh();
        }
    }

    @Override
    public void shareRoom() {
        RoomInfoHolder roomInfoHolder = ContextStore.getInstance(getActivity(), RoomInfoHolder.class);
        RoomInfoBean roomInfo = roomInfoHolder.getRoomInfo();
        // While room info has not loaded, no share dialog opens.
        if (roomInfo == null) {
            return;
        }
        new LPShare(activity, LPShare.Mode.VERTICAL_HALF, roomInfo).showShareDialog();
    }

    @Override
    public void showMediaControls() {
        // Created on first use and reused afterwards, so repeated opens share one report
        // presenter.
        if (portraitController == null) {
            portraitController = new LiveReportPresenter(getActivity());
        }
        portraitController.showMorePanel();
        hideControls();
    }

    @Override
    public void attachView(MediaControlContract.MediaControlPresenter view) {
        super.attachView(view);
        // Runs after super.attachView so getView returns the new view; the view gets this
        // presenter back, and showControls then starts the first 5 second auto-hide, which it
        // would skip if no view were attached.
        getView().attachView(PortraitControlPresenter.this);
        showControls();
    }

    @InjectPelsaTiaSolver("keeplive")
    public void onKeepLive(KeepLiveBean bean) {

        // Keeplive messages that arrive while no view is attached are dropped.
        if (!isViewAttached()) {
            return;
        }
        //更新直播间热度
        getView().setMediaTitle(bean.hot);
    }

    /**
     * Holds the presenter only weakly, so queued messages do not keep a discarded presenter alive.
     */
    public static class PresenterHandler extends Handler {
        public WeakReference<PortraitControlPresenter> presenterRef;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (presenterRef != null && presenterRef.get() != null && msg.what == HIDE_CONTROLS_WHAT) {
                presenterRef.get().hideControls();
            }
        }

        public PresenterHandler(PortraitControlPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }
    }

}
