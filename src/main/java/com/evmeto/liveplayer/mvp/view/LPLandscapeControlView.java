/*
 * Shows the landscape live-player controls as an overlay made of four edge panels (top, bottom,
 * left and right), each sliding in or out over animDuration milliseconds. PanelAnimationListener
 * sets each panel's final visibility when its slide ends, and hides the whole view when the left
 * panel finishes closing, unless keepBottomPanel was set. The attached ControlContract.ControlView
 * receives button, input and ad events, so attachView must run before the user can tap anything.
 * Full-screen state is simply the selected flag of lockScreenButton. A tap on the danmu input sets
 * skipNextHide, which lets the next setPlaying(true) leave the bottom panel and the view on
 * screen.
 */
package com.evmeto.liveplayer.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.DisplayCutout;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import listener.BizSuptAdListener;

import app.beldafen.AdBannerView;
import app.util.KeyboardUtils;
import app.util.ScreenUtils;
import app.util2.NavBarUtil;
import app.util2.StatusBarUtils;

import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.view.LayoutChangeConstraintLayout;
import com.evmeto.sdk.ad.douyu.room.view.AdBizSuptView;

import evbevex.DotManager;

import eventbus.ContextStore;

import json.JsonUtils;

import liveplayer.contract.ControlContract;

/**
 * Inflated overlay whose child views are looked up in initViews from onFinishInflate, so every
 * view field is null before inflation finishes.
 */
