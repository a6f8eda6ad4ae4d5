/*
 * Drives the video floating window: the player type is mobile for vertical rooms and live
 * otherwise, and prepare always starts playback. On attach it gives the view the player's
 * VideoView, pushes video size and aspect ratio, caps the NorlaLio scale against the screen and
 * restores the saved scale level. Scale-mode changes cycle NorlaLio's level and animate the view's
 * scale through its callback.
 */
package com.evmeto.liveplayer.pip.mvp.presenter;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;

import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.liveplayer.pip.mvp.contract.IBaseFloatContract;
import com.evmeto.liveplayer.pip.mvp.contract.IVideoFloatContract;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.sdk.player.PlayerType;
import com.evmeto.player.Size;
import com.evmeto.player.pip.NorlaLio;

/**
 * 视频Presenter
 */

public class VideoFloatPresenter extends BaseFloatPresenter implements IVideoFloatContract.IVideoFloatPresenter {

    public VideoFloatPresenter(Context context, RoomInfoBean roomInfo, RoomRtmpInfo rtmpInfo) {
        super(context, roomInfo, rtmpInfo);
        // Runs after the base constructor, so the saved growing flag lands on the NorlaLio created
        // there.
        applyConfig();
    }

    public IVideoFloatContract.IVideoFloatView getFloatView() {
        return (IVideoFloatContract.IVideoFloatView) super.getView();
    }

    @Override
    public void attachView(IBaseFloatContract.IBaseFloatView view) {
        super.attachView(view);
        // 绑定视图
        getFloatView().setVideoView(player.getVideoView()); // 添加到列表
        applyVideoSize(); // 应用视频大小
        updateScale();
        applyDefaultScale(); // 应用默认窗口
    }


    @Override
    protected PlayerType getPlayerType() {
        // Called from the base constructor, where roomInfo is already assigned but this class's
        // fields are not yet initialised.
        if (roomInfo != null && roomInfo.isVertical()) return PlayerType.PLAYER_MOBILE;
        return PlayerType.PLAYER_LIVE;
    }

    @Override
    protected void onPrepared() {
        // Unlike the audio presenter, playback starts even when no view is attached.
        player.start();
    }

    /**
     * 应用视频流的大小，根据相应的窗口大小来更新视图的大小
     */
    private void applyVideoSize() {
        // Without stream info, the view gets a 0x0 video size instead of the player's reported
        // size.
        if (rtmpInfo != null) {
            Size size = player.getVideoSize();
            getFloatView().setVideoSize(size.a, size.b);
        } else {
            getFloatView().setVideoSize(0, 0);
        }
        if (roomInfo.isVertical()) {
            getFloatView().setAspectRatio(5);
        } else {
            getFloatView().setAspectRatio(0);
        }
    }

    /**
     * 默认窗口大小
     */
    private void applyDefaultScale() {
        if (!isViewAttached()) {
            return;
        }
        int scaleLevel;
        // With the play flag on, level 1 is forced; otherwise the level saved by release is
        // restored.
        if (player.isPlayFlag()) {
            scaleLevel = 1;
        } else {
            scaleLevel = config.getFloatScaleLevel();
        }
        norlaLio.setScaleLevel(scaleLevel);
    }

    /**
     * 应用配置文件
     */
    private void applyConfig() {
        boolean nextScale = config.isFloatNextScale();
        norlaLio.setGrowing(nextScale);
    }

    /**
     * 自适应
     */
    private void updateScale() {
        if (!isViewAttached()) {
            return;
        }
        Size size = getFloatView().getWindowSize();
        float maxScale = 0f;
        // 最大支持宽高的2/3
        if (size.a * 1.0f / size.b < 1) {
            float videoHeight = size.b;
            maxScale = (int) (DYWindowUtils.getScreenHeight() * 2.0F / 3.0F) / videoHeight;
        } else {
            float videoWidth = size.a;
            maxScale = (float) (DYWindowUtils.getScreenWidth() - NorlaLio.PADDING * 2) / videoWidth;
        }
        norlaLio.setMaxScale(maxScale);
    }

    @Override
    public boolean isAudioMode() {
        return player.isPlayFlag();
    }

    /**
     * 应用窗口大小变化
     */
    public void applyScaleMode(int scaleMode) {
        if (!isViewAttached()) {
            return;
        }
        // The level is read back from NorlaLio after cycling, so the view's mode and the animation
        // target match NorlaLio's state rather than the raw argument.
        norlaLio.cycleScaleLevel(scaleMode);
        getFloatView().setScaleMode(getScaleLevel());
        norlaLio.animateScale(getScaleLevel(), new NorlaLio.OnScaleListener() {
            @Override
            public void onScale(float scale) {
                // The view may detach while the animation runs, so each step checks attachment.
                if (isViewAttached()) {
                    getFloatView().setScale(scale);
                }
            }
        });
    }

    /**
     * 获取当前比例
     */
    public int getScaleLevel() {
        return norlaLio.getScaleLevel();
    }


    /**
     * 绑定VideoView属性，View为点击的View
     *
     * @param view 点击的View
     */
    @Override
    public void bindVideoView(View view) {
        if (!isViewAttached()) {
            return;
        }
        // The view is synced to NorlaLio's current scale and level before the base class shows the
        // window.
        int scaleLevel = norlaLio.getScaleLevel(); // 获取窗口大小状态
        float scale = norlaLio.getScale();
        getFloatView().setScale(scale);
        getFloatView().setScaleMode(scaleLevel);
        super.bindVideoView(view);
    }

    @Override
    public void setSurfaceTexture(SurfaceTexture surface) {
        player.setSurfaceTexture(surface);
    }

    @Override
    public void setMuted(boolean isMuted) {
        player.setAudioMuted(isMuted);
    }

    @Override
    public void changeScaleMode(int scaleMode) {
        // Interface entry point; it delegates to applyScaleMode, which does nothing without a
        // view.
        applyScaleMode(scaleMode);
    }

}
