/*
 * Shared presenter for floating player windows. The constructor wires the DYLivePlayer returned
 * for getPlayerType(), a NorlaLio window controller, a danmu presenter and a network/call monitor,
 * then feeds the initial room and stream info to the player. The player listener routes prepare,
 * info and error events into overridable hooks that update the attached view. restart re-fetches
 * stream info through loadRtmpInfo, and network or call changes choose between restart and stop.
 * release saves window position and scale to PlayerConfig and tears the player down only if
 * openPlayer has not passed it to a player activity.
 */
package com.evmeto.liveplayer.pip.mvp.presenter;

import android.content.Context;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.View;

import com.evmeto.lib.player.IMediaPlayer;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.liveplayer.activity.PlayerActivity;
import com.evmeto.liveplayer.audio.activity.AudioPlayerActivity;
import com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity;
import com.evmeto.liveplayer.pip.mvp.contract.IBaseFloatContract;
import com.evmeto.module.base.mvp.MvpBasePresenter;
import com.evmeto.module.liveplayer.DYLivePlayer;
import com.evmeto.module.liveplayer.common.PlayerNetworkManager;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;
import com.evmeto.module.liveplayer.model.api.PlayerRequest;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.util.PlayerUtils;
import com.evmeto.module.liveplayer.util.ProviderUtil;
import com.evmeto.module.liveplayer.util.constant.LPConst;
import com.evmeto.sdk.player.PlayerType;
import com.evmeto.player.Size;
import com.evmeto.player.listener.SimpleMediaPlayerListener;
import com.evmeto.player.pip.NorlaLio;
import com.evmeto.sdk.freeflow.FreeFlowHandler;
import com.evmeto.sdk.net.callback.APISubscriber;
import com.orhanobut.logger.MasterLog;

import rx.Subscription;

public abstract class BaseFloatPresenter extends MvpBasePresenter<IBaseFloatContract.IBaseFloatView> implements IBaseFloatContract.IBaseFloatPresenter, PlayerNetworkManager.OnPlayerCallListener, PlayerNetworkManager.OnPlayerNetworkListener {

    protected Context context;
    protected DYLivePlayer player;
    protected NorlaLio norlaLio;
    protected RoomInfoBean roomInfo;
    protected RoomRtmpInfo rtmpInfo;
    /**
     * Holds the last float position, scale level and next-scale flag; read on setup and written in
     * release.
     */
    protected PlayerConfig config = new PlayerConfig();
    private PlayerNetworkManager networkManager;
    private FloatDanmuPresenter danmuPresenter;
    private Subscription subscription;
    /**
     * Set by stop and cleared by restart; onCallEnd restarts only while it is true.
     */
    private boolean stopped;
    /**
     * Only openPlayer sets this, and it is never reset here; once true, release leaves the player
     * running.
     */
    private boolean activityOpened; // 是否打开进入房间

    BaseFloatPresenter(Context context, RoomInfoBean roomInfo, RoomRtmpInfo rtmpInfo) {
        this.context = context;
        this.roomInfo = roomInfo;
        this.rtmpInfo = rtmpInfo;
        this.norlaLio = new NorlaLio(context);
        danmuPresenter = new FloatDanmuPresenter(roomInfo);
        networkManager = new PlayerNetworkManager(context);
        networkManager.setCallListener(this);
        networkManager.setNetworkListener(this);
        // initPlayer calls the abstract getPlayerType from this constructor, before subclass
        // constructors run. Overrides may only read base fields such as roomInfo, which is
        // assigned above for that reason.
        initPlayer(); // 初始化播放器
        player.reportRoomInfo(roomInfo);
        player.setRtmpInfo(rtmpInfo);
        // Danmu starts at construction, independent of any view.
        danmuPresenter.start();
    }

    @Override
    public void attachView(IBaseFloatContract.IBaseFloatView view) {
        super.attachView(view);
        danmuPresenter.attachView(view);
        getView().setPresenter(this);
        // A view attached mid-buffering shows the buffering state immediately rather than waiting
        // for the next event.
        updateWindowSize(); // 更新窗口大小
        if (player.isBuffering()) {
            getView().showBuffering();
        }
    }