public class LPLandscapeControlView extends LayoutChangeConstraintLayout
        implements View.OnClickListener, ControlContract.ControlPresenter {
    public static final int animDuration = 300;

    public ImageView lockScreenButton;
    public TextView playLineView;
    public TextView roomTitleView;
    public ImageView settingsButton;
    public ImageView shareButton;
    public ImageView shieldDanmaView;
    public ControlContract.ControlView controller;
    public ConstraintLayout topLayout;
    public ConstraintLayout bottomLayout, leftLayout, rightLayout;
    public ImageView playButton;
    public TextView sendButton;
    public EditText danmuEditText;
    /**
     * Set by a tap on the input box; cleared by setPlaying(true) outside full screen or when the
     * keyboard hides.
     */
    public boolean skipNextHide;
    // True while the last setPlaying(true) left the bottom panel on screen.
    private boolean keepBottomPanel;

    public AdBizSuptView adBizSuptView;
    public RelativeLayout adLayout;

    public LPLandscapeControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds the status-bar height to the top panel's existing top padding and zeroes its other
     * paddings, so calling this twice would add the height twice; it ends with the whole view
     * GONE.
     */
    public void initViews() {

        topLayout = findViewById(R.id.top_layout);

        bottomLayout = findViewById(R.id.bottom_layout);

        leftLayout = findViewById(R.id.left_layout);

        rightLayout = findViewById(R.id.right_layout);

        int h = topLayout.getPaddingTop() + StatusBarUtils.getStatusBarHeight(getContext());
        topLayout.setPadding(0, h, 0, 0);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        playLineView = findViewById(R.id.tv_play_line);
        playLineView.setOnClickListener(this);

        lockScreenButton = findViewById(R.id.btn_lock_screen);
        lockScreenButton.setOnClickListener(this);

        roomTitleView = findViewById(R.id.tv_room_title);
        settingsButton = findViewById(R.id.btn_settings);
        shareButton = findViewById(R.id.btn_share);

        settingsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        playButton = findViewById(R.id.btn_play);

        playButton.setOnClickListener(this);
        danmuEditText = findViewById(R.id.et_input);
        danmuEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is posted on every tap, even when the tap is then ignored because
                // input is already muted.
                DotManager.getInstance().postReportWithData("click_lmsg_box|page_studio_l", JsonUtils.toJson("s_type", "2"));
                // While the controller reports muted, a second tap does nothing, so focus,
                // keyboard and skipNextHide are only set once per input session.
                if (controller.isMuted())
                    return;
                skipNextHide = true;
                danmuEditText.setFocusable(true);
                danmuEditText.setFocusableInTouchMode(true);
                danmuEditText.requestFocus();
                KeyboardUtils.showKeyboard(danmuEditText);
                controller.setMuted(true);
            }
        });

        danmuEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is consumed; any other action returns false and keeps
                // its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String content = danmuEditText.getText().toString();
                    doSendMessage(content);
                    return true;
                }
                return false;
            }
        });

        sendButton = findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = danmuEditText.getText().toString();
                doSendMessage(content);
            }
        });

        shieldDanmaView = findViewById(R.id.shield_danma_iv);
        shieldDanmaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.hideControls();
            }
        });

        adBizSuptView = findViewById(R.id.ad_bizsupt_view);
        adLayout = findViewById(R.id.ad_bizsupt_layout);
        // Mirrors the ad view's visibility onto its container, so the container collapses whenever
        // the ad hides itself.
        adBizSuptView.setBizSuptAdListener(new BizSuptAdListener() {
            @Override
            public void onVisibilityChanged(boolean isVisible) {
                if (isVisible) {
                    adLayout.setVisibility(View.VISIBLE);
                } else {
                    adLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onMessage(String message) {
            }

        });

        ImageView adClose = findViewById(R.id.ad_close);
        adClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                adBizSuptView.hide(true);
                // The controller may not be attached yet when the close button is tapped;
                // onAdClosed is then skipped.
                if (controller != null)
                    controller.onAdClosed();
            }
        });

        setVisibility(GONE);
    }

    /**
     * Hands the bottom ad view to the AdBannerView stored for this context; it does nothing before
     * inflation or when no banner is stored.
     */
    public void bindAdView() {
        if (adBizSuptView != null) {
            AdBannerView adBanner = ContextStore.getInstance(getContext(), AdBannerView.class);
            if (adBanner != null) {
                adBanner.setBottomAdView(adBizSuptView);
            }
        }

    }

    /**
     * Offsets are fractions of the panel's own size: opening slides from one full height above
     * (-1) down to its laid-out place (0), and closing runs the reverse; the other three panel
     * methods mirror this downward (+1), leftward (-1 in X) and rightward (+1 in X).
     */
    private void animateTopPanel(boolean open) {
        TranslateAnimation translateAnimation;
        if (open) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        }

        translateAnimation.setDuration(animDuration);
        // The animation itself moves only the drawing; the listener applies the final VISIBLE or
        // GONE state when the slide ends.
        translateAnimation.setAnimationListener(new PanelAnimationListener(topLayout, open));
        topLayout.startAnimation(translateAnimation);
    }

    private void animateBottomPanel(boolean open) {
        TranslateAnimation translateAnimation;
        if (open) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        }

        translateAnimation.setDuration(animDuration);
        translateAnimation.setAnimationListener(new PanelAnimationListener(bottomLayout, open));
        bottomLayout.startAnimation(translateAnimation);
    }

    private void animateLeftPanel(boolean open) {
        TranslateAnimation translateAnimation;
        if (open) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    -1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }

        translateAnimation.setDuration(animDuration);
        translateAnimation.setAnimationListener(new PanelAnimationListener(leftLayout, open));
        leftLayout.startAnimation(translateAnimation);
    }

    private void animateRightPanel(boolean open) {
        TranslateAnimation translateAnimation;
        if (open) {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        } else {
            translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        }

        translateAnimation.setDuration(animDuration);
        translateAnimation.setAnimationListener(new PanelAnimationListener(rightLayout, open));
        rightLayout.startAnimation(translateAnimation);
    }

    // Pads the view so the controls keep clear of the display cutout and the navigation bar.
    @Override
    public void onWidthChanged() {

        // The cast requires this view's context to be an Activity.
        int navBarHeight = NavBarUtil.getNavigationBarHeight((Activity) getContext());


        int safeRightInset = 0;
        int safeLeftInset = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = ((Activity) getContext()).getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                safeLeftInset += displayCutout.getSafeInsetLeft();
                safeRightInset += displayCutout.getSafeInsetRight();
            }
        }

        int paddingRight;
        int paddingLeft;
        // Example: nav bar 48 px, cutout left 80 px and right 0 gives left padding 128 and right 0
        // here; the rotated case gives right 48 + 80 = 128 and left 80; otherwise right 48 and
        // left 80.
        if (ScreenUtils.isLandscapeWithNavBar()) {
            paddingRight = safeRightInset;
            paddingLeft = safeLeftInset + navBarHeight;
        } else if (ScreenUtils.isRotatedLandscape()) {
            // The cutout inset is taken from the left side when it is non-zero, otherwise from the
            // right.
            paddingRight = navBarHeight + (safeLeftInset != 0 ? safeLeftInset : safeRightInset);
            paddingLeft = safeLeftInset;
        } else {
            paddingRight = navBarHeight;
            paddingLeft = safeLeftInset;
        }


        setPadding(paddingLeft, 0, paddingRight, 0);
    }


    /**
     * Closes the top, right and bottom panels but not the left one, so the listener never hides
     * the whole view here; toggling the lock selection flips isFullScreen.
     */
    @Override
    public void onDetach() {
        animateTopPanel(false);
        animateRightPanel(false);
        animateBottomPanel(false);
        lockScreenButton.setSelected(!lockScreenButton.isSelected());
    }

    @Override
    public void onAttach() {
        // Any visible bottom ad is hidden whenever the controls are attached.
        if (adBizSuptView != null)
            adBizSuptView.hide(true);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }


    @Override
    public void attachView(ControlContract.ControlView controlView) {
        this.controller = controlView;
    }


    @Override
    public void bindRoomInfo(RoomInfoBean roomInfoBean) {
        if (roomInfoBean == null) {
            return;
        }
        roomTitleView.setText(roomInfoBean.roomName);

    }

    /**
     * Reports the whole overlay's visibility, not that of any single panel.
     */
    @Override
    public boolean isControlsShown() {
        return getVisibility() == VISIBLE;
    }

    /**
     * The view becomes VISIBLE even when called with false; in that case no panel animates. In
     * full screen only the left panel slides in.
     */
    @Override
    public void setControlsShown(boolean controlsShown) {

        setVisibility(VISIBLE);
        if (controlsShown) {
            animateLeftPanel(true);
            if (!isFullScreen()) {
                animateRightPanel(true);
                animateTopPanel(true);
                animateBottomPanel(true);
            }
        }
    }


    /**
     * Hides any open keyboard first; pausing hides the view at once with no animation, while
     * playing slides the panels out.
     */
    @Override
    public void setPlaying(boolean playing) {
        if (keyboardVisible) {
            KeyboardUtils.hideKeyboard(danmuEditText);
        }
        if (!playing) {
            setVisibility(GONE);
        } else {
            // The whole view goes GONE when this left-panel animation ends, unless the bottom
            // panel is kept.
            keepBottomPanel = !isFullScreen() && skipNextHide;
            // Example: outside full screen with skipNextHide true, keepBottomPanel becomes true,
            // the bottom panel stays put and the view stays VISIBLE after the left slide; in full
            // screen keepBottomPanel is false, so the view goes GONE after 300 ms and skipNextHide
            // is left as it was.
            animateLeftPanel(false);
            if (!isFullScreen()) {
                animateRightPanel(false);
                animateTopPanel(false);
                if (skipNextHide) {
                    skipNextHide = false;
                } else {
                    animateBottomPanel(false);
                }
            }
        }
    }

    @Override
    public void setLocked(boolean locked) {
        // The play drawable is shown when locked and the pause drawable otherwise.
        if (locked) {
            playButton.setImageResource(R.drawable.lp_landscape_selector_btn_play);
        } else {
            playButton.setImageResource(R.drawable.lp_landscape_selector_btn_pause);
        }
    }

    @Override
    public void setCoverIcon(@DrawableRes int resId) {
        // Guarded because this can be called before inflation has assigned the view.
        if (shieldDanmaView != null) {

            shieldDanmaView.setImageResource(resId);
        }
    }

    @Override
    public boolean isFullScreen() {
        return lockScreenButton.isSelected();
    }

    /**
     * Only recomputes the safe-area padding; the full-screen flag itself lives in
     * lockScreenButton.
     */
    @Override
    public void enterFullScreen() {
        onWidthChanged();
    }

    /**
     * Undoes setTitle's muted state: input and send are re-enabled, the colour restored, the text
     * cleared and the size set back to 14.
     */
    @Override
    public void exitFullScreen() {

        danmuEditText.setEnabled(true);
        sendButton.setEnabled(true);
        danmuEditText.setTextColor(getResources().getColor(R.color.danmu_black));
        danmuEditText.setText("");
        danmuEditText.setTextSize(14);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_refresh) {
            controller.start();
        } else if (id == R.id.btn_settings) {
            controller.hideError();
        } else if (id == R.id.btn_share) {
            controller.hideLoading();
        } else if (id == R.id.btn_back) {
            controller.showLoading();
        } else if (id == R.id.btn_lock_screen) {
            // When already selected the controller is asked to unlock; otherwise to show the
            // controls.
            if (lockScreenButton.isSelected()) {
                controller.unlock();
            } else {
                controller.showControls();
            }
        } else if (id == R.id.btn_play) {
            if (controller.isPlaying()) {
                controller.pause();
            } else {
                controller.start();
            }
        } else if (id == R.id.btn_full) {
            controller.onFullScreenClick();
        } else if (id == R.id.tv_play_line) {
            controller.showError();
        }
    }

    @Override
    public void setCoverUrl(String item) {
        playLineView.setText(item);
    }

    /**
     * Uses the value as the maximum number of characters the danmu input accepts, replacing any
     * earlier input filters.
     */
    @Override
    public void setBrightness(int value) {
        danmuEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(value)});
    }

    /**
     * Slides the top, bottom and right panels back in and flips the lock selection, the reverse of
     * onDetach.
     */
    @Override
    public void unlock() {
        animateTopPanel(true);
        animateBottomPanel(true);
        animateRightPanel(true);
        lockScreenButton.setSelected(!lockScreenButton.isSelected());
    }

    /**
     * Turns the input box into a red, disabled notice whose text is chosen by isMuteByIp and
     * formatted with title; screens 560 px wide or narrower get size 9 text, wider ones size 10.
     */
    @Override
    public void setTitle(String title, boolean isMuteByIp) {
        danmuEditText.setEnabled(false);
        sendButton.setEnabled(false);
        danmuEditText.setTextColor(Color.RED);
        String content = DYBaseApplication.getInstance().getString(isMuteByIp ? R.string.lp_cm_speak_mute_ip : R.string.lp_cm_speak_mute_uid, title);
        danmuEditText.setText(content);
        if (ScreenUtils.getRealWidth(danmuEditText.getContext()) <= 560) {
            danmuEditText.setTextSize(9);
        } else {
            danmuEditText.setTextSize(10);
        }
    }

    /**
     * Only when the controller accepts the text is the send reported, the box cleared and the
     * keyboard hidden; a rejected send keeps the text for editing.
     */
    private void doSendMessage(String content) {
        if (controller.sendDanmu(content)) {
            DotManager.getInstance().postReportWithData("click_lmsg_send|page_studio_l", JsonUtils.toJson("s_type", "2"));
            danmuEditText.setText("");
            KeyboardUtils.hideKeyboard(danmuEditText);
        }
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        super.onKeyboardVisibilityChanged(visible);
        // Input mute follows the keyboard, and hiding it drops any pending request to keep the
        // bottom panel.
        controller.setMuted(visible);
        if (!visible) {
            skipNextHide = false;
        }
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight) {
        super.onKeyboardHeightChanged(keyboardHeight);
        // Lifts the bottom panel to sit right above the keyboard; for example view 1080, panel 120
        // and keyboard 400 gives y = 560, and a height of 0 puts it back at the bottom edge.
        bottomLayout.setY(getMeasuredHeight() - bottomLayout.getMeasuredHeight() - keyboardHeight);
    }

    /**
     * Created per slide with the panel it moves and whether the slide opens or closes it.
     */
    public class PanelAnimationListener implements Animation.AnimationListener {
        public View target;
        public boolean show;

        public PanelAnimationListener(View target, boolean show) {
            this.target = target;
            this.show = show;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (show) {
                target.setVisibility(VISIBLE);
            } else {
                target.setVisibility(GONE);
                // Only the left panel's close ends the whole overlay, since setPlaying(true)
                // starts that slide in every case.
                if (target == leftLayout && !keepBottomPanel) {
                    LPLandscapeControlView.this.setVisibility(GONE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
