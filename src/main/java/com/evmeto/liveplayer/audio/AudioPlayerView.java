/*
 * Shows the visual state of an audio stream: a player surface, a loading indicator, an error panel
 * with a reload button, and a cover image. The child views are looked up in onFinishInflate, so
 * the layout must be inflated from XML containing those ids before any other method runs.
 * Presenter calls switch visibility between loading and error, pass aspect ratio and gestures to
 * the player surface, and swap the cover image. The reload button reports back through the
 * presenter.
 */
package com.evmeto.liveplayer.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.player.widget.PlayerView2;

import live.cover.CoverContract;
import render.GestureListener;
import imageapi.ImageLoader;
import app.live.view.PlayerControlView;

public class AudioPlayerView extends ConstraintLayout implements CoverContract.CoverView {

    public static final String TAG = "AudioPlayerView";

    /**
     * Set in onFinishInflate from the inflated children; each of these four view fields stays null
     * until then.
     */
    public PlayerView2 playerView;

    public View loadingView;

    public View errorView;

    public DYImageView coverView;

    /**
     * Assigned by setPlayerCallback and used by the reload button, so it must be set before the
     * error panel can be tapped.
     */
    public CoverContract.CoverEvents presenter;

    public AudioPlayerView(@NonNull Context context) {
        this(context, null);
    }

    public AudioPlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setPlayerCallback(PlayerControlView.PlayerCallback callback) {
        // The cast requires the callback to also implement CoverEvents; any other callback throws
        // ClassCastException here.
        presenter = (CoverContract.CoverEvents) callback;
    }

    @Override
    public void setPlayerVisible(boolean visibility) {
        return;
    }

    @Override
    public void setFullScreen(boolean fullScreen) {
        // The gesture layer of the surface is shown only while in full screen and hidden
        // otherwise.
        playerView.setGestureViewVisible(fullScreen);
    }

    @Override
    public void showDefaultCover() {
        ImageLoader.getInstance().loadInto(
                getContext(),
                coverView,
                R.drawable.alp_bg_default_audio_live);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        playerView = (PlayerView2) findViewById(R.id.player_view);
        loadingView = findViewById(R.id.loading_view);
        errorView = findViewById(R.id.error_view);
        coverView = (DYImageView) findViewById(R.id.player_cover);

        // A default drawable is loaded at once so the cover shows a placeholder before setCoverUrl
        // supplies a picture.
        ImageLoader.getInstance().loadInto(getContext(), coverView, R.drawable.alp_bg_default_audio_live);
    }

    @Override
    public void pausePlayer() {
        loadingView.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);

        TextView reloadButton = (TextView) errorView.findViewById(R.id.btn_reload);
        // The listener is set again on every call; setOnClickListener replaces the previous one,
        // so repeated calls leave a single handler.
        reloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.reload();
            }
        });
        coverView.setVisibility(VISIBLE);
    }

    @Override
    public void setAspectRatio(int ratio) {
            playerView.setAspectRatio(ratio);
    }

    @Override
    public void setCoverUrl(String url) {
        // The placeholder goes in first, so an empty or null url keeps the default cover, and a
        // failed download replaces it with black.
        ImageLoader.getInstance().loadInto(getContext(), coverView, R.drawable.alp_bg_default_audio_live);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoader.getInstance().loadUrl(getContext(), url, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onResult(Bitmap bitmap) {
                coverView.setImageBitmap(bitmap);
            }

            @Override
            public void error() {
                coverView.setImageResource(R.color.cmm_black);
            }

            @Override
            public void complete() {

            }
        });
    }

    @Override
    public void setOnPlayerGestureListener(GestureListener listener) {
        playerView.setOnPlayerGestureListener(listener);
    }

    @Override
    public void showLoading() {
        // Loading maps onto the same visibility switch as startPlayer, hiding the error and
        // showing the spinner; hideLoading likewise only hides the spinner.
        startPlayer();
    }

    @Override
    public void hideLoading() {
        stopPlayer();
    }

    @Override
    public void hideError() {
        errorView.setVisibility(GONE);
    }

    @Override
    public void stopPlayer() {
        loadingView.setVisibility(GONE);
    }

    @Override
    public void startPlayer() {
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void releasePlayer() {
        // Releasing leaves the view in the loading state, the same as startPlayer.
        startPlayer();
    }
}