    /**
     * 更新窗口的大小
     */
    private void updateWindowSize() {
        // 计算自由视频的大小，注意视频大小与窗口大小是不一致，窗口大小会比视频大小大一点点
        int freeVideoWidth = (int) (DYWindowUtils.getScreenWidth()*2.0f/5.0f);
        // Defaults are 2/5 of screen width and 1/3 of screen height, for example 432x640 on a
        // 1080x1920 screen. A saved point replaces both only when neither coordinate is -1.
        int freeVideoHeight = DYWindowUtils.getScreenHeight()/3;
        Point point = config.getLastFloatPosition();
        if (point.x!= -1 && point.y!= -1){ // 如果已经配置窗口大小
            freeVideoWidth = point.x;
            freeVideoHeight = point.y;
        }
        norlaLio.setPosition(freeVideoWidth, freeVideoHeight);
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        player = DYLivePlayer.getInstance(getPlayerType());
        // The listener is installed on the returned player instance once, during construction.
        player.setListener(new SimpleMediaPlayerListener() {
            @Override
            public void onPrepared(IMediaPlayer player) {
                super.onPrepared(player);
                BaseFloatPresenter.this.onPrepared();
            }

            @Override
            public void onSarChanged(IMediaPlayer player, int width, int height, int sarNum, int sarDen) {
                super.onSarChanged(player, width, height, sarNum, sarDen);

            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer player, int what, int extra) {
                super.onVideoSizeChanged(player, what, extra);
                // Info codes arrive here as the what argument; buffering codes and start codes are
                // tested in separate chains.
                if (what == 701) {
                    //缓冲开始
                    onBufferingStart();
                } else if (what == 702) {
                    //缓冲结束
                    onBufferingEnd();
                }

                // 10002 counts as a start only for an audio-only player, so video players wait for
                // code 3.
                if (what == 3) {
                    // 播放开始
                    onPlaybackStarted();
                } else if (what == 10002 && BaseFloatPresenter.this.player.isAudioOnly()) {
                    // 音频播放开始
                    onPlaybackStarted();
                }
            }

            @Override
            public void onError(IMediaPlayer player, int errorCode, int extra) {
                super.onError(player, errorCode, extra);
                // Any error stops the stream, which sets stopped so a later call end restarts it;
                // without a view the player is still stopped.
                stop(); // 关掉播放流
                if(isViewAttached()){
                    getView().showError(16);
                    getView().showRetry();
                }
            }
        });
    }

    /**
     * 播放开始
     */
    protected void onPlaybackStarted() {
        if (isViewAttached()) {
            getView().showPlaying();
        }
    }

    /**
     * 缓冲开始回调
     */
    protected void onBufferingStart() {
        if (isViewAttached()) {
            getView().showBuffering();
        }
    }

    /**
     * 播放器准备完成回调
     */
    protected abstract void onPrepared();

    /**
     * 子类需要实现该方法来指定需要打开的播放器类型
     */
    protected abstract PlayerType getPlayerType();

    /**
     * 缓冲结束回调
     */
    protected void onBufferingEnd() {
        if (isViewAttached()) {
            getView().hideBuffering();
        }
    }

    private void playHlsStream(String url) {
        // For HLS, looping follows ProviderUtil.isSettingOn() and the URL goes through changeRoom;
        // FLV below uses changeStream, and both unmute.
        player.setLooping(ProviderUtil.isSettingOn());
        player.changeRoom(url);
        player.setMute(false);
    }

    private void playFlvStream(String url) {
        player.changeStream(url);
        player.setMute(false);
    }

    /**
     * 停止播放器种所有的操作，包括播放流
     */
    @Override
    public void stop() {
        // The flag is set first; cancelRequest drops a pending fetch so a late response cannot
        // start playback after a stop.
        stopped = true;
        player.stopPlayback();
        cancelRequest();
    }

