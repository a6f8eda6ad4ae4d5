/*
 * Plays a live room's audio-only stream and keeps its loading, error and cover views in step with
 * the player and the presenters. The room id comes from an intent extra and is stored both in
 * roomId and in RoomInfoManager. Each startPlayback asks the mobile presenter to startPlay that
 * id, and the resulting onRoomRtmpInfo callback hands the stream URL to the player view.
 * startPlayback and stopPlayback set the stopped flag and the keep-screen-on window flag together,
 * so onResumeRequest restarts only after a stop. Messages of type "loginres", "error" and "ustrn"
 * reach the annotated handler methods on the main thread through the companion injector.
 */
package com.evmeto.liveplayer.mobile.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.lib.utils.DYViewUtils;
import app.util.ToastUtils;
import com.evmeto.live.proxy.core.LPManagerPolymer;
import com.evmeto.liveplayer.danmu.bean.UserTaskMsgBean;
import com.evmeto.liveplayer.dialog.TaskEndDialog;
import com.evmeto.liveplayer.mobile.mvp.contract.IMobileLiveContract;
import com.evmeto.liveplayer.mobile.mvp.presenter.LiveControlPresenter;
import com.evmeto.liveplayer.mobile.mvp.presenter.LiveEndPresenter;
import com.evmeto.liveplayer.mobile.mvp.presenter.MLPDanmuListPresenter;
import com.evmeto.liveplayer.mobile.mvp.presenter.MobileLivePresenter;
import com.evmeto.liveplayer.mobile.view.LiveControlView;
import com.evmeto.liveplayer.view.DanmuListView;
import com.evmeto.module.liveplayer.LivePlayerView;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.R2;
import com.evmeto.module.liveplayer.activity.BaseLiveActivity;
import com.evmeto.module.liveplayer.common.RoomInfoManager;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;
import com.evmeto.module.liveplayer.dot.amp.ApmManager;
import com.evmeto.module.liveplayer.model.bean.RoomRtmpInfo;
import com.evmeto.module.liveplayer.mvp.presenter.BaseLivePresenter;
import com.evmeto.module.liveplayer.util.ProviderUtil;
import com.evmeto.module.liveplayer.util.constant.DialogUtils;
import com.evmeto.module.liveplayer.util.constant.LPConst;
import com.evmeto.player.listener.PlayerViewSimpleGesture;
import com.evmeto.player.listener.SimpleMediaPlayerListener;
import com.evmeto.sdk.danmu.bean.ErrorBean;
import com.evmeto.sdk.danmu.bean.RoomBean;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaClient;
import com.evmeto.pelsatia.annotation.InjectPelsaTiaSolver;
import com.umeng.socialize.UMShareAPI;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@InjectPelsaTiaClient
public class AudioPlayerActivity extends BaseLiveActivity implements IMobileLiveContract.IMobileLiveView {

    /**
     * These are the intent extra keys read by handleIntent; start puts only ROOM_ID_EXTRA, so
     * roomCover is null unless some other caller adds ROOM_COVER_EXTRA.
     */
    public static final String ROOM_ID_EXTRA    = "room_id";
    public static final String ROOM_COVER_EXTRA = "room_cover";

    /**
     * These fields are package-visible so AudioPlayerActivity_ViewBinding can assign them
     * directly; that binding's unbind sets them back to null.
     */
    @BindView(R2.id.player_cover)
    DYImageView mCoverView;
    @BindView(R2.id.player_view)
    LivePlayerView mLivePlayerView;
    @BindView(R2.id.loading_view)
    View mLoadingView;
    @BindView(R2.id.error_view)
    View mErrorView;

    private LiveControlPresenter liveControlPresenter;

    private String roomId;
    private String roomCover;
    /**
     * Set true by stopPlayback and false by startPlayback; onResumeRequest reads it to decide
     * whether a restart is needed.
     */
    private boolean stopped;

    private PlayerConfig playerConfig          = new PlayerConfig();

