/*
 * Shows a live video in a floating picture-in-picture window and keeps the window sized to the
 * video. setListener stores the player and must run before the surface callbacks or size updates,
 * because those call into the player directly. setVideoSize feeds updateLayoutSize, which derives
 * windowWidth and windowHeight; getWindowSize reports them and setSpeed scales from them.
 * setRotation tags the size button with its level, which onClick later reads, and a guide for that
 * button is shown a limited number of times. setMode and the playback state methods switch the
 * error and loading overlays, and in a few modes they also start or pause the player.
 */
package com.evmeto.liveplayer.pip.mvp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.player.VideoSize;

import app.player2.BasePlayerContract;
import app.player2.VideoPlayerContract;

import app.util.ScreenUtils;

import com.evmeto.module.liveplayer.R;
import com.evmeto.sdk.player.widget.PlayerView2;

import render.FrameDrawer;

import room.config.PlayerConfig;

import video.texture.GLTextureHolder;

/**
 * 负责小窗中声音和画面的播放显示
 */
public class LPVideoFloatView extends LPBaseFloatView implements VideoPlayerContract.VideoSizeContract {

    /**
     * Landscape video width is capped at this fraction of the screen width, and portrait video
     * height at the screen-height fraction below.
     */
    public static final float MAX_WIDTH_RATIO = 0.6F;
    public static final float MAX_HEIGHT_RATIO = 0.33333334F;

    public PlayerView2 playerView;

    public VideoPlayerContract.VideoPlayerView player;

    /**
     * Last size reported by setVideoSize; zero in either field means unknown, and updateLayoutSize
     * then falls back to a fixed ratio.
     */
    public int videoWidth;
    public int videoHeight;

    /**
     * Player size last computed by updateLayoutSize; setSpeed scales from these rather than from
     * the current layout params, so repeated scaling does not compound.
     */
    public int windowWidth;
    public int windowHeight;

    /** 尺寸按钮 */
    public ImageView scaleButton;

    /** 新功能引导视图 */
    public View guideView;
    public ViewStub guideStub; // 引导的按钮存根
    /**
     * Holds the guide's shown flag and display count, which showGuide and the dismiss paths read
     * and write.
     */
    public PlayerConfig guideHelper = new PlayerConfig();
    /**
     * Posted by showGuide to fade the guide out after a delay.
     */
    public Runnable hideGuideRunnable = new Runnable() {
        @Override
        public void run() {
            hideGuide();
        }
    };

    public LPVideoFloatView(Context context) {
        this(context, null);
    }