    /**
     * 停止后重新加载流
     */
    @Override
    public void restart() {
        // Without an attached view, loadRtmpInfo returns early, so the player stays stopped while
        // stopped reads false.
        stop();
        stopped = false;
        loadRtmpInfo(roomInfo.roomId);
        danmuPresenter.start();
    }

    @Override
    public void onNetworkChanged(int netClass) {
        // Ignored without a view. netClass 0 restarts. 1 restarts when free flow is active, the
        // setting is enabled or ALLOW_IGNORE_DATA_WARNING is set; otherwise it stops and shows
        // error 23. -1 shows error 32 and stops. Any other value does nothing.
        if (!isViewAttached()) return;
        if (netClass == 0) {
            // wifi环境下恢复播放
            restart();
        } else if (netClass == 1) {
            if (FreeFlowHandler.isFreeFlowActive()) {
                // 如果流量包已开通重新播放
                restart();
            } else if (ProviderUtil.isSettingEnabled() || LPConst.ALLOW_IGNORE_DATA_WARNING) {
                // 如果流量已允许观看
                restart();
            } else {
                // 无开通权益，停止播放
                stop();
                getView().showError(23);
            }
        } else if (netClass == -1) {
            getView().showError(32);
            stop();
        }
    }

    @Override
    public void onCallStart() {
        // A paused player is not stopped, so stopped stays as it was and onCallEnd restarts only
        // if something else stopped playback.
        if (!player.isPaused()) {
            stop();
        }
    }

    @Override
    public void onCallEnd() {
        if (stopped) {  // 根据播放状态重新刷新
            restart();
        }
    }

    /**
     * 判断播放器是否为语音播放器
     */
    public boolean isAudioMode() {
        // The player's play flag is what this presenter treats as audio mode.
        return player.isPlayFlag();
    }

    /**
     * 是否为手机竖直房间
     */
    public boolean isVertical() {
        return roomInfo != null && roomInfo.isVertical();
    }

    /**
     * 判断当前的态是否为播放状态
     */
    public boolean isPlaying(){
        return player.isPlaying();
    }

    /**
     * 进入原播放界面
     *
     * @param itemView 播放被点击的item,注意是ViewGroup
     */
    public void openPlayer(View itemView) {
        if (!isViewAttached()) return;
        RoomRtmpInfo rtmpInfo = null;
        // The player and its stream info go to the activity only when it is playing, stream info
        // exists, the URL is not a mix URL and no danmu has been sent. Otherwise playback stops,
        // the surface is detached, the window is marked closing and the activity receives null
        // stream info.
        if (!player.isPlaying() || this.rtmpInfo == null || this.rtmpInfo.isMixUrl() ||
                danmuPresenter.hasSentDanmu()) {
            stop(); // 停止播放
            player.setSurfaceTexture((SurfaceTexture) null); // 取消Surface绑定
            getView().setClosing(true);
        } else {
            rtmpInfo = this.rtmpInfo;
        }
        // Audio mode takes precedence over a vertical room; all other rooms open the standard
        // player activity.
        if (isAudioMode()) {
            AudioPlayerActivity.start(context, roomInfo.roomId, roomInfo, rtmpInfo, itemView);
        } else if (isVertical()) {
            MobilePlayerActivity.start(context, roomInfo.roomId, roomInfo, rtmpInfo, itemView);
        } else {
            PlayerActivity.start(context, roomInfo.roomId, roomInfo, rtmpInfo, itemView);
        }
        // Keeps release from stopping or releasing the player that the activity may now use.
        activityOpened = true;
    }

    /**
     * 绑定小窗信息并显示
     *
     * @param view 点击的view
     */
    public void bindVideoView(View view) {
        if (!isViewAttached()) {
            return;
        }
        // Monitoring starts only when the window is shown and is stopped in release.
        networkManager.startMonitoring();
        Size size = getView().getWindowSize();
        norlaLio.setContentSize(size.a, size.b);
        norlaLio.show(view);
    }

