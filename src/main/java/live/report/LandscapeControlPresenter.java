/*
 * Drives the landscape player's control overlay: showing, auto-hiding and locking the controls,
 * toggling danmaku, switching lines and settings panels, and handling back presses and orientation
 * changes. Each show, unlock or unmute restarts a five-second auto-hide message on
 * AutoHideHandler, and refreshControls is the shared hide path. It owns a LinePresenter, a
 * SettingsPresenter (which in turn shows messages) and a LandscapeDanmaPresenter, and inflates the
 * line and settings panels from ViewStubs the first time each is needed. Playback actions go to
 * PortraitPlayerPresenter, LiveRoomPresenter and RoomInfoHolder, looked up from ContextStore on
 * each call. RoomRtmpInfo arrives through onResult and decides which rate label the view shows.
 */
package live.report;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewStub;

import com.evmeto.lib.dyrouter.api.DYRouter;
import com.evmeto.liveplayer.mvp.presenter.ActivityWidgetPresenter;
import com.evmeto.liveplayer.mvp.presenter.LandscapeDanmaPresenter;
import com.evmeto.liveplayer.mvp.presenter.LiveRoomPresenter;
import com.evmeto.liveplayer.share.LPShare;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.provider.IModuleUserProvider;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.LiveRateBean;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;

import app.event.BaseEvent;
import app.room.BasePresenter;
import app.beldafen.RoomInfoHolder;
import app.util.ResourceUtils;
import app.util.ScreenUtils;
import app.util.ToastUtils;
import app.util2.NavBarUtil;

import beans.CountBean;
import beans.EmptyBean;
import beans.LabelBean;
import beans.TextFlagBean;

import eventbus.ContextStore;

import liveplayer.contract.AspectRatioContract;
import liveplayer.contract.ControlContract;
import liveplayer.contract.RtmpContract;

import player.PlayerDisplay;
import player.PlayerSettings;

import room.config.PlayerConfig;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 横屏中控制器
 */
public class LandscapeControlPresenter extends BasePresenter<ControlContract.ControlPresenter> implements ControlContract.ControlView, PlayerSettings {
    /**
     * What AutoHideHandler acts on. showControls, unlock and setMuted(false) post it with a 5000
     * ms delay; refreshControls and setMuted remove any pending copy.
     */
    public static final int MSG_HIDE_CONTROLS = 100;

    /**
     * Replaced by onResult, including with null. selectRate reads its rate list, and showError
     * needs it to report bit rates or lines before it opens the line panel.
     */
    public RoomRtmpInfo roomRtmpInfo;
    /**
     * Its live definition is read when the line presenter reports a change. It is a separate
     * PlayerConfig from LinePresenter.lineState.
     */
    public PlayerConfig lineState = new PlayerConfig();
    /**
     * The constructor casts the context, so anything other than an Activity throws
     * ClassCastException. It is used to find the ViewStubs and to host the share dialog and the
     * user center.
     */
    public Activity activity;
    /**
     * Starts false and is flipped by hideControls. When it is true the closed-danmu icon is shown
     * and danmaku are set visible.
     */
    public boolean danmuOpen = false;
    public LandscapeDanmaPresenter danmaPresenter;
    public LinePresenter linePresenter;
    public SettingsPresenter settingsPresenter;
    public PlayerDisplay controlListener;
    /**
     * onRetry sets it back to false.
     */
    public boolean stopped;
    /**
     * Created in the constructor and bound to this presenter through a weak reference.
     */
    public AutoHideHandler hideHandler;

    /**
     * A Handler built with no Looper argument binds to the constructing thread's Looper, so the
     * presenter must be created on a thread that has one, such as the main thread. Holding the
     * presenter weakly means a delayed hide message does not keep it alive. If the presenter has
     * been collected, the message is dropped; otherwise MSG_HIDE_CONTROLS runs
     * refreshControls(true).
     */
    public static class AutoHideHandler extends Handler {

        public WeakReference<LandscapeControlPresenter> presenterRef;

        public AutoHideHandler(LandscapeControlPresenter presenter) {
            this.presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (presenterRef != null && presenterRef.get() != null) {
                if (msg.what == MSG_HIDE_CONTROLS) {
                    presenterRef.get().refreshControls(true);
                }
            }
        }
    }

