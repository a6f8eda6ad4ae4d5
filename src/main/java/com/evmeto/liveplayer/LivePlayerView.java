/*
 * Live-stream player screen that relays a presenter's commands to an embedded PlayerView and to
 * overlay views for loading, errors, buffering and gesture feedback. Child views are looked up
 * once the layout XML has been inflated. The buffering and gesture overlays come from ViewStubs
 * that are inflated on first use. The presenter arrives through setPresenter and must be set
 * before any method that calls into it: the layout switches, setVideoSize, the reload button and
 * the surface callback. Surface events reach the presenter through this view, which
 * attachVideoView registers as the listener.
 */
package com.evmeto.liveplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.liveplayer.mvp.contract.IPlayerContract;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.mvp.contract.IBasePlayerContract;
import com.evmeto.player.PlayerView;
import render.GestureListener;
import com.evmeto.player.listener.OnSurfaceAvailableListener;
import com.evmeto.player.widget.GestureControlView;
import com.evmeto.player.widget.VideoView2;

public class LivePlayerView extends ConstraintLayout implements IPlayerContract.IPlayerView, OnSurfaceAvailableListener {
    private static final String TAG = "LivePlayerView";
    /**
     * Stored as the player-specific presenter. setPresenter casts whatever it receives, so a
     * presenter of any other type fails there with ClassCastException.
     */
    private IPlayerContract.IPlayerPresenter presenter;
    private PlayerView playerView;
    private View loadingView;
    private View errorView;

    /**
     * bufferingView and gestureControlView stay null until first needed. Each comes from a
     * ViewStub, which can be inflated only once, so the null checks make later calls reuse the
     * inflated view instead of inflating again, which would throw.
     */
    private View bufferingView;
    private GestureControlView gestureControlView;

    public LivePlayerView(@NonNull Context context) {
        this(context, null);
    }

    public LivePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The lookups happen here rather than in the constructors because children declared in XML
        // exist only after inflation. Every method that touches these three fields depends on this
        // having run.
        playerView = findViewById(R.id.player_view);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
    }

    @Override
    public void setGestureSeekProgress(int progress) {
        if (gestureControlView == null) {
            gestureControlView = (GestureControlView) ((ViewStub)findViewById(R.id.vs_gesture_control)).inflate();
        }
        gestureControlView.showProgress(progress);
    }

    @Override
    public void setGestureVolume(int volume) {
        if (gestureControlView == null) {
            gestureControlView = (GestureControlView) ((ViewStub)findViewById(R.id.vs_gesture_control)).inflate();
        }
        gestureControlView.showVolume((float) volume);

    }

    @Override
    public void setFullScreenLayout() { // 全屏布局
        // Stretches the player over the whole layout and lets the presenter's aspect ratio decide
        // how the video fits inside that box.
        ConstraintLayout.LayoutParams layoutParams = (LayoutParams) playerView.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        playerView.setAspectRatio(presenter.getAspectRatio());
    }

    @Override
    public void setNormalLayout() { // 普通布局
        int windowWidth = DYWindowUtils.getScreenWidth();
        LayoutParams layoutParams = (LayoutParams) playerView.getLayoutParams();
        layoutParams.width = windowWidth;
        // Height is width times 9/16, truncated by the cast. For example, a 1080-pixel-wide screen
        // gives 607.5, which is stored as 607. The player's aspect ratio is then reset to 0.
        layoutParams.height = (int)(windowWidth * 0.5625f);
        playerView.setAspectRatio(0);
    }

    @Override
    public void attachVideoView(VideoView2 videoView) {
        playerView.attachVideoView(videoView);
        // 监听Surface可用事件
        playerView.setOnSurfaceAvailableListener(this);
    }


    @Override
    public void hideError() {
        errorView.setVisibility(GONE);
    }

    @Override
    public void showLoading() {
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.setBackgroundColor(getResources().getColor(R.color.black));
    }

    @Override
    public void showBuffering() {
        if (bufferingView == null) {
            bufferingView = ((ViewStub)findViewById(R.id.vs_buffering)).inflate();
        }
        bufferingView.setVisibility(VISIBLE);
    }

    @Override
    public void hideBuffering() {
        // bufferingView is created only in showBuffering, so there is nothing to hide before
        // showBuffering has run.
        if (bufferingView != null) {
            bufferingView.setVisibility(GONE);
        }
    }

    @Override
    public void setAspectRatio(int aspectRatio) {
        playerView.setAspectRatio(aspectRatio);
    }

    @Override
    public void setVideoSize(int width, int height) {
        playerView.setVideoSize(width, height);
        // The ratio is read again from the presenter after the new video size is set, so the fit
        // is recomputed for that size.
        playerView.setAspectRatio(presenter.getAspectRatio());
    }

    @Override
    public void setMuted(boolean isMute) {
        playerView.setMuted(isMute);
    }

    @Override
    public void setOnPlayerGestureListener(GestureListener listener) {
        playerView.setOnPlayerGestureListener(listener);
    }

    @Override
    public void setPresenter(IBasePlayerContract.IBasePlayerPresenter presenter) {
        this.presenter = (IPlayerContract.IPlayerPresenter) presenter;
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(GONE);
    }

    @Override
    public void showError() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
        ((TextView)errorView.findViewById(R.id.btn_reload)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reload();
            }
        });
    }

    @Override
    public void onSurfaceAvailable(SurfaceTexture st) {
        // Passes each texture that the PlayerView reports on to the presenter, so setPresenter
        // must already have run.
        presenter.setSurfaceTexture(st);
    }

    @Override
    public void onSurfaceHolderChanged(SurfaceHolder sh) {
    }

    @Override
    public void setVideoEnabled(boolean flag) {
        playerView.setVideoEnabled(flag);
    }

}
