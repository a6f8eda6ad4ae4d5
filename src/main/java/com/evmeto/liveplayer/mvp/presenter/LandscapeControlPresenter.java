/*
 * Drives the landscape player controls: it shows stream details on the attached view, keeps the
 * control panel on a five-second auto-hide timer, and opens the line and settings panels on
 * demand. It owns a PlayLinePresenter, a PlayerSettingsPresenter and a LandscapeDanmaPresenter,
 * and inflates the first two's views from ViewStubs only when they are first needed. Other
 * presenters of the same activity, fetched through LPManagerPolymer, supply room info and playback
 * control. The OnLiveRoomListener is told room state 2 when the panel is shown in landscape
 * without a lock, and state 1 on the hide paths. Stream data arrives through onStreamData and is
 * kept in rtmpInfo, so rate titles and the line panel can use it later.
 */
package com.evmeto.liveplayer.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewStub;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.lib.utils.DYResUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import app.util.ToastUtils;
import com.evmeto.live.proxy.common.events.base.DYAbsMsgEvent;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.mvp.contract.ILandscapeControlContract;
import com.evmeto.liveplayer.mvp.contract.IPlayLineContract;
import com.evmeto.liveplayer.mvp.contract.IPlayerSettingsContract;
import com.evmeto.liveplayer.share.LPShare;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.base.util.NavigationBarUtils;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;
import com.evmeto.module.liveplayer.listener.OnLiveRoomListener;
import com.evmeto.module.liveplayer.listener.OnPlayerSettingChangeListener;
import com.evmeto.module.liveplayer.model.bean.LiveRateBean;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.model.event.DanmuMaxLengthUpdateEvent;
import com.evmeto.module.liveplayer.model.event.DanmuMuteEvent;
import com.evmeto.module.liveplayer.model.event.ObtaNixHideEvent;
import com.evmeto.module.liveplayer.model.event.StopDanmuMuteEvent;
import com.evmeto.module.liveplayer.mvp.presenter.LiveMvpPresenter;

import java.lang.ref.WeakReference;
import java.util.List;