    /**
     * The context must be an Activity. The line-change callback goes through the static helpers,
     * so the rate label only changes when a view is attached.
     */
    public LandscapeControlPresenter(Context context, PlayerDisplay listener) {
        super(context);
        this.activity = Activity.class.cast(context);
        this.hideHandler = new AutoHideHandler(this);
        this.controlListener = listener;

        linePresenter = new LinePresenter(context, listener);
        linePresenter.setLineChangeListener(new LinePresenter.LineChangeListener() {
            @Override
            public void onLineChanged() {
                // The int definition becomes a string for comparison with LiveRateBean.rate. For
                // example, a definition of 2 looks for a bean whose rate is "2".
                applyRate(LandscapeControlPresenter.this, String.valueOf(getLineState(LandscapeControlPresenter.this).getLiveDefinition()));
            }
        });

        settingsPresenter = new SettingsPresenter(context);
        // SettingsPresenter calls back through PlayerSettings. Its setRatioWidth, setRatioIndex
        // and setRatio land here in setDecodeMode, setBrightness and setVolume, which set danmaku
        // speed, size and alpha.
        settingsPresenter.setControlListener(this);
        danmaPresenter = new LandscapeDanmaPresenter(context);
    }

    /**
     * This is the show path used by toggleControls. Removing any pending message before posting
     * keeps a single hide message in the queue, so the five seconds always count from the latest
     * show.
     */
    private void showControls(boolean animate) {
        if (!isViewAttached()) {
            return;
        }

        hideHandler.removeMessages(MSG_HIDE_CONTROLS);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000L);

        getView().setControlsShown(animate);

