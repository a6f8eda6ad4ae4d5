/*
 * Hosts the PlayerView2 and its loading, error and gesture overlays, and is driven by a
 * PortraitCallback presenter set through setPlayerCallback. onFinishInflate binds the views and
 * registers surface callbacks that hand a SurfaceHolder or GLTextureHolder to the presenter, and
 * null when the surface is destroyed. The presenter must therefore be set before a surface is
 * created. The overlay methods toggle loading and error views. onSurfaceLost sizes the player to a
 * screen-wide 16:9 box, and onSurfaceReady makes it fill its parent.
 */
package com.evmeto.liveplayer.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.player.widget.GestureControlView;
import com.evmeto.sdk.player.widget.PlayerView2;

import app.util.ScreenUtils;

import render.GestureListener;
import render.FrameDrawer;

import liveplayer.contract.SurfaceContract;

import video.texture.GLTextureHolder;

import app.live.view.PlayerControlView;

/**
 * 播放器相关的
 */
public class LivePlayerView extends ConstraintLayout implements SurfaceContract.PortraitView
{
    public static final String TAG = "LivePlayerView";

    //region Constructor
    public LivePlayerView(@NonNull Context context)
    {
        this(context, null);
    }

    public LivePlayerView(@NonNull Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }
    //endregion

    //region UI Fields
    public PlayerView2 playerView;
    public View loadingView;
    public View errorView;
    public GestureControlView gestureControlView;
    //endregion

    public SurfaceContract.PortraitCallback presenter;


    //region View Control
    @Override
    public void setAspectRatio(int ratioMode)
    {
        this.playerView.setAspectRatio(ratioMode);
    }

    @Override
    public void releasePlayer()
    {
        // Only the error overlay is hidden; the loading view keeps its state.
        errorView.setVisibility(View.GONE); //隐藏异常提示
    }

    @Override
    public void onSurfaceLost()
    {
        int screenWidth = ScreenUtils.getScreenWidth();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        params.width = screenWidth;
        // 0.5625 is 9/16, so the box is 16:9. For example, a width of 1080 gives 607.5, which
        // truncates to 607. Aspect mode 0 is then applied.
        params.height = (int) (screenWidth * 0.5625F);
        this.playerView.setAspectRatio(0);
    }

    @Override
    public void onSurfaceReady()
    {
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        // Full size uses the presenter's current video mode instead of the fixed 0.
        this.playerView.setAspectRatio(presenter.getVideoMode());
    }

    @Override
    public void showLoading()
    {
        errorView.setVisibility(View.GONE);   //隐藏错误异常
        loadingView.setVisibility(View.VISIBLE);  //显示加载图标
        // The loading overlay uses an opaque black backdrop here, whereas startPlayer uses a
        // transparent one.
        loadingView.setBackgroundColor(getResources().getColor(R.color.black));
    }

    @Override
    public void stopPlayer()
    {
        hideLoading();
    }

    @Override
    public void startPlayer()
    {
        errorView.setVisibility(View.GONE);   //隐藏错误异常
        loadingView.setVisibility(View.VISIBLE);  //显示加载图标
        loadingView.setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Override
    public void setPlayerVisible(boolean visible)
    {
        playerView.setPlayerVisible(visible);
    }

    @Override
    public void pausePlayer()
    {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        // The reload listener is set on every call, and each call replaces the previous one.
        TextView reloadBtn = errorView.findViewById(R.id.btn_reload);
        reloadBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                presenter.reload();
            }
        });
    }

    @Override
    public void onSurfaceSized(int position, int total)
    {
        this.playerView.setVideoSize(position, total);
        // The mode is re-applied after the new size is set, so scaling uses the updated
        // dimensions.
        this.playerView.setAspectRatio(presenter.getVideoMode());
    }

    @Override
    public void setPlayerCallback(PlayerControlView.PlayerCallback presenter)
    {
        // The callback must also implement PortraitCallback, or this cast throws
        // ClassCastException.
        this.presenter = (SurfaceContract.PortraitCallback) presenter;
    }
    //endregion

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        playerView = findViewById(R.id.player_view);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);

        playerView.setOnSurfaceAvailableListener(new FrameDrawer()
        {
            @Override
            public void onSurfaceCreated(SurfaceView surfaceView, SurfaceHolder holder)
            {
                // The SurfaceView path passes its holder, and null when the surface is destroyed,
                // so the presenter stops drawing to a dead surface.
                presenter.setDisplay(holder);
            }

            @Override
            public void onSurfaceDestroyed(SurfaceView view, SurfaceHolder holder)
            {
                presenter.setDisplay(null);
            }

            @Override
            public void onSurfaceCreated(GLTextureHolder holder)
            {
                // The GL texture path uses attachPlayerView instead of setDisplay, again with null
                // on destroy.
                presenter.attachPlayerView(holder);
            }

            @Override
            public void onSurfaceDestroyed(GLTextureHolder holder)
            {
                presenter.attachPlayerView(null);
            }
        });
    }

    //隐藏加载动画
    @Override
    public void hideLoading()
    {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void setOnPlayerGestureListener(GestureListener listener)
    {
        this.playerView.setOnPlayerGestureListener(listener);
    }

    @Override
    public void setVideoScale(int progress)
    {
        // The ViewStub is inflated only on first use. After inflation the stub is gone from the
        // hierarchy, so the cached field, shared with setVideoRotation, is the only way back to
        // the view.
        if (gestureControlView == null)
        {
            gestureControlView = (GestureControlView) ((ViewStub) findViewById(R.id.vs_gesture_control)).inflate();
        }
        gestureControlView.scheduleProgress(progress);
    }

    @Override
    public void setVideoRotation(int volumeProgress)
    {
        if (gestureControlView == null)
        {
            // Same lazy inflation as setVideoScale, which shares the same cached field.
            gestureControlView = (GestureControlView) ((ViewStub) findViewById(R.id.vs_gesture_control)).inflate();
        }
        gestureControlView.adjustVolume(volumeProgress);
    }

    @Override
    public void setFullScreen(boolean playing)
    {
        // The flag only toggles the gesture overlay's visibility inside PlayerView2.
        this.playerView.setGestureViewVisible(playing);
    }
}