    public LPVideoFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Lets children draw into the padding area instead of being clipped at it.
        setClipToPadding(false);
        setBackgroundResource(R.drawable.pip_bg_video_float);
    }

    @Override
    public void initViews() {
        super.initViews();

        playerView = findViewById(R.id.player_view);

        scaleButton = findViewById(R.id.btn_scale);
        scaleButton.setOnClickListener(this);
        findViewById(R.id.btn_mute).setOnClickListener(this);

        guideStub = (ViewStub) findViewById(R.id.vs_guide);

        // Routes surfaces to the player: a SurfaceView holder becomes the display and a GL texture
        // holder receives video size callbacks, and each is detached when destroyed; the player
        // field must already be set by setListener when these fire.
        playerView.setOnSurfaceAvailableListener(new FrameDrawer() {
            @Override
            public void onSurfaceDestroyed(SurfaceView view, SurfaceHolder holder) {
                player.setDisplay(null);
            }

            @Override
            public void onSurfaceCreated(SurfaceView view, SurfaceHolder holder) {
                player.setDisplay(holder);
            }

            @Override
            public void onSurfaceDestroyed(GLTextureHolder texture) {
                super.onSurfaceDestroyed(texture);
                player.setVideoSizeCallback(null);
            }

            @Override
            public void onSurfaceCreated(GLTextureHolder texture) {
                player.setVideoSizeCallback(texture);
            }
        });
    }

    @Override
    public void setListener(BasePlayerContract.PlayerLifecycleCallback listener) {
        // The listener must be the video player view, or this cast throws ClassCastException;
        // showing the guide here ties its display count to each player attach.
        player = (VideoPlayerContract.VideoPlayerView) listener;
        showGuide();
    }

    @Override
    public void setAspectRatio(int ratio) {
        playerView.setAspectRatio(ratio);
    }

    @Override
    public void setVideoSize(int width, int height) {
        // The size is stored before updateLayoutSize runs because that method reads the fields,
        // not the parameters.
        playerView.setVideoSize(width, height);
        videoWidth = width;
        videoHeight = height;
        updateLayoutSize();
    }

    /** 更新播放器宽高尺寸 */
    private void updateLayoutSize() {
        float ratioWH = 0;
        if (this.videoWidth == 0 || this.videoHeight == 0) {
            // With no known video size, the ratio falls back to 9:16 once the player is prepared
            // and 16:9 before that.
            ratioWH = player.isPrepared() ? 0.5625f : 1.7777778f;
        } else {
            ratioWH = (float) this.videoWidth / this.videoHeight;
        }

        int width = 0;
        int height = 0;
        // Example: a 720x1280 video gives a ratio of 0.5625, so on a 2340 px tall screen height is
        // (int)(2340*0.33333334)=780 and width is (int)(780*0.5625)=438.
        if (ratioWH < 1) { // 宽/高 < 1 说明是竖屏 则固定屏幕高度
            height = (int) (ScreenUtils.getScreenHeight() * MAX_HEIGHT_RATIO);
            width = (int) (height * ratioWH);
        } else { // 横屏则固定屏幕宽度
            // Example: a 1920x1080 video gives a ratio of about 1.778, so on a 1080 px wide screen
            // width is 648 and height is (int)(648/1.7777778)=364.
            width = (int) (ScreenUtils.getScreenWidth() * MAX_WIDTH_RATIO);
            height = (int) (width / ratioWH);
        }

        // The player view must sit in a FrameLayout or this cast fails; the new size is written
        // into the existing params object.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        params.width = width;
        params.height = height;

        windowWidth = width;
        windowHeight = height;
    }

    @Override
    public VideoSize getWindowSize() {
        return new VideoSize(windowWidth, windowHeight);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pip_player_view;
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);

        int vid = v.getId();
        if (vid == R.id.btn_mute) {
            // 静音控制
            if (!player.isPlaying()) {
                return;
            }

            boolean floatMute = v.isSelected();
            player.setMute(!floatMute);
            v.setSelected(!floatMute);
        } else if (vid == R.id.btn_scale) {
            // The tag is the level stored by setRotation; if setRotation has not run yet, the tag
            // is null and unboxing it throws NullPointerException.
            int newScale = (Integer) v.getTag();
            player.setVolume(newScale);
        }
    }

    @Override
    public void onSingleTap() {
        // While the guide is visible, a tap only dismisses it and marks it shown; otherwise the
        // tap goes to floatListener.
        if (guideView != null) {
            hideGuide();
            guideHelper.markFloatScaleGuideShown();
        } else {
            if (floatListener != null) {
                floatListener.onShow();
            }
        }
    }

    /** 更新尺寸按钮的档位图标 */
    @Override
    public void setRotation(int rotation) {
        // Levels 1 to 3 change the icon; other values leave the icon as it is but are still stored
        // as the tag that onClick reads.
        if (rotation == 1) {
            scaleButton.setImageResource(R.drawable.pip_icon_scale_level_1);
        } else if (rotation == 2) {
            scaleButton.setImageResource(R.drawable.pip_icon_scale_level_2);
        } else if (rotation == 3) {
            scaleButton.setImageResource(R.drawable.pip_icon_scale_level_3);
        }
        scaleButton.setTag(rotation);

        // Reaching level 2 or higher dismisses the guide and marks it shown, so showGuide will not
        // display it again.
        if (rotation >= 2) {
            hideGuide();
            guideHelper.markFloatScaleGuideShown();
        }
    }

    /**
     * 显示小窗中尺寸按钮的引导，最多显示 3 次
     */
    private void showGuide() {
        // The guide is skipped once it is marked shown or after three displays, and the count is
        // raised on each display before the guide hides.
        if (guideHelper.isFloatScaleGuide()) {
            return;
        }

        int num = guideHelper.getFloatScaleGuideNum();
        if (num >= 3) {
            return;
        }

        // The stub is inflated only while guideView is null, and hideGuide clears that reference.
        if (guideView == null) {
            guideView = guideStub.inflate();
        }

        ImageView iv_guide = (ImageView) guideView.findViewById(R.id.iv_guide);
        iv_guide.setVisibility(VISIBLE);

        guideHelper.setFloatScaleGuideNum(num + 1);
        // Auto-hides after 5 seconds; hideGuide does nothing if the guide was already dismissed.
        postDelayed(hideGuideRunnable, 5 * 1000);
    }

    /** 隐藏引导 */
    public void hideGuide() {
        if (guideView != null) {
            // Fades the guide to transparent over 300 ms; the view stays attached, and clearing
            // the reference is what makes onSingleTap and later hides treat the guide as gone.
            guideView.animate().alpha(0).setDuration(300).start();
            guideView = null;
        }
    }

    @Override
    public void onStateChanged() {
        loadingView.setVisibility(GONE);
    }

    @Override
    public void setMode(int mode) {
        // Modes that show a message place it on a black error overlay; 20 and 22 only hide the
        // overlay, 18 also starts the player, 17 and 25 also pause it, and codes not listed here
        // change nothing.
        switch (mode) {
            case 32: {
                messageView.setText(getContext().getString(R.string.pip_no_network));
                errorView.setBackgroundResource(R.color.black);
                errorView.setVisibility(VISIBLE);
                break;
            }
            case 23: {
                messageView.setText(getContext().getString(R.string.pip_mobile_network));
                errorView.setBackgroundResource(R.color.black);
                errorView.setVisibility(VISIBLE);
                break;
            }
            case 20: {
                errorView.setVisibility(GONE);
                break;
            }
            case 21: {
                errorView.setVisibility(VISIBLE);
                messageView.setText(getContext().getString(R.string.pip_leave_moment));
                errorView.setBackgroundResource(R.color.black);
                break;
            }
            case 22: {
                errorView.setVisibility(GONE);
                break;
            }
            case 18: {
                errorView.setVisibility(GONE);
                player.onStart();
                break;
            }
            case 34: {
                messageView.setText(getContext().getString(R.string.pip_ticket));
                errorView.setBackgroundResource(R.color.black);
                errorView.setVisibility(VISIBLE);
                break;
            }
            case 19: {
                messageView.setText(getContext().getString(R.string.pip_input_password));
                errorView.setBackgroundResource(R.color.black);
                errorView.setVisibility(VISIBLE);
                break;
            }
            case 17: {
                messageView.setText(getContext().getString(R.string.pip_illegal));
                errorView.setBackgroundResource(R.color.black);
                errorView.setVisibility(VISIBLE);
                player.onPause();
                break;
            }
            case 25: {
                messageView.setText(getContext().getString(R.string.pip_live_closed));
                errorView.setBackgroundResource(R.color.black);
                errorView.setVisibility(VISIBLE);
                player.onPause();
                break;
            }
            case 16: {
                messageView.setText(getContext().getString(R.string.pip_load_failed));
                errorView.setBackgroundResource(R.color.black);
                errorView.setVisibility(VISIBLE);
                break;
            }
        }
    }

    @Override
    public void stopPlayback() {
        loadingView.setVisibility(GONE);
    }

    @Override
    public void releasePlayer() {
        // Covers the video with an opaque black loading view and removes any error overlay.
        errorView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        loadingView.setBackgroundColor(getResources().getColor(R.color.black));
    }

    @Override
    public void resetState() {
        // Shows the loading view on a transparent background, so the video stays visible beneath
        // it.
        loadingView.setBackgroundColor(getResources().getColor(R.color.transparent));
        loadingView.setVisibility(VISIBLE);
    }

    @Override
    public void pausePlayback() {
        errorView.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    @Override
    public void setSpeed(float scaleSize) {
        // Multiplies the size from updateLayoutSize, so a 648x364 window at factor 1.5 becomes
        // 972x546; the params are then applied with setLayoutParams so the view is laid out again.
        int adjustWidth = (int) (this.windowWidth * scaleSize);
        int adjustHeight = (int) (this.windowHeight * scaleSize);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) playerView.getLayoutParams();
        params.width = adjustWidth;
        params.height = adjustHeight;
        playerView.setLayoutParams(params);
    }
}