public class LandscapeControlPresenter extends LiveMvpPresenter<ILandscapeControlContract.IControlView>
        implements ILandscapeControlContract.ILandscapeControlPresenter, OnPlayerSettingChangeListener {
    /**
     * The what value of the auto-hide message. Every place that queues it first removes pending
     * ones, so at most one hide timer is waiting at a time.
     */
    private static final int HIDE_MESSAGE_WHAT = 100;

    private OnLiveRoomListener roomListener;

    private Activity activity;
    private MyHandler handler;

    private PlayLinePresenter playLinePresenter;
    private PlayerSettingsPresenter playerSettingsPresenter;
    private LandscapeDanmaPresenter landscapeDanmaPresenter;

    private RoomRtmpInfo rtmpInfo;
    /**
     * A config instance of its own, whose live definition is read when the line panel reports a
     * change so the matching rate title can be picked.
     */
    private PlayerConfig playerConfig = new PlayerConfig();

    /**
     * Flipped by onResumeClicked. It starts false, so the first click enables danmaku and shows
     * the closed-danmu icon.
     */
    private boolean danmuOpened = false;
    private boolean needsRefresh;

    public LandscapeControlPresenter(Context context, OnLiveRoomListener listener) {
        super(context);
        // The context must be an Activity or this cast throws ClassCastException. The activity is
        // used later to find the ViewStubs and to start sharing and login.
        this.activity = (Activity) context;
        // The handler holds this presenter only weakly, so a pending hide message does not keep it
        // alive.
        this.handler = new MyHandler(this);
        this.roomListener = listener;

        this.playLinePresenter = new PlayLinePresenter(context, listener);
        // After a line switch, the rate title is recomputed from the definition stored in
        // playerConfig and matched as a string, so definition 2 looks up rate "2".
        playLinePresenter.setOnChangeLineListener(new PlayLinePresenter.OnChangeLineListener() {
            @Override
            public void onLineChanged() {
                String rate = String.valueOf(playerConfig.getLiveDefinition());
                selectRate(rate);
            }
        });
        this.playerSettingsPresenter = new PlayerSettingsPresenter(context);
        // This presenter receives scale, rate and line changes from the settings panel and
        // forwards them to the danmaku presenter.
        playerSettingsPresenter.setPlayerSettingListener(this);
        this.landscapeDanmaPresenter = new LandscapeDanmaPresenter(context);
    }

    @Override
    public void attachView(ILandscapeControlContract.IControlView view) {
        super.attachView(view);
        // The view gets this presenter so that its button callbacks reach the handlers below.
        view.bindPresenter(this);
    }

    @Override
    public void onActivityDestroyed() {
        super.onActivityDestroyed();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onStreamStarted() {
        if (!isViewAttached()) {
            return;
        }
        // Room info comes from the activity-scoped RoomInfoManager and is passed to the view
        // without a null check.
        RoomInfoManager infoManager = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class);
        RoomInfoBean roomInfo = infoManager.getRoomInfo();
        getView().showRoomInfo(roomInfo);
    }

    /**
     * @param data RoomRtmpInfo
     */
    @Override
    public void onStreamData(Object data) {
        super.onStreamData(data);
        // The field is assigned before the null check. A null payload therefore clears the stored
        // stream info, after which selectRate falls back to the default title and onVolumeChanged
        // does nothing.
        this.rtmpInfo = (RoomRtmpInfo) data;
        if (data == null) {
            return;
        }
        if (!isViewAttached()) {
            return;
        }
        // The stream's own rate code picks the title shown.
        selectRate(rtmpInfo.rate);
    }

    @Override
    public void onStreamStopped() {
        super.onStreamStopped();
        if (isViewAttached()) {
            needsRefresh = false;
            getView().hideControls();
        }
    }

    public void setPanelVisible(boolean visible) {
        if (!isViewAttached()) {
            return;
        }
        // The flag goes straight to the view's lock state. PlayerPresenter passes true when
        // playback stops and false on a room switch.
        getView().setLockState(visible);
    }

    public void togglePanel() {
        if (!isViewAttached()) {
            return;
        }
        // A visible panel hides with animation. A hidden one shows with danmaku visible and
        // restarts the timer.
        if (getView().isShowing()) {
            hidePanel(true);
        } else {
            showPanel(true);
        }
    }

    private void showPanel(boolean showDanma) {
        if (!isViewAttached()) {
            return;
        }
        // 5 秒后自动隐藏控制面板
        handler.removeMessages(HIDE_MESSAGE_WHAT);
        handler.sendEmptyMessageDelayed(HIDE_MESSAGE_WHAT, 5000);
        // The flag decides whether danmaku is visible along with the panel; togglePanel always
        // passes true.
        getView().setDanmaVisible(showDanma);
        // State 2 is reported only in landscape and only when isScreenLocked is false, which here
        // means the view does not report landscape.
        if (DYWindowUtils.isLandscape() && !this.isScreenLocked()) {
            roomListener.onRoomStateChanged(2);
        }
    }

    public void hidePanel(boolean animated) {
        if (!isViewAttached()) {
            return;
        }
        // Cancels the auto-hide, so a manual hide is not followed by a second hide from the timer.
        handler.removeMessages(HIDE_MESSAGE_WHAT);
        // The animated flag is handed to the view's loading state.
        getView().setLoading(animated);
        if (DYWindowUtils.isLandscape()) {
            roomListener.onRoomStateChanged(1);
        }
    }

    @Override
    public void onDanmaToggle() {
        if (!isViewAttached()) {
            return;
        }
        // Restarts the five-second timer before hiding loading and reporting state 1, then shows
        // the locked-screen message through the settings presenter.
        handler.removeMessages(HIDE_MESSAGE_WHAT);
        handler.sendEmptyMessageDelayed(HIDE_MESSAGE_WHAT, 5000);
        getView().hideLoading();
        if (DYWindowUtils.isLandscape()) {
            roomListener.onRoomStateChanged(1);
        }
        applySetting(DYBaseApplication.getInstance().getString(R.string.lp_screen_locked));
    }

    @Override
    public void onOrientationChanged() {
        if (!isViewAttached()) {
            return;
        }
        // Shows the controls, restarts the timer and then shows the unlocked message. State 2
        // follows the same landscape-and-unlocked rule as showPanel.
        handler.removeMessages(HIDE_MESSAGE_WHAT);
        handler.sendEmptyMessageDelayed(HIDE_MESSAGE_WHAT, 5000);
        getView().showControls();
        if (DYWindowUtils.isLandscape() && !isScreenLocked()) {
            roomListener.onRoomStateChanged(2);
        }

        applySetting(DYBaseApplication.getInstance().getString(R.string.lp_unlocked));
    }

    @Override
    public void onShareClicked() {
        // The panel hides before the room check, so it also hides when no room info is loaded and
        // no share opens.
        hidePanel(true);
        RoomInfoManager infoManager = LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class);
        RoomInfoBean roomInfo = infoManager.getRoomInfo();
        if (roomInfo == null) {
            return;
        }
        LPShare lpShare = new LPShare(activity, LPShare.Mode.LANDSCAPE_FULL_NEW, roomInfo);
        lpShare.share();
    }

    @Override
    public boolean isPlaying() {
        // Returns true, which blocks the action, in three cases: room info is not loaded yet (a
        // toast is shown), no user provider is routed, or the user is not logged in (login is
        // started). Only a logged-in user with loaded room info gets false.
        if (LPManagerPolymer.getObject(getActivity(), RoomInfoManager.class).getRoomInfo() == null) {
            ToastUtils.showToast(DYResUtils.getString(R.string.lp_cm_loading_room));
            return true;
        }
        IModuleUserProvider moduleUserProvider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (moduleUserProvider == null) {
            return true;
        }
        if (!moduleUserProvider.isLoggedIn()) {
            moduleUserProvider.login(activity);
            return true;
        }
        return false;
    }

    @Override
    public boolean checkMessage(String message) {
        // An empty or null message shows an input prompt and returns false. Otherwise the answer
        // comes from LiveRoomPresenter.shouldBlockDanmu, and false is returned when that presenter
        // is absent.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.showToast(DYResUtils.getString(R.string.lp_cm_input_danmu));
            return false;
        }
        LiveRoomPresenter presenter = LPManagerPolymer.getObject(getActivity(), LiveRoomPresenter.class);
        if (presenter == null) {
            return false;
        }
        return presenter.shouldBlockDanmu(message);
    }

    @Override
    public void onMsgEvent(DYAbsMsgEvent eventBean) {
        // The base class sees every event first. The hide event is acted on only when its ad id
        // equals the constant that onStopClicked posts.
        super.onMsgEvent(eventBean);
        if (eventBean instanceof DanmuMaxLengthUpdateEvent) {
            handleMaxLengthUpdate((DanmuMaxLengthUpdateEvent) eventBean);
        } else if (eventBean instanceof DanmuMuteEvent) {
            handleDanmuMute((DanmuMuteEvent) eventBean);
        } else if (eventBean instanceof StopDanmuMuteEvent) {
            handleStopDanmuMute();
        } else if (eventBean instanceof ObtaNixHideEvent
                && "7113226".equals(((ObtaNixHideEvent) eventBean).getAdId())) {
            if (isViewAttached()) {
                getView().showError();
            }
        }
    }

    private void handleMaxLengthUpdate(DanmuMaxLengthUpdateEvent event) {
        if (isViewAttached()) {
            // The new maximum danmaku length is passed to the view's progress setter.
            getView().setProgress(event.maxLength);
        }
    }

    private void handleDanmuMute(DanmuMuteEvent event) {
        if (isViewAttached()) {
            // The mute event's user id and muted flag go to the view's follow state.
            getView().setFollowState(event.userId, event.muted);
        }
    }

    private void handleStopDanmuMute() {
        if (isViewAttached()) {
            getView().hideControls();
        }
    }

    /**
     * 有底部导航栏时通知视图
     */
    public void updateNavigationBar() {
        if (!isViewAttached()) {
            return;
        }
        boolean hasBar = NavigationBarUtils.hasNavigationBar(getActivity());
        // The loading tip is shown only when the activity has a navigation bar.
        if (isViewAttached() && hasBar) {
            getView().showLoadingTip();
        }
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        // Entering fullscreen cancels the auto-hide so the panel stays. Leaving fullscreen
        // restarts the five-second timer.
        if (fullscreen) {
            handler.removeMessages(HIDE_MESSAGE_WHAT);
        } else {
            handler.removeMessages(HIDE_MESSAGE_WHAT);
            handler.sendEmptyMessageDelayed(HIDE_MESSAGE_WHAT, 5000);
        }
    }

    @Override
    public void onPauseClicked() {
        // Only the danmaku presenter is paused; the player itself is not touched here.
        landscapeDanmaPresenter.pause();
    }

    @Override
    public void onQualityClicked() {
        // Closes the line list and the settings, hides the control panel without animation, then
        // hides the danmaku panel.
        playLinePresenter.hideLinePanel();
        playerSettingsPresenter.hideSettings();
        hidePanel(false);
        landscapeDanmaPresenter.hide();
    }

    @Override
    public void onResumeClicked() {
        danmuOpened = !danmuOpened;
        ILandscapeControlContract.IControlView view = getView();
        // Without a view the icon update is skipped, but the danmaku state still flips and is
        // applied.
        if (view != null) {
            view.setPlayIcon(danmuOpened ? R.drawable.lp_landscape_btn_closed_danmu
                    : R.drawable.lp_landscape_btn_open_danmu);
        }
        landscapeDanmaPresenter.setDanmaEnabled(danmuOpened);
    }

    public void switchNextLine() {
        // The line presenter advances to the next line of the stored stream, and stops once the
        // last line is passed.
        playLinePresenter.tryNextLine();
    }

    public boolean isScreenLocked() {
        // The screen counts as locked when a view is attached and that view reports landscape.
        // With no view it counts as unlocked.
        return isViewAttached() && getView().isLandscape();
    }

    @Override
    public boolean shouldIntercept() {
        // Back handling runs in this order. A locked screen with a playing player shows a toast
        // and consumes the event. Then an open line list, then open settings, and only then the
        // base class.
        if (isScreenLocked() && isLocked()) {
            ToastUtils.showToast(DYBaseApplication.getInstance().getString(R.string.lp_remove_lock_screen_first));
            return true;
        }
        if (playLinePresenter.shouldIntercept()) {
            return true;
        }
        if (playerSettingsPresenter.shouldIntercept()) {
            return true;
        }
        return super.shouldIntercept();
    }

    @Override
    public void onBackPressed() {
        if (roomListener != null) {
            roomListener.onRoomRefresh();
        }
    }

    @Override
    public void onPlayClicked() {
        PlayerPresenter presenter = LPManagerPolymer.getObject(getActivity(), PlayerPresenter.class);
        if (presenter != null) {
            presenter.play();
        }
    }

    @Override
    public void onSettingsClicked() {
        PlayerPresenter presenter = LPManagerPolymer.getObject(getActivity(), PlayerPresenter.class);
        if (presenter != null) {
            presenter.stopPlayback();
        }
    }

    @Override
    public void onRefresh() {
        if (roomListener != null) {
            roomListener.onRoomClosed();
        }
    }

    @Override
    public boolean isLocked() {
        PlayerPresenter presenter = LPManagerPolymer.getObject(getActivity(), PlayerPresenter.class);
        // Locked here means that a PlayerPresenter exists and is playing.
        return presenter != null && presenter.isPlaying();
    }

    @Override
    public void onVolumeChanged() {
        // The line panel opens only when stream info exists and has bit rates or lines; otherwise
        // the call does nothing.
        if (rtmpInfo == null || (!rtmpInfo.hasBitRate() && !rtmpInfo.hasLines())) {
            return;
        }
        if (!playLinePresenter.isViewAttached()) {
            // A ViewStub can be inflated only once, so the attachment check guards this. After
            // attaching, the line presenter replays any stream data it already holds.
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.vs_play_line);
            IPlayLineContract.IPlayLineView view = (IPlayLineContract.IPlayLineView) viewStub.inflate();
            playLinePresenter.attachView(view);
        }
        playLinePresenter.showLinePanel();
        hidePanel(true);
    }

    @Override
    public void onBrightnessChanged() {
        PlayerPresenter presenter = LPManagerPolymer.getObject(getActivity(), PlayerPresenter.class);
        // Settings open only once the player is prepared. The settings view is inflated from its
        // stub on first use, the same way as the line view.
        if (presenter == null || !presenter.isPrepared()) {
            return;
        }
        if (!playerSettingsPresenter.isViewAttached()) {
            ViewStub viewStub = (ViewStub) activity.findViewById(R.id.vs_player_settings);
            IPlayerSettingsContract.IPlayerSettingsView view = (IPlayerSettingsContract.IPlayerSettingsView) viewStub.inflate();
            playerSettingsPresenter.attachView(view);
        }
        playerSettingsPresenter.showSettings();
        hidePanel(true);

    }

    /**
     * Shows the name of the rate matching the given code. An empty or missing rate list, or no
     * stream info yet, shows the default high-definition title. No match leaves the title unchanged.
     */
    private void selectRate(String rate) {
        if (!isViewAttached()) {
            return;
        }
        List<LiveRateBean> rateBeen = rtmpInfo == null ? null : rtmpInfo.rateBeanList;
        if (rateBeen == null || rateBeen.isEmpty()) {
            getView().showTitle(DYBaseApplication.getInstance().getString(R.string.lp_definition_high));
            return;
        }
        // Matching is an exact string comparison and stops at the first hit. With rates "1" and
        // "2", code "2" shows the second bean's name.
        for (LiveRateBean bean : rateBeen) {
            if (TextUtils.equals(rate, bean.rate)) {
                getView().showTitle(bean.name);
                break;
            }
        }
    }

    public void applySetting(String content) {
        // Messages are shown through the settings presenter, which PlayerPresenter also uses for
        // its decoding notice.
        playerSettingsPresenter.showMessage(content);
    }

    public void applySettingValue(String name, int i) {
        // The name and the int are passed on unchanged.
        playerSettingsPresenter.showMessageWithDuration(name, i);
    }

    @Override
    public void onScaleModeChanged(int mode) {
        // The danmaku presenter is created in the constructor, so this null check only matters if
        // that field is cleared.
        if (landscapeDanmaPresenter != null) {
            landscapeDanmaPresenter.applyScaleMode(mode);
        }
    }

    @Override
    public void onRateChanged(int rate) {
        if (landscapeDanmaPresenter != null) {
            landscapeDanmaPresenter.applyRate(rate);
        }
    }

    @Override
    public void onLineChanged(int line) {
        if (landscapeDanmaPresenter != null) {
            landscapeDanmaPresenter.applyLine(line);
        }
    }

    @Override
    public void onStopClicked() {
        // Posts the hide event to ActivityWidgetPresenter with the same ad id that onMsgEvent
        // answers by showing the view's error state.
        postEvent(ActivityWidgetPresenter.class, new ObtaNixHideEvent("7113226"));
    }

    /**
     * Runs the auto-hide on the looper of the thread that created it. The weak reference lets the
     * presenter be collected while messages are still queued.
     */
    private static class MyHandler extends Handler {
        WeakReference<LandscapeControlPresenter> presenterRef;

        private MyHandler(LandscapeControlPresenter presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != presenterRef && presenterRef.get() != null) {
                // Only the hide message is handled, and it hides the panel with animation.
                // Messages that arrive after the presenter is collected are dropped.
                if (msg.what == HIDE_MESSAGE_WHAT) {
                    presenterRef.get().hidePanel(true);
                }
                return;
            }
        }
    }
}