    /**
     * 释放操作：存储小窗最后的状态并释放播放器
     */
    @Override
    public void release() {
        /**
         * 记录小窗的状态
         */
        Point point = norlaLio.getPosition();
        // Position is always saved; scale level and growing flag are saved only when the play flag
        // is off, matching applyDefaultScale, which ignores them in that case.
        config.saveFloatPosition(point.x, point.y);
        if (!player.isPlayFlag()) {
            config.setFloatScaleLevel(norlaLio.getScaleLevel());
            config.setFloatNextScale(norlaLio.isGrowing());
        }
        /**
         * 释放相关的操作
         */
        networkManager.stopMonitoring();
        danmuPresenter.release();
        norlaLio.hide();
        // When no player activity was opened, the player is paused, stopped (which also cancels
        // any fetch) and released.
        if (!activityOpened) { // activity没有打开
            player.onPause();
            stop();
            player.release();
        }
    }

    public void setPlayerSize(int width, int height) {
        norlaLio.updatePosition(width, height);
    }

    /**
     * 中间件中获取播放流
     *
     * @param roomId 房间id
     */
    public void loadRtmpInfo(String roomId) {
        if (!isViewAttached()) {
            return;
        }
        /**
         * 当前仅仅判断是否为数据流量和网络情况
         */
        if (PlayerUtils.shouldShowDataWarning()) {
            getView().showError(23);
            return;
        }
        if (!PlayerUtils.isFreeFlowAvailable()) {
            getView().showError(32);
            return;
        }
        getView().showLoading();
        // The subscription is kept so that stop, through cancelRequest, can cancel this fetch.
        subscription = PlayerRequest.getPlayerRtmpInfo(roomId, String.valueOf(0), "").subscribe(new APISubscriber() {

            @Override
            public void onNext(Object o) {
                RoomRtmpInfo roomRtmpInfo = (RoomRtmpInfo) o;
                handleRtmpInfo(roomRtmpInfo);
            }

            public void handleRtmpInfo(RoomRtmpInfo rtmpInfo) {
                // Stored before the view check, so even a discarded or null response replaces the
                // stream info that openPlayer later reads.
                BaseFloatPresenter.this.rtmpInfo = rtmpInfo;
                if (!isViewAttached()) {
                    stop();
                    return;
                }
                if (rtmpInfo == null) {
                    getView().showError(16);
                    getView().showRetry();
                    return;
                }
                // A non-empty eticket other than "[]" blocks playback with error 34; an empty
                // value or "[]" lets it play.
                if (!TextUtils.isEmpty(rtmpInfo.eticket) && !"[]".equals(rtmpInfo.eticket)) {
                    // 没有权限观看，停止播放
                    getView().showError(34);
                    stop();
                } else {
                    // 初始化播放器状态并播放
                    player.reportRoomInfo(roomInfo);
                    player.setRtmpInfo(BaseFloatPresenter.this.rtmpInfo);
                    String roomStream = rtmpInfo.getVideoUrl();
                    // roomType "1" plays as FLV; any other value, including null, which
                    // TextUtils.equals handles, plays as HLS.
                    if (TextUtils.equals(roomInfo.roomType, "1")) {
                        playFlvStream(roomStream);
                    } else {
                        playHlsStream(roomStream);
                    }
                    ProviderUtil.stopFreeFlow();
                }
            }

            @Override
            protected void handleError(int code, String msg, Throwable t) {
                MasterLog.error("Singlee Float getRtmpSubscriber code :" + code + "  msg :" + msg);
                rtmpInfo = null;
                if (!isViewAttached()) return;
                // Code 114 shows error 25 with no retry; every other failure shows error 16 plus
                // retry.
                if (code == 114) {
                    getView().showError(25);
                } else {
                    getView().showError(16);
                    getView().showRetry();
                }
            }
        });
    }

    private void cancelRequest() {
        // The null and unsubscribed checks make repeated stop calls harmless here.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
