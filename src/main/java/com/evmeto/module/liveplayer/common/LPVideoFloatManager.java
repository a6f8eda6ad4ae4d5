/*
 * Owns the single floating player window. startFloat picks an audio or a video view and presenter
 * pair from the room type, routes the view's callbacks back to this manager, and lets the
 * presenter drive playback in that view. floatView doubles as the "showing" flag, so closeFloat
 * releases the presenter and then clears it. The view reports close, open-player, recreate and
 * size-change events through IFloatListener, and the handlers act on the current presenter. The
 * handlers and restartFloat read presenter, which only startFloat assigns.
 */
package com.evmeto.module.liveplayer.common;

import android.app.Application;
import android.text.TextUtils;

import com.evmeto.lib.utils.DYNetUtils;
import app.util.ToastUtils;
import com.evmeto.liveplayer.pip.mvp.presenter.AudioFloatPresenter;
import com.evmeto.liveplayer.pip.mvp.presenter.BaseFloatPresenter;
import com.evmeto.liveplayer.pip.mvp.presenter.VideoFloatPresenter;
import com.evmeto.liveplayer.pip.mvp.view.LPAudioFloatView;
import com.evmeto.liveplayer.pip.mvp.view.LPBaseFloatView;
import com.evmeto.liveplayer.pip.mvp.view.LPVideoFloatView;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.player.pip.IFloatListener;

public class LPVideoFloatManager implements IFloatListener {

    /**
     * Created lazily by getInstance and reused by every later call.
     */
    private static LPVideoFloatManager instance;

    /**
     * Application context, not an Activity, passed to both views and presenters and captured when
     * the singleton is built.
     */
    private Application application = DYBaseApplication.getInstance();
    private BaseFloatPresenter presenter;
    private LPBaseFloatView floatView;


    private LPVideoFloatManager() {

    }

    public static LPVideoFloatManager getInstance() {
        if (instance == null) {
            instance = new LPVideoFloatManager();

        }

        return instance;
    }



    /**
     * A non-null floatView means a float was started and has not been closed since.
     */
    public boolean isShowing() {
        return floatView != null;
    }

    public void startFloat(RoomInfoBean roomInfo, RoomRtmpInfo rtmpInfo, boolean autoPlay) {

        // A roomType of "1" selects the audio view and presenter; any other value, null included,
        // gets the video pair.
        if (TextUtils.equals(roomInfo.roomType, "1")) {
            floatView = new LPAudioFloatView(application);
            presenter = new AudioFloatPresenter(application, roomInfo, rtmpInfo);
        } else {
            floatView = new LPVideoFloatView(application);
            presenter = new VideoFloatPresenter(application, roomInfo, rtmpInfo);
        }
        // The listener is set before binding, so the view's events already reach this manager once
        // playback is wired up.
        floatView.setOnFloatListener(this);
        presenter.setView(floatView);
        presenter.bindVideoView(floatView);

        // With no stream info supplied, the presenter loads it by room id; otherwise the given
        // rtmpInfo is used as is.
        if (rtmpInfo == null) {
            presenter.loadRtmpInfo(roomInfo.roomId);
        }
    }

    /**
     * 杀掉悬浮窗
     */
    public void closeFloat() {
        // The floatView check makes a second close a no-op. The presenter is released first, then
        // the listener is detached so the dropped view can no longer call back.
        if (floatView != null) {
            presenter.release();
            floatView.setOnFloatListener(null);
            floatView = null;
        }
    }

    /**
     * 关闭悬浮窗
     */
    @Override
    public void onFloatClose() {
        closeFloat();
    }

    /**
     * 打开播放器
     */
    @Override
    public void onOpenPlayer() {
        if (floatView == null) {
            return;
        }
        // With no network the float stays open and only a toast is shown.
        if (!DYNetUtils.hasNet()) {
            ToastUtils.showToast(application.getString(R.string.module_base_error_net_disconnected));
            return;
        }
        // Playback is handed to the full player before closeFloat releases the presenter.
        presenter.openPlayer(floatView);
        closeFloat();

    }

    /**
     * 播放器销毁重建，只有视频播放可以用
     */
    @Override
    public boolean onPlayerRecreate() {
        // Returning false tells the view that the audio float is not rebuilt. Video presenters get
        // a fresh player from initPlayer, bound in place, and true is returned.
        if (presenter.isAudioMode()) {
            //音频悬浮窗不销毁重建
            return false;
        }
        if (presenter instanceof VideoFloatPresenter) {
            VideoFloatPresenter videoFloatPresenter = (VideoFloatPresenter) presenter;
            videoFloatPresenter.bindVideoView(videoFloatPresenter.initPlayer());
        }
        return true;
    }

    @Override
    public void onVideoSizeChanged(int srcW, int srcH) {
        // Source video dimensions are handed to the presenter so the float can be sized from them.
        presenter.setPlayerSize(srcW, srcH);
    }

    /**
     * 恢复悬浮窗
     *
     */
    public void restartFloat() {
        presenter.restart();
    }

}
