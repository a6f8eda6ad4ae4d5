/*
 * Player view contract that the presenter drives through playback lifecycle calls (start, pause,
 * stop, release) and through loading, fullscreen, aspect-ratio and visibility switches. The view
 * reports readiness through PlayerCallback and forwards gestures to a GestureListener.
 */
package app.live.view;

import mvp.MvpView;
import render.GestureListener;

/**
 * MVP View
 */
public interface PlayerControlView {
  interface PlayerView extends MvpView {
    /**
     * 显示加载界面
     */
    void showLoading();

    /**
     * 隐藏加载页
     */
    void hideLoading();

    void setPlayerCallback(PlayerCallback callback);

    /**
     * 设置是否全屏显示
     */
    void setFullScreen(boolean isFull);

    void startPlayer();

    void pausePlayer();

    void stopPlayer();

    /**
     * 释放播放器资源
     */
    void releasePlayer();

    /**
     * 设置显示比例
     */
    void setAspectRatio(int type);

    void setOnPlayerGestureListener(GestureListener listener);

    void setPlayerVisible(boolean isVisible);
  }

  interface PlayerCallback {
    void onReady();
  }
}
