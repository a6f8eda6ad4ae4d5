/*
 * Audio-only floating player view showing a square cover image and a frequency animation. It is
 * built on LPBaseFloatView, which inflates pip_audio_player_view and calls initViews. setMode maps
 * the numeric modes from the presenter either to an error overlay with a message or to hiding that
 * overlay, and the error cases stop the animation through resetPlayer. Modes 17 and 25 also pause
 * playback through playerListener, and mode 18 starts it. The player-state callbacks toggle the
 * loading and error overlays or start and stop the animation. getWindowSize reports the square
 * size computed in the constructor.
 */
package com.evmeto.liveplayer.pip.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.VideoSize;

import com.evmeto.lib.image.view.DYImageView;
import com.evmeto.liveplayer.pip.view.PlayerFrequencyView;
import com.evmeto.module.liveplayer.R;

import app.util.DensityUtils;
import app.util.ScreenUtils;

import app.player2.BasePlayerContract;
import app.player2.PlayerContract;

import imageapi.ImageLoader;

public class LPAudioFloatView extends LPBaseFloatView implements PlayerContract.PlayerViewContract {

    /**
     * computeWindowSize writes the same value into both fields, so the window is square.
     */
    public int windowWidth;
    public int windowHeight;

    public DYImageView coverView;
    public PlayerFrequencyView frequencyView;

    public PlayerContract.PlayerCallback playerListener;

    public LPAudioFloatView(@NonNull Context context) {
        this(context, null);
    }

    public LPAudioFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // The base constructor has already inflated the layout and run initViews at this point.
        computeWindowSize();
    }

    @Override
    public int getLayoutId() {
        return R.layout.pip_audio_player_view;
    }

    @Override
    public void initViews() {
        super.initViews();

        // This runs from the LPBaseFloatView constructor, before this class's constructor body and
        // before computeWindowSize.
        coverView = findViewById(R.id.iv_cover);
        frequencyView = findViewById(R.id.audio_frequency_view);

        // Looks up the view the base class already bound and gives it the circle background and
        // the default load-failed text.
        errorView = findViewById(R.id.error_view);
        errorView.setBackgroundResource(R.drawable.pip_shape_circle_black);
        messageView.setText(R.string.pip_load_failed);
    }

    @Override
    public void onSingleTap() {
        // A confirmed single tap asks the listener to show; dragging and double taps are handled
        // in the base class.
        if (floatListener != null) {
            floatListener.onShow();
        }
    }

    public void computeWindowSize() {
        // One sixth of the screen width plus 2dp converted to pixels; for example, a 1080 px wide
        // screen at 3 px per dp gives 180 + 6 = 186.
        windowHeight = windowWidth = ScreenUtils.getScreenWidth() / 6 + DensityUtils.dipToPx(2.0f);
    }

    //--------------------------------------------------------------------------------------
    //-------------------------------- implements BaseVer -----------------------------------
    //--------------------------------------------------------------------------------------

    @Override
    public void setListener(BasePlayerContract.PlayerLifecycleCallback playerLifecycleCallback) {
        // Throws ClassCastException if the callback is not a PlayerContract.PlayerCallback.
        playerListener = (PlayerContract.PlayerCallback) playerLifecycleCallback;
    }

    @Override
    public void setMode(int mode) {
        // Modes 16, 17, 19, 21, 23, 25 and 32 show the error overlay with their own message and
        // stop the animation. Modes 18, 20 and 22 hide the overlay. setListener must run before
        // modes 17, 18 or 25 arrive, because those cases call playerListener.
        switch (mode) {
            case 16:
                messageView.setText(getContext().getString(R.string.pip_load_failed));
                errorView.setBackgroundResource(R.drawable.pip_shape_circle_black);
                errorView.setVisibility(View.VISIBLE);
                resetPlayer();
                break;
            case 17:
                messageView.setText(getContext().getString(R.string.pip_live_end));
                errorView.setBackgroundResource(R.drawable.pip_shape_circle_black);
                errorView.setVisibility(View.VISIBLE);
                // Playback is paused before the animation is stopped.
                playerListener.onPause();
                resetPlayer();
                break;
            case 21:
                messageView.setText(getContext().getString(R.string.pip_audio_leave_moment));
                errorView.setBackgroundResource(R.drawable.pip_shape_circle_black);
                errorView.setVisibility(View.VISIBLE);
                resetPlayer();
                break;
            case 20:
                errorView.setVisibility(View.GONE);
                break;
            case 25:
                messageView.setText(getContext().getString(R.string.pip_live_end));
                errorView.setBackgroundResource(R.drawable.pip_shape_circle_black);
                errorView.setVisibility(View.VISIBLE);
                playerListener.onPause();
                resetPlayer();
                break;
            case 19:
                messageView.setText(getContext().getString(R.string.pip_input_password));
                errorView.setBackgroundResource(R.drawable.pip_shape_circle_black);
                errorView.setVisibility(View.VISIBLE);
                resetPlayer();
                break;
            case 18:
                errorView.setVisibility(View.GONE);
                // Mode 18 also restarts playback, e.g. after care receives level "0".
                playerListener.onStart();
                break;
            case 23:
                messageView.setText(getContext().getString(R.string.pip_audio_mobile_network));
                errorView.setBackgroundResource(R.drawable.pip_shape_circle_black);
                errorView.setVisibility(View.VISIBLE);
                resetPlayer();
                break;
            case 32:
                messageView.setText(getContext().getString(R.string.pip_no_network));
                errorView.setBackgroundResource(R.drawable.pip_shape_circle_black);
                errorView.setVisibility(View.VISIBLE);
                resetPlayer();
                break;
            case 22:
                errorView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    //--------------------------------------------------------------------------------------
    //------------------------------- implements PlayerView --------------------------------
    //--------------------------------------------------------------------------------------

    @Override
    public void onStateChanged() {
        // A state change only hides the loading indicator.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void pausePlayback() {
        errorView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showEndPage() {
        // Starts the frequency animation; resetPlayer stops it again.
        frequencyView.start();
    }

    @Override
    public void stopPlayback() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void releasePlayer() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        // Shows the loading indicator on a black circle, unlike resetState, which uses a
        // transparent background.
        loadingView.setBackgroundResource(R.drawable.pip_shape_circle_black);
    }

    @Override
    public VideoSize getWindowSize() {
        return new VideoSize(windowWidth, windowHeight);
    }

    @Override
    public void resetState() {
        loadingView.setBackgroundResource(R.color.transparent);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setAvatarCover(String iconUrl) {
        // ImageLoader loads iconUrl into the cover view.
        ImageLoader.getInstance().load(getContext(), coverView, iconUrl);
    }

    @Override
    public void resetPlayer() {
        // Called by every error branch of setMode to stop the animation.
        frequencyView.stop();
    }
}
