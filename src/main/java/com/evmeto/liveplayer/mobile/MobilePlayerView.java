/*
 * Combines a player surface, a loading overlay, an error overlay with a retry button, and a cover
 * image into one layout that a playback controller drives through the PlayerView contract.
 * onFinishInflate looks up the child views by id and registers a surface listener, so the methods
 * that touch child views rely on inflation having finished. Surface create and destroy events are
 * passed on to the host set by setPlayerCallback: SurfaceView events go to setDisplay and GL
 * texture events go to setPlayer, with null on destroy. That host must be set before a surface
 * appears, because the listener dereferences it. The state methods mostly toggle visibility.
 */
package com.evmeto.liveplayer.mobile;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.player.widget.PlayerView2;

import app.liveplayer.contract.SurfaceContract;
import imageapi.ImageLoader;
import render.GestureListener;
import render.FrameDrawer;
import app.live.view.PlayerControlView;
import video.texture.GLTextureHolder;

public class MobilePlayerView extends ConstraintLayout implements SurfaceContract.PlayerView {

	public static final String TAG = "MobilePlayerView";

	/**
	 * Set only through setPlayerCallback, which casts the callback object to this host type.
	 */
	public SurfaceContract.SurfaceHost player;
	public PlayerView2 playerView;
	public View loadingView;
	public View errorView;

	public DYImageView coverView;

	public MobilePlayerView(@NonNull Context context) {
		this(context, null);
	}

	public MobilePlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setPlayerCallback(PlayerControlView.PlayerCallback playerCallback) {
		// The cast throws ClassCastException if the callback object does not also implement
		// SurfaceContract.SurfaceHost.
		this.player = (SurfaceContract.SurfaceHost) playerCallback;
	}

	@Override
	public void showLoading() {
		loadingView.setVisibility(VISIBLE);
	}

	@Override
	public void hideLoading() {
		loadingView.setVisibility(GONE);
	}

	@Override
	public void setMuted(boolean isOpenVoice) {
		// True shows the cover over the video and false hides it. pausePlayer passes true, so the
		// cover appears whenever the error overlay does.
		if (isOpenVoice) {
			coverView.setVisibility(VISIBLE);
		} else {
			coverView.setVisibility(GONE);
		}
	}

	@Override
	public void setFullScreen(boolean isFull) {

		// The gesture layer is visible only in full screen.
		playerView.setGestureViewVisible(isFull);
	}

	@Override
	public void onFinishInflate() {
		super.onFinishInflate();
		playerView = findViewById(R.id.player_view);
		loadingView = findViewById(R.id.loading_view);
		errorView = findViewById(R.id.error_view);
		coverView = findViewById(R.id.player_cover);
		// The cover starts hidden and stays hidden until setMuted(true).
		coverView.setVisibility(GONE);
		// Each destroy callback passes null, so the host stops holding a surface or texture holder
		// that is no longer valid.
		playerView.setOnSurfaceAvailableListener(new FrameDrawer() {
			@Override
			public void onSurfaceDestroyed(SurfaceView surface, SurfaceHolder holder) {
				player.setDisplay(null);
			}

			@Override
			public void onSurfaceCreated(SurfaceView surface, SurfaceHolder holder) {
				player.setDisplay(holder);
			}

			@Override
			public void onSurfaceDestroyed(GLTextureHolder holder) {
				player.setPlayer(null);
			}

			@Override
			public void onSurfaceCreated(GLTextureHolder holder) {
				player.setPlayer(holder);
			}
		});
	}

	@Override
	public void pausePlayer() {
		loadingView.setVisibility(GONE);
		errorView.setVisibility(VISIBLE);
		// setOnClickListener replaces any earlier listener, so repeated pauses do not stack reload
		// handlers.
		TextView btnRetry = errorView.findViewById(R.id.btn_reload);
		btnRetry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				player.reload();
			}
		});
		setMuted(true);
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
		// After a release the loading view is shown and the error view hidden, the same state as a
		// fresh start.
		startPlayer();
	}

	@Override
	public void setAspectRatio(int aspectRatio) {
		playerView.setAspectRatio(aspectRatio);
	}

	@Override
	public void setSize(int width, int height) {
		playerView.setVideoSize(width, height);
		// Any ratio set earlier through setAspectRatio is replaced by the fixed value 5 whenever a
		// video size arrives.
		playerView.setAspectRatio(5);
	}

	@Override
	public void setCoverUrl(String url) {
		// The black placeholder is set before the empty check, so a null or empty URL leaves the
		// cover black instead of showing an image from an earlier room.
		coverView.setImageResource(R.color.cmm_black);
		if (TextUtils.isEmpty(url)) { //直播封面为空
			return;
		}
		// The load is asynchronous: a bitmap replaces the placeholder, and a failure puts the
		// black fill back.
		ImageLoader.getInstance().loadBitmap(
				getContext(),
				url,
				5,
				new ImageLoader.ImageLoadCallback() {
					@Override
					public void onResult(final Bitmap bitmap) {
						coverView.setImageBitmap(bitmap);
					}

					@Override
					public void error() {
						//显示兜底封面
						coverView.setImageResource(R.color.cmm_black);
					}

					@Override
					public void complete() {

					}
				}
		);
	}

	@Override
	public void setOnPlayerGestureListener(GestureListener gestureListener) {
		playerView.setOnPlayerGestureListener(gestureListener);
	}

	@Override
	public void setPlayerVisible(boolean visible) {
		playerView.setPlayerVisible(visible);
	}

}