        // Mode 2 is set only in landscape while isScreenLocked is false. Otherwise the mode is
        // left unchanged.
        if (ScreenUtils.isLandscape() && !isScreenLocked()) {
            controlListener.setMode(2);
        }
    }

    /**
     * 重置播放器
     */
    private void resetPlayerView() {
        // Runs when an EmptyBean arrives through onAttach.
        if (isViewAttached()) {
            getView().exitFullScreen();
        }
    }

    /**
     * Restarts the same five-second hide timer, calls the view's onDetach, sets mode 1 in
     * landscape and shows the screen-locked message. unlock is the reverse step.
     */
    @Override
    public void showControls() {
        if (!isViewAttached()) {
            return;
        }

        // Restart the auto-hide timer.
        hideHandler.removeMessages(MSG_HIDE_CONTROLS);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);

        getView().onDetach();

        if (ScreenUtils.isLandscape()) {
            controlListener.setMode(1);
        }

        showMessage(DYBaseApplication.getInstance().getString(R.string.lp_screen_locked));
    }

    @Override
    public void hideControls() {
        // Flips the stored flag and then applies it. For example, going from false to true shows
        // lp_landscape_btn_closed_danmu and calls setDanmakuVisible(true). The danmaku presenter
        // is updated even when no view is attached.
        boolean danmuOpen = !this.danmuOpen;
        this.danmuOpen = danmuOpen;

        ControlContract.ControlPresenter controlView = getView();
        if (controlView != null) {
            controlView.setCoverIcon(danmuOpen ? R.drawable.lp_landscape_btn_closed_danmu : R.drawable.lp_landscape_btn_open_danmu);
        }
        danmaPresenter.setDanmakuVisible(this.danmuOpen);
    }

    @Override
    public void onNetworkChanged() {
        if (!isViewAttached()) {
            return;
        }

        // The RoomInfoBean may be null before the room loads, and it is passed to bindRoomInfo
        // unchanged.
        RoomInfoBean roomInfoBean = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        getView().bindRoomInfo(roomInfoBean);
    }

    @Override
    public void onAttach(BaseEvent event) {
        // The superclass handles the event first. Each branch then reaches the view only when one
        // is attached; the EmptyBean branch checks this inside resetPlayerView.
        super.onAttach(event);

        if (event instanceof CountBean) {
            handleCount(CountBean.class.cast(event));
        } else if (event instanceof TextFlagBean) {
            handleTextFlag(TextFlagBean.class.cast(event));
        } else if (event instanceof EmptyBean) {
            resetPlayerView();
        } else if (event instanceof LabelBean) {
            // Must match the literal registered in onAdClosed. The constant-first equals also
            // tolerates a null label.
            if ("7113226".equals(LabelBean.class.cast(event).getLabel()) && isViewAttached()) {
                getView().onAttach();
            }
        }
    }

    private void handleCount(CountBean event) {
        if (isViewAttached()) {
            // The event's count is passed straight to the view's setBrightness.
            getView().setBrightness(event.count);
        }
    }

    private void handleTextFlag(TextFlagBean event) {
        if (isViewAttached()) {
            getView().setTitle(event.text, event.enabled);
        }
    }


    //------------------------------------- play state callback -----------------------------------
    @Override
    public void onAdClosed() {
        // Posts a LabelBean to ActivityWidgetPresenter through register. The label is the key that
        // onAttach compares against.
        register(ActivityWidgetPresenter.class, new LabelBean("7113226"));
    }

    @Override
    public void onFullScreenClick() {
        // Releases display resources through the PlayerDisplay. It does nothing when no listener
        // was supplied.
        if (controlListener != null) {
            controlListener.releaseResources();
        }
    }
    //---------------------------------------------------------------------------------------------

    @Override
    public void start() {
        // Does nothing when no PortraitPlayerPresenter is registered for this activity.
        PortraitPlayerPresenter playerPresenter = ContextStore.getInstance(getActivity(), PortraitPlayerPresenter.class);
        if (playerPresenter != null) {
            playerPresenter.reload();
        }
    }

    @Override
    public void pause() {
        PortraitPlayerPresenter playerPresenter = ContextStore.getInstance(getActivity(), PortraitPlayerPresenter.class);
        if (playerPresenter != null) {
            // Stopping also makes PortraitPlayerPresenter call setPlayControlsVisible(true) on
            // this presenter.
            playerPresenter.stopPlayback();
        }
    }

    /**
     * Called on a single tap in landscape. If the controls are shown it takes the hide path;
     * otherwise it takes the show path, both animated.
     */
    public void toggleControls() {
        if (!isViewAttached()) {
            return;
        }

        if (getView().isControlsShown()) {
            refreshControls(true);
        } else {
            showControls(true);
        }
    }

    /**
     * This is the shared hide path, used by AutoHideHandler, toggleControls, the panel openers,
     * hideLoading and onConfigurationChanged. It cancels any pending auto-hide before updating the
     * view, so an already queued hide cannot fire afterwards.
     */
    public void refreshControls(boolean animate) {
        if (!isViewAttached()) {
            return;
        }

        hideHandler.removeMessages(MSG_HIDE_CONTROLS);
        getView().setPlaying(animate);

        if (ScreenUtils.isLandscape()) {
            controlListener.setMode(1);
        }
    }

    public void setPlayControlsVisible(boolean visible) {
        if (!isViewAttached()) {
            return;
        }

        // PortraitPlayerPresenter passes true after stopping playback and false after starting it.
        getView().setLocked(visible);
    }

    public void checkNavigationBar() {
        if (!isViewAttached()) {
            return;
        }

        // The view is told about a width change only on devices that report a navigation bar.
        if (NavBarUtil.hasNavigationBar(getActivity())) {
            getView().onWidthChanged();
        }
    }

    @Override
    public void unlock() {
        if (!isViewAttached()) {
            return;
        }

        // Restarts the five-second hide timer before unlocking. isScreenLocked is read after
        // getView().unlock(), so it sees the state that unlock leaves.
        hideHandler.removeMessages(MSG_HIDE_CONTROLS);
        hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000);
        getView().unlock();

        if (ScreenUtils.isLandscape() && !isScreenLocked()) {
            controlListener.setMode(2);
        }

        showMessage(DYBaseApplication.getInstance().getString(R.string.lp_unlocked));
    }

    @Override
    public boolean sendDanmu(String content) {
        // TextUtils.isEmpty treats both null and "" as empty; in either case the user sees a
        // prompt toast and false is returned.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_input_danmu));
            return false;
        }

        LiveRoomPresenter liveRoomPresenter = ContextStore.getInstance(getActivity(), LiveRoomPresenter.class);
        if (liveRoomPresenter == null) {
            return false;
        }

        // The result is whatever LiveRoomPresenter.isDanmuOpen returns for this content.
        return liveRoomPresenter.isDanmuOpen(content);
    }

    /**
     * Returns true whenever the action must not go ahead: room info is not loaded yet (a toast is
     * shown), the user provider is missing, or the user is not VIP (the user center is opened). It
     * returns false only for a VIP user once room info exists.
     */
    @Override
    public boolean isMuted() {
        RoomInfoBean roomInfoBean = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        if (roomInfoBean == null) {
            ToastUtils.showShortToast(ResourceUtils.getString(R.string.lp_cm_loading_room));
            return true;
        }

        IModuleUserProvider provider = DYRouter.getInstance().navigation(IModuleUserProvider.class);
        if (provider == null) {
            return true;
        }

        if (!provider.isVip()) {
            provider.openUserCenter(activity);
            return true;
        }

        return false;
    }

    /**
     * Returns false when no view is attached; otherwise it returns the view's isFullScreen.
     * PortraitPlayerPresenter also uses it to block scale and rotate gestures.
     */
    public boolean isScreenLocked() {
        return isViewAttached() && getView().isFullScreen();
    }

    public void switchNextLine() {
        // PortraitPlayerPresenter.onError calls this for some playback errors.
        linePresenter.switchNextLine();
    }

    public void showMessage(String message) {
        // SettingsPresenter inflates the message view on first use. A duration of 0 selects the
        // view's setReplayUrl path.
        settingsPresenter.showMessage(message);
    }

    public void showMessageFor(String message, int duration) {
        settingsPresenter.showMessageFor(message, duration);
    }

    @Override
    public boolean isPlaying() {
        PortraitPlayerPresenter playerPresenter = ContextStore.getInstance(getActivity(), PortraitPlayerPresenter.class);

        // Returns false when no player presenter is registered.
        return playerPresenter != null && playerPresenter.isPlaying();
    }

    @Override
    public void setDecodeMode(int mode) {
        // This and the two setters below only adjust danmaku. Each one is skipped if
        // danmaPresenter is null.
        if (danmaPresenter != null) {
            danmaPresenter.setDanmakuSpeed(mode);
        }
    }

    @Override
    public void setVolume(int volume) {
        if (danmaPresenter != null) {
            danmaPresenter.setDanmakuAlpha(volume);
        }
    }

    @Override
    public void setBrightness(int brightness) {
        if (danmaPresenter != null) {
            danmaPresenter.setDanmakuSize(brightness);
        }
    }

    @Override
    public void setMuted(boolean muted) {
        // true cancels the pending hide so the controls stay up; false re-arms the five-second
        // hide.
        if (muted) {
            hideHandler.removeMessages(MSG_HIDE_CONTROLS);
        } else {
            hideHandler.removeMessages(MSG_HIDE_CONTROLS);
            hideHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLS, 5000L);
        }
    }

    @Override
    public void showLoading() {
        // Forwards to PlayerDisplay.refresh. It does nothing without a listener.
        if (controlListener != null) {
            controlListener.refresh();
        }
    }

    @Override
    public void hideLoading() {
        // The controls are hidden first. The share dialog opens only when room info is loaded;
        // otherwise the method returns after hiding.
        refreshControls(true);
        RoomInfoBean roomInfoBean = ContextStore.getInstance(getActivity(), RoomInfoHolder.class).getRoomInfo();
        if (roomInfoBean == null) {
            return;
        }

        LPShare share = new LPShare(activity, LPShare.Mode.LANDSCAPE_FULL_NEW, roomInfoBean);
        share.showShareDialog();
    }

    @Override
    public void showError() {
        // The line panel opens only when the stream info reports a bit rate or lines; otherwise
        // nothing happens.
        if (roomRtmpInfo != null && (roomRtmpInfo.hasBitRate() || roomRtmpInfo.hasLines())) {
            // A ViewStub can be inflated only once and leaves the hierarchy afterwards. The
            // attached check limits inflation to the first call, and the inflated root must
            // implement RtmpPresenter for the cast to succeed.
            if (!linePresenter.isViewAttached()) {
                ViewStub viewStub = activity.findViewById(R.id.vs_play_line);
                RtmpContract.RtmpPresenter rtmpPresenter = RtmpContract.RtmpPresenter.class.cast(viewStub.inflate());
                linePresenter.attachView(rtmpPresenter);
            }

            // Opening the panel calls the line view's stopRtmp. Hiding the controls afterwards
            // keeps them from covering it.
            linePresenter.showLinePanel();
            refreshControls(true);
        }
    }

    @Override
    public void hideError() {
        PortraitPlayerPresenter presenter = ContextStore.getInstance(getActivity(), PortraitPlayerPresenter.class);
        // The settings panel opens only once the player reports it is ready.
        if (presenter != null && presenter.isPlayerReady()) {
            // Same one-shot ViewStub inflation as the line panel. The inflated root must implement
            // AspectRatioPresenter.
            if (!settingsPresenter.isViewAttached()) {
                ViewStub viewStub = activity.findViewById(R.id.vs_player_settings);
                AspectRatioContract.AspectRatioPresenter aspectRatioPresenter = AspectRatioContract.AspectRatioPresenter.class.cast(viewStub.inflate());
                settingsPresenter.attachView(aspectRatioPresenter);
            }

            settingsPresenter.showSettingsPanel();
            refreshControls(true);
        }
    }

    @Override
    public boolean onBackPressed() {
        // The checks run in order: locked and playing, then the line panel, then the settings
        // panel, then super. For example, a locked but paused player skips the toast and goes on
        // to close an open panel.
        if (isScreenLocked() && isPlaying()) {
            ToastUtils.showShortToast(DYBaseApplication.getInstance().getString(R.string.lp_remove_lock_screen_first));
            return true;
        }

        if (linePresenter.onBackPressed()) {
            return true;
        }

        if (settingsPresenter.onBackPressed()) {
            return true;
        }

        return super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Leaving landscape closes both panels and hides the controls without animation. Entering
        // landscape does nothing beyond super.
        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        if (!isLandscape) {
            linePresenter.hideLinePanel();
            settingsPresenter.hideSettingsPanel();
            refreshControls(false);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onLoadStart() {
        super.onLoadStart();
    }

    @Override
    public void attachView(ControlContract.ControlPresenter p) {
        super.attachView(p);

        // Binds both ways, so the view reports its user actions back to this presenter.
        p.attachView(this);
    }

    /**
     * These static helpers let the anonymous line-change listener in the constructor reach this
     * instance's state and selectRate.
     */
    public static PlayerConfig getLineState(LandscapeControlPresenter presenter) {
        return presenter.lineState;
    }

    public static void applyRate(LandscapeControlPresenter presenter, String rate) {
        presenter.selectRate(rate);
    }

    @Override
    public void onRetry() {
        super.onRetry();

        // stopped is cleared and full screen is exited only when a view is attached.
        if (isViewAttached()) {
            stopped = false;
            getView().exitFullScreen();
        }
    }

    /**
     * With no stream info or an empty rate list, it shows the default high-definition label.
     * Otherwise it shows the name of the first bean whose rate equals the requested rate, using
     * TextUtils.equals so two nulls count as equal. For example, rate "2" with beans (1, SD) and
     * (2, HD) shows "HD". If nothing matches, the label is left as it was.
     */
    private void selectRate(String rate) {
        if (!isViewAttached()) {
            return;
        }

        List<LiveRateBean> beans = roomRtmpInfo == null ? null : roomRtmpInfo.rateBeanList;
        if (beans == null || beans.isEmpty()) {
            getView().setCoverUrl(DYBaseApplication.getInstance().getString(R.string.lp_definition_high));
            return;
        }

        for (LiveRateBean bean : beans) {
            if (TextUtils.equals(rate, bean.rate)) {
                getView().setCoverUrl(bean.name);
                break;
            }
        }
    }

    @Override
    public void onResult(Object in) {
        super.onResult(in);

        // The field is assigned before the null check, so a null result clears the old info for
        // showError and selectRate. A non-RoomRtmpInfo argument throws ClassCastException.
        roomRtmpInfo = RoomRtmpInfo.class.cast(in);
        if (null == in) {
            return;
        }

        if (!isViewAttached()) {
            return;
        }

        selectRate(roomRtmpInfo.rate);
    }
}
