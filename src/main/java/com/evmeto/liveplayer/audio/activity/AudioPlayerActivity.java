/*
 * Hosts an audio live room. It creates the room presenter, an audio playback controller bound to
 * AudioPlayerView, and the control, danmu list and activity widget presenters, then starts
 * playback from data already held or fetches it by room id. RoomContracts callbacks are mapped
 * onto the status view, the base activity, or the live-end page found in ContextStore. The static
 * start methods build the launch intent behind a fast-click guard, and onNewIntent switches rooms
 * in place by resetting state and reloading.
 */
package com.evmeto.liveplayer.audio.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;

import com.evmeto.liveplayer.audio.AudioPlayerView;
import com.evmeto.liveplayer.audio.mvp.presenter.AudioRoomPresenter;
import com.evmeto.liveplayer.mobile.mvp.presenter.LiveEndPresenter;
import com.evmeto.liveplayer.mobile.mvp.presenter.MLPDanmuListPresenter;
import com.evmeto.liveplayer.mobile.mvp.presenter.MobileControlPresenter;
import com.evmeto.liveplayer.mobile.mvp.view.LiveControlView;
import com.evmeto.liveplayer.mobile.mvp.view.MobileActivityWidgetView;
import com.evmeto.liveplayer.mvp.presenter.ActivityWidgetPresenter;
import com.evmeto.liveplayer.mvp.view.DanmuListView;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.activity.BaseLiveActivity;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.util.constant.LiveType;
import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import audio.player.AudioPlayerController;
import live.cover.RoomContracts;
import eventbus.ContextStore;
import app.logger.AppLog;
import app.beldafen.AdBannerView;
import app.util.ClickUtils;
import app.util.ToastUtils;

import java.util.HashMap;

/**
 * Audio room screen. Web-room messages reach onLoginResponse and onPelsaTiaError through the
 * generated injector, which matches them by the solver names.
 */
@InjectPelsaTiaClient
public class AudioPlayerActivity extends BaseLiveActivity<RoomContracts.RoomView, AudioRoomPresenter> implements RoomContracts.RoomView {

    /**
     * Bound in initView and handed to roomPresenter in initPresenters, so it must be set before
     * initPresenters runs or attachView receives null.
     */
    public AudioPlayerView playerStatusView;

    /**
     * Created in initPresenters; back handling and room resets call into it, so those paths rely
     * on initData having run.
     */
    public AudioPlayerController roomPresenter;

    public MobileControlPresenter controlPresenter;

    @Override
    public int getLayoutId() {
        return R.layout.alp_activity_audio_player;
    }

    @Override
    public void initData() {
        getPresenter().reportRoomClose(roomId);
        // Presenters must exist before the branches below, which call into roomPresenter.
        initPresenters();
        // With room info already present, the audio source plays at once and the base class is
        // told the room state changed; without it, the info is requested by room id.
        if (roomInfo != null) {
            roomPresenter.playAudioUrl(roomInfo.audioSrc);
            onRtmpStop();
        } else {
            getPresenter().requestRoomInfo(roomId);
        }

        // Independently of the branch above, present stream info starts playback and is applied to
        // the base activity; otherwise the room is loaded by id, so with neither present both
        // fetches run.
        if (rtmpInfo != null) {
            roomPresenter.startPlayback();
            setRtmpInfo(rtmpInfo);
        } else {
            roomPresenter.loadRoom(roomId);
        }
    }

