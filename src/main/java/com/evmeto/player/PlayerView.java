/*
 * Hosts a video view beneath a gesture overlay inflated from the player_view layout. The
 * constructor inflates the layout and looks up the gesture view. addVideoView later moves a given
 * VideoView2 into this frame at the bottom of the child stack. Aspect-ratio, size,
 * surface-listener and release settings are forwarded to that video view, so they need
 * addVideoView to have been called first.
 */
package com.evmeto.player;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.evmeto.sdk.player.gesture.PlayerGestureView;
import render.GestureListener;
import com.evmeto.player.listener.OnSurfaceAvailableListener;
import com.evmeto.player.widget.VideoView2;
import com.evmeto.sdk.player.R;

public class PlayerView extends FrameLayout {

    private static final String TAG = "DYPlayerView";

    private PlayerGestureView gestureView;
    protected VideoView2 videoView;

    public PlayerView(@NonNull Context context) {
        this(context, null);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.player_view, this);
        findViews();
    }

    private void findViews() {
        gestureView = (PlayerGestureView) findViewById(R.id.gesture_view);
    }

    public void addVideoView(VideoView2 videoView) {
        // A view can have only one parent and addView throws otherwise, so the view is detached
        // from any previous parent first.
        ViewParent originParent = videoView.getParent();
        if (originParent instanceof ViewGroup) {
            ((ViewGroup) originParent).removeView(videoView);
        }
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Index 0 puts the video view behind the gesture overlay, so the overlay is drawn above it
        // and gets touches first.
        addView(videoView, 0, layoutParams);
        this.videoView = videoView;
    }

    public void setOnPlayerGestureListener(GestureListener onPlayerViewGestureListener) {
        gestureView.setOnGestureListener(onPlayerViewGestureListener);
    }

    public void setGestureVisible(boolean gestureVisible) {
        if (gestureVisible) {
            gestureView.setVisibility(VISIBLE);
        } else {
            // GONE removes the overlay from layout as well as from view.
            gestureView.setVisibility(GONE);
        }
    }

    public void setAspectRatio(int aspectRatio) {
        videoView.setVideoLayout(aspectRatio);
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        videoView.setVideoSize(videoWidth, videoHeight);
    }

    public void setOnSurfaceAvailableListener(OnSurfaceAvailableListener onSurfaceAvailableListener) {
        videoView.setOnSurfaceAvailableListener(onSurfaceAvailableListener);
    }

    public void setVideoVisible(boolean visible){
        // Forwards the flag as the video view's release-on-destroy setting and changes no view
        // visibility here.
        videoView.setReleaseOnDestroy(visible);
    }
}
