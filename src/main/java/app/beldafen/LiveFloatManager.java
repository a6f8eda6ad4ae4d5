/*
 * Manages one floating player. show builds an audio view and presenter when roomType is "1" and a
 * video pair otherwise, wires them to each other, and registers this object as the view's
 * callback. The callbacks open the full player, stop on dismiss, decide touch handling and pass
 * size changes on. close drops the view, which isShowing reads, but floatPresenter stays set.
 * pause, isTouchEnabled and onPositionChanged use floatPresenter directly, so show must have run
 * first.
 */
package app.beldafen;

import android.app.Application;
import android.text.TextUtils;

import app.player2.BasePlayerContract;
import app.util.ToastUtils;

import com.evmeto.lib.utils.DYNetUtils;
import com.evmeto.liveplayer.pip.mvp.view.LPAudioFloatView;
import com.evmeto.liveplayer.pip.mvp.view.LPBaseFloatView;
import com.evmeto.liveplayer.pip.mvp.view.LPVideoFloatView;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

import norlalio.NorlaLioCallback;

import player3.AudioPlayerPresenter;
import player3.BasePlayerPresenter;
import player3.LivePlayerPresenter;

/**
 * Description: 直播页面悬浮窗播放器
 */

public class LiveFloatManager implements NorlaLioCallback {
    public Application application;

    public LPBaseFloatView floatView;
    public BasePlayerPresenter floatPresenter;

    public static LiveFloatManager instance = null;

    public static LiveFloatManager getInstance() {
        if (instance == null) {
            instance = new LiveFloatManager();
        }
        return instance;
    }

    public LiveFloatManager() {
        application = DYBaseApplication.getInstance();
    }

    /**
     * attachView runs before reattachView. With no rtmp info, the presenter is asked to fetch the
     * stream url for the room id.
     */
    public void show(RoomInfoBean roomInfoBean, RoomRtmpInfo roomRtmpInfo, boolean isAuto) {
        if (TextUtils.equals(roomInfoBean.roomType, "1")) {
            floatView = new LPAudioFloatView(application);
            floatPresenter = new AudioPlayerPresenter(application, roomInfoBean, roomRtmpInfo);
        } else {
            floatView = new LPVideoFloatView(application);
            floatPresenter = new LivePlayerPresenter(application, roomInfoBean, roomRtmpInfo);
        }
        floatView.setOnFloatListener(this);
        ((BasePlayerContract.BasePlayerView) floatView).setListener(floatPresenter);
        floatPresenter.attachView(floatView);
        floatPresenter.reattachView(floatView);
        if (roomRtmpInfo == null) {
            floatPresenter.requestRoomUrl(roomInfoBean.roomId);
        }
    }

    @Override
    public void onShow() {
        if (floatView == null) {
            return;
        }

        // Without a network a toast is shown and the float stays open.
        if (!DYNetUtils.isNetworkAvailable()) {
            ToastUtils.showShortToast(application.getString(R.string.module_base_error_net_disconnected));
            return;
        }
        // Opens the full player from the float, then close stops the presenter and clears the
        // view.
        floatPresenter.openPlayerActivity(floatView);
        close();
    }

    @Override
    public void onDismiss() {
        close();
    }

    /**
     * floatPresenter is not cleared here, so pause and the other presenter calls still reach the
     * stopped presenter.
     */
    public void close() {
        if (floatView != null) {
            floatPresenter.onStop();
            floatView.setOnFloatListener(null);
            floatView = null;
        }
    }

    public boolean isShowing() {
        return floatView != null;
    }

    public void pause() {
        floatPresenter.onPause();
    }


    @Override
    public boolean isTouchEnabled() {
        // Audio-only floats ignore touches. A live video presenter re-applies its current scale
        // level before touches are enabled.
        if (floatPresenter.isAudioOnly()) {
            return false;
        }
        if (floatPresenter instanceof LivePlayerPresenter) {
            LivePlayerPresenter p = (LivePlayerPresenter) floatPresenter;
            p.changeScaleLevel(p.getScaleLevel());
        }

        return true;
    }

    @Override
    public void onPositionChanged(int width, int height) {
        // Passes the float's new width and height to the presenter as the display size.
        floatPresenter.setDisplaySize(width, height);
    }
}