    @Override
    public void initView() {
        playerStatusView = (AudioPlayerView) findViewById(R.id.player_status_view);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void initComponents() {
        // translucent, transparent status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The status bar colour call and the system bar background flag exist only from Lollipop,
        // so KitKat gets the translucent flag alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
    }

    private void initPresenters() {
        new AdBannerView(this, 2);
        getPresenter().attachView(this);

        // The controller receives the status view, so playback state changes show on
        // AudioPlayerView.
        roomPresenter = new AudioPlayerController(this, roomId);
        roomPresenter.attachView(playerStatusView);

        LiveControlView controlView = (LiveControlView) findViewById(R.id.control_view);
        controlPresenter = new MobileControlPresenter(this, controlView);

        MLPDanmuListPresenter danmuListPresenter = new MLPDanmuListPresenter(this);
        DanmuListView danmuListView = (DanmuListView) findViewById(R.id.view_danmu_list);
        danmuListPresenter.attachView(danmuListView);
        // The list presenter is both the view's presenter and its listener, so user actions on the
        // list route back to it.
        danmuListView.setDanmuListener(danmuListPresenter);

        MobileActivityWidgetView activityWidget
                = (MobileActivityWidgetView) findViewById(R.id.activity_widget);
        activityWidget.loadAdBizSupt();
        new ActivityWidgetPresenter(this,
                LiveType.AUDIO).attachView(activityWidget);
    }

    @NonNull
    @Override
    public AudioRoomPresenter createPresenter() {
        return new AudioRoomPresenter(this, roomId);
    }

    @Override
    @NonNull
    public AudioRoomPresenter getPresenter() {
        return super.getPresenter();
    }

    @InjectPelsaTiaSolver(value = "loginres")
    public void onLoginResponse(RoomBean bean) {
        // Only a login response whose server type equals 100 enters the room; any other value is
        // ignored.
        if (bean.getPelsaTiaJniServerType() == 100) {
            enterRoom();
        }
    }

    @InjectPelsaTiaSolver(value = "error")
    public void onPelsaTiaError(ErrorBean bean) {
        // Any error message from the web room releases the room, whatever the bean holds.
        releaseRoom();
    }

    @Override
    public void setBackupUrl(int code, String reason) {
        // Both URL callbacks are forwarded unchanged to the base activity's error and event
        // handlers.
        super.forwardError(code, reason);
    }

    @Override
    public void setUrl(int code, String reason) {
        super.forwardEvent(code, reason);
    }

    @Override
    public void pausePlayer() {
        playerStatusView.pausePlayer();
    }

    @Override
    public void stopPlayer() {
        playerStatusView.stopPlayer();
    }

    @Override
    public void reconnect() {
        LiveEndPresenter liveEndPresenter = ContextStore.getInstance(
                this, LiveEndPresenter.class);
        // The end page presenter may be absent from ContextStore, in which case reconnect does
        // nothing.
        if (liveEndPresenter != null) {
            liveEndPresenter.hideEndPage();
        }
    }

    @Override
    public void startPlayer() {
        playerStatusView.startPlayer();
    }

    private void resetRoom() {
        // The order matters: stored info is cleared and the failure is reported before the old
        // playback is released, and only then are the info and the room requested again by roomId.
        roomDataManager.setRoomInfo((RoomInfoBean) null);
        getPresenter().reportRoomFailure(roomId);
        super.onRoomEvent();
        roomPresenter.releasePlayback();
        getPresenter().requestRoomInfo(roomId);
        roomPresenter.loadRoom(roomId);
    }


    public static void start(Context context, String roomId) {
        // Taps within the fast-click window are dropped, so a double tap opens one screen.
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("room_id", roomId);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithTransition(Context context, String roomId, View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("room_id", roomId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // The scale-up animation grows the new screen from the tapped view's bounds, starting at
        // offset 0,0 within it and using its current width and height.
        ContextCompat.startActivity(
                context,
                intent,
                ActivityOptionsCompat.makeScaleUpAnimation(
                        view, 0, 0, view.getWidth(), view.getHeight())
                        .toBundle());
    }

    public static void startWithRoomInfo(Context context, String roomId, RoomInfoBean roomInfoBean, RoomRtmpInfo rtmpInfo, View view) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(context, AudioPlayerActivity.class);
        intent.putExtra("room_id", roomId);
        intent.putExtra("room_info", roomInfoBean);
        intent.putExtra("rtmp_info", rtmpInfo);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        ContextCompat.startActivity(
                context,
                intent,
                ActivityOptionsCompat.makeScaleUpAnimation(
                        view, 0, 0, view.getWidth(), view.getHeight())
                        .toBundle());
    }

    @Override
    public void setRtmpInfo(RoomRtmpInfo rtmpInfo) {
        super.applyRtmpInfo(rtmpInfo);
    }

    @Override
    public void onRtmpStop() {
        super.onRoomStateChanged();
    }

    @Override
    public void onRtmpStart() {
        // Shows the live-closed toast and, when the end page presenter is found in ContextStore,
        // switches to the end page.
        ToastUtils.showShortResToast(R.string.lp_cm_live_close);
        LiveEndPresenter liveEndPresenter = ContextStore.getInstance(
                this, LiveEndPresenter.class);
        if (liveEndPresenter != null) {
            liveEndPresenter.onLiveEnd();
        }
    }

    @Override
    public void parseIntent(Intent intent) {
        super.parseIntent(intent);
    }

    @Override
    public void onBackPressed() {

        // Back is consumed when buildTraceName returns true and also when the controller disallows
        // exit; only otherwise does the activity close.
        if (buildTraceName()) {
            return;
        }

        if (!roomPresenter.isExitAllowed()) {
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the UMeng share API so that share flows started from this
        // screen receive their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.alp_title);
        initComponents();

        // An analytics event init_chatroom tagged with type voice is recorded on each creation,
        // and the same event is written to the app log.
        final HashMap<String, String> map = new HashMap<>();
        map.put("type", "voice");
        MobclickAgent.onEvent(DYBaseApplication.getInstance(), "init_chatroom", map);
        AppLog.logInfoWithTag("UmengDot", "umeng dot: init_chatroom(type: voice)");
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Relaunching with the current room id keeps the room and shows a notice, while a
        // different id is parsed and the room is reset in place. TextUtils.equals treats two nulls
        // as equal, so a missing extra matches only a null roomId.
        if (TextUtils.equals(intent.getStringExtra("room_id"), roomId)) {
            ToastUtils.showShortToast(getString(R.string.lp_cm_already_in_room));
            return;
        }
        parseIntent(intent);
        resetRoom();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

}