    /**
     * Returns a MobileLivePresenter as the base presenter, which the cast in getMobilePresenter
     * depends on.
     */
    @Override
    @NonNull
    public BaseLivePresenter createBasePresenter() {
        return createMobilePresenter();
    }

    @Override
    @NonNull
    public BaseLivePresenter getBasePresenter() {
        return getMobilePresenter();
    }

    /**
     * Returns without opening anything when DYViewUtils.isFastClick reports a fast click;
     * otherwise it opens the activity with only the room id extra.
     */
    public static void start(Context context, String roomId) {

        if (DYViewUtils.isFastClick()) {
            return;
        }
        Intent starter = new Intent(context, AudioPlayerActivity.class);
        starter.putExtra(ROOM_ID_EXTRA, roomId);
        context.startActivity(starter);
    }

    /**
     * detect player gesture and event
     */
    private void initPlayerListeners() {

        // Puts the player view into audio-room, background-play and audio-only mode before any
        // stream is set.
        mLivePlayerView.setAudioLiveRoom(true);
        mLivePlayerView.setBackgroundPlay(true);
        mLivePlayerView.setOnlyAudio(true);
        // The single-tap handler returns true and does nothing else, so the tap is reported as
        // handled.
        mLivePlayerView.setOnPlayerGestureListener(new PlayerViewSimpleGesture() {
            @Override
            public boolean onSingleTap() {
                return true;
            }
        });
        mLivePlayerView.setOnMediaPlayerListener(new SimpleMediaPlayerListener() {
            @Override
            public void onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
                super.onInfo(iMediaPlayer, what, extra);
                // Only info code 10002 clears the loading and error views and reports the player's
                // current QoS; all other info codes just go to the superclass.
                if(what == 10002) {
                    hideLoading();
                    hideError();
                    reportPlayerQos(mLivePlayerView.getVideoView().getCurrentPlayerQoS());
                }
            }

            @Override
            public void onError(IMediaPlayer iMediaPlayer, int what, int extra) {
                super.onError(iMediaPlayer, what, extra);
                // Playback is stopped first, so the retry below starts from a stopped player and
                // requests the stream again through the presenter.
                stopPlayback();
                // this error combination is retried, any other error shows the error view
                if (what == -10000 && extra == -120) {
                    startPlayback();
                } else {
                    hideLoading();
                    showError();
                }
            }
        });
    }

    @Override
    protected void bindViews() {
        // ButterKnife finds AudioPlayerActivity_ViewBinding for this class and fills the @BindView
        // fields from the window's decor view.
        ButterKnife.bind(this);

    }

    @Override
    protected void initData() {
        initPresenters();
    }

    /**
     * Attaches this activity as the mobile presenter's view and creates the control and danmu list
     * presenters for views found by id. The casts fail with ClassCastException if the layout uses
     * other view types for those ids.
     */
    private void initPresenters() {
        MobileLivePresenter livePresenter = getMobilePresenter();
        livePresenter.attachView(this);

        LiveControlView controlView = (LiveControlView) findViewById(R.id.control_view);
        liveControlPresenter = new LiveControlPresenter(this, controlView);
        MLPDanmuListPresenter danmuListPresenter = new MLPDanmuListPresenter(this);

        danmuListPresenter.attachView((DanmuListView) findViewById(R.id.view_danmu_list));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mlp_activity_mobile_player;
    }

    @NonNull
    public MobileLivePresenter createMobilePresenter() {
        return new MobileLivePresenter(this);
    }

    /**
     * The cast holds only because createBasePresenter supplied a MobileLivePresenter.
     */
    @NonNull
    public MobileLivePresenter getMobilePresenter() {
        return (MobileLivePresenter) super.getBasePresenter();
    }

    /**
     * handleIntent must run before the APM tag, loadRoomInfo and startPlayback, because all three
     * use roomId. initPlayerListeners runs before startPlayback so the first info or error
     * callbacks reach these listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.alp_title);
        setStatusBarTransparent();
        handleIntent(getIntent());
        String apmTag = ApmManager.getTag(this, roomId);
        ApmManager.getInstance().record("rml_fs_c|prf_pl_co|1", apmTag);
        ApmManager.getInstance().record("rml_fs_c|prf_pl_ui", apmTag);
        initPlayerListeners();
        showControls();
        getMobilePresenter().loadRoomInfo(roomId);
        startPlayback();
    }

    /**
     * TextUtils.equals treats two nulls as equal. For example, if the activity is playing room
     * "123" and a new intent carries "123", the toast shows and playback continues. Any other id,
     * including null versus a set id, replaces the room and calls resetPlayer.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (TextUtils.equals(intent.getStringExtra(ROOM_ID_EXTRA), roomId)) {
            ToastUtils.show((CharSequence) getString(R.string.lp_cm_already_in_room));
            return;
        }
        handleIntent(intent);
        String apmTag = ApmManager.getTag(this, roomId);
        ApmManager.getInstance().record("rml_fs_h|prf_pl_ho|1", apmTag);
        ApmManager.getInstance().record("rml_fs_h|prf_pl_ro", apmTag);
        ApmManager.getInstance().record("rml_fs_h|prf_pl_rt", apmTag);
        resetPlayer();
    }

    /**
     * Missing extras give null for roomId or roomCover, and the null id is passed on to
     * RoomInfoManager.
     */
    private void handleIntent(Intent intent) {
        roomId = intent.getStringExtra(ROOM_ID_EXTRA);
        roomCover = intent.getStringExtra(ROOM_COVER_EXTRA);
        LPManagerPolymer.get(this, RoomInfoManager.class).setRoomId(roomId);
    }

    /**
     * onStop stops playback; returning to the activity requests the stream for roomId again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        startPlayback();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * This does not touch the player directly. It asks the presenter for stream info, and actual
     * playback begins in onRoomRtmpInfo.
     */
    private void startPlayback() {
        stopped = false;
        getMobilePresenter().startPlay(roomId);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Public because it overrides the view contract, so presenters can stop playback as well.
     */
    @Override
    public void stopPlayback() {
        mLivePlayerView.stop();
        stopped = true;
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The base class handles the info first, and then the video URL is played.
     */
    @Override
    public void onRoomRtmpInfo(RoomRtmpInfo roomRtmpInfo) {
        super.handleRoomRtmpInfo(roomRtmpInfo);
        playVideo(roomRtmpInfo.getVideoUrl());
    }

    /**
     * The path is set before unpausing, so the player resumes on the new stream.
     */
    private void playVideo(String url) {
        mLivePlayerView.setVideoPath(url);
        mLivePlayerView.setPaused(false);
    }

    @Override
    public void onServerError(int errId, String msg) {
        super.handleServerError(errId, msg);
    }

    @Override
    public void onPlayReady() {
        super.handlePlayReady();
    }

    @Override
    public void onStreamError(int errId, String msg) {
        super.handleStreamError(errId, msg);
    }

    private void resetPlayer() {
        super.resetRoom();
    }

    /**
     * Only a RoomBean whose server type is 100 counts as a danmu login success; other login
     * results are ignored.
     */
    @InjectPelsaTiaSolver(value = "loginres")
    void onRoomLogin(RoomBean data) {
        if (data.getPelsaTiaJniServerType() == 100) {
            onDanmuLoginSuccess();
        }
    }

    /**
     * Every "error" message triggers onDanmuError.
     */
    @InjectPelsaTiaSolver(value = "error")
    void onPelsaTiaError(ErrorBean data) {
        onDanmuError();
    }

    /**
     * Making the overlay clickable lets it consume taps, so views beneath it do not receive them
     * while loading is shown.
     */
    @Override
    public void showLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setClickable(true);
    }

    @Override
    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * A new reload listener is set on each call. Reload fetches the room info again and restarts
     * playback, and the error view stays visible until hideError runs, for example on info code
     * 10002.
     */
    @Override
    public void showError() {
        mErrorView.setVisibility(View.VISIBLE);
        TextView tvTip = (TextView) mErrorView.findViewById(R.id.btn_reload);
        tvTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getMobilePresenter().loadRoomInfo(roomId);
                startPlayback();
            }
        });
    }

    @Override
    public void hideError() {
        mErrorView.setVisibility(View.GONE);
    }

    /**
     * The LiveEndPresenter may not be registered with LPManagerPolymer, so a null result only
     * skips the close handling; the toast still shows.
     */
    @Override
    public void onLiveClosed() {
        ToastUtils.show(R.string.lp_cm_live_close);
        LiveEndPresenter endPresenter = LPManagerPolymer.get(this, LiveEndPresenter.class);
        if (endPresenter != null) {
            endPresenter.onLiveClose();
        }
    }

    @Override
    public void onLiveEnd() {
        LiveEndPresenter endPresenter = LPManagerPolymer.get(this, LiveEndPresenter.class);
        if (endPresenter != null) {
            endPresenter.onLiveEnd();
        }
    }

    /**
     * Positive stores permission in the static LPConst.allowMobileNetwork, which onPlayerState
     * checks later, and starts playback. Negative clears it and leaves the player paused. Any
     * other button value changes nothing.
     */
    @Override
    public void showConfirmDialog() {
        DialogUtils.showMobileNetworkDialog(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    LPConst.allowMobileNetwork = true;
                    startPlayback();
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    LPConst.allowMobileNetwork = false;
                }
            }
        });
    }

    @Override
    public void hideControls() {
    }

    /**
     * The only control change here is resetting the cover to the default audio-live background.
     */
    @Override
    public void showControls() {
        mCoverView.setImageResource(R.drawable.alp_bg_default_audio_live);
    }

    public boolean isPlaying() {
        return mLivePlayerView.isPlaying();
    }

    public void releasePlayer() {
        mLivePlayerView.release();
    }

    /**
     * Does nothing if the player is already playing. For example, with state 1,
     * isMobileNetPlayAllowed false and allowMobileNetwork false, it releases and pauses the player
     * and shows the confirm dialog. State 0 starts playback, state -1 shows the error view,
     * cancels the pending stream request and stops playback, and any other state is ignored.
     */
    @Override
    public void onPlayerState(int state) {
        if (mLivePlayerView.isPlaying()) {
            return;
        }

        switch (state) {
            case 0:
                startPlayback();
                break;
            case 1:
                if (ProviderUtil.isMobileNetPlayAllowed() || LPConst.allowMobileNetwork) {
                    startPlayback();
                } else {
                    releasePlayer();
                    mLivePlayerView.setPaused(true);
                    showConfirmDialog();
                }
                break;
            case -1:
                showError();
                getMobilePresenter().cancelRtmpRequest();
                stopPlayback();
                break;
            default:
                break;
        }
    }

    /**
     * The pending stream request is always cancelled, but playback is stopped only when the player
     * is no longer playing.
     */
    @Override
    public void onPlayEnded() {
        getMobilePresenter().cancelRtmpRequest();
        if (!isPlaying()) {
            stopPlayback();
        }
    }

    /**
     * Restarts only after a stopPlayback that no startPlayback has followed.
     */
    @Override
    public void onResumeRequest() {
        if (stopped) {
            startPlayback();
        }
    }

    /**
     * Base handling runs first, and then the result is forwarded to UMShareAPI.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The translucent status flag is always added; on Lollipop and later the window also draws the
     * system bar backgrounds and sets the status bar color to transparent.
     */
    @TargetApi(19)
    public void setStatusBarTransparent() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(android.R.color.transparent));
        }
    }

    /**
     * Each "ustrn" message opens a new TaskEndDialog showing that message's data.
     */
    @InjectPelsaTiaSolver(value = "ustrn")
    void onUserTaskEnd(UserTaskMsgBean data) {
        TaskEndDialog taskEndDialog = new TaskEndDialog(this);
        taskEndDialog.show(data);
    }
}
