/*
 * Landscape playback overlay with top, bottom and left bars plus a danmu input. It forwards taps
 * to the presenter given through setPresenter and receives state back through the IControlView
 * methods. initViews, run from onFinishInflate, binds the views and hides the overlay, and
 * setPresenter must be called before any tap. Bars slide in and out with 300 ms
 * TranslateAnimations whose listener applies the final visibility; hiding the left bar also hides
 * the whole overlay. The lock button's selected state is the lock flag, and while locked only the
 * left bar moves.
 */
package com.evmeto.liveplayer.view;

import android.content.Context;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dreamtobe.kpswitch.util.KeyboardUtil;

import com.evmeto.dot.sdk.PointManager;
import com.evmeto.dot.sdk.util.DYDotExtUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.liveplayer.mvp.contract.ILandscapeControlContract;
import com.evmeto.module.base.DYBaseApplication;
import com.evmeto.module.base.util.DYStatusBarUtil;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;
import com.evmeto.module.liveplayer.view.LayoutChangeConstraintLayout;

public class LPLandscapeControlView extends LayoutChangeConstraintLayout implements View.OnClickListener, ILandscapeControlContract.IControlView {

    /**
     * Length in milliseconds of each bar slide animation.
     */
    private static final int animDuration = 300;

    //布局
    private ConstraintLayout topLayout,
            bottomLayout,
            leftLayout;
    //按钮
    private ImageView lockButton, playButton, settingsButton, shareButton, shieldButton;
    //线路选择
    private TextView lineButton;
    //直播标题
    private TextView titleView;
    //输入框
    private EditText inputEdit;

    private TextView sendButton;

    /**
     * Set when the input is tapped open and cleared when the keyboard hides; hideControl uses it
     * to leave the bottom bar in place once.
     */
    private boolean inputOpened;

    private ILandscapeControlContract.ILandscapeControlPresenter presenter;

    public LPLandscapeControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    public void initViews() {
        topLayout = (ConstraintLayout) findViewById(R.id.top_layout);
        bottomLayout = (ConstraintLayout) findViewById(R.id.bottom_layout);
        leftLayout = (ConstraintLayout) findViewById(R.id.left_layout);

        // Top padding grows by the status bar height, so 12 px plus 24 px gives 36 px; left, right
        // and bottom padding are reset to 0.
        int statusBarHeight = DYStatusBarUtil.getStatusBarHeight(getContext());
        int paddingTop = topLayout.getPaddingTop();
        topLayout.setPadding(0, paddingTop + statusBarHeight, 0, 0);

        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.btn_share).setOnClickListener(this);
        findViewById(R.id.btn_refresh).setOnClickListener(this);
        lineButton = (TextView) findViewById(R.id.tv_play_line);
        lineButton.setOnClickListener(this);
        lockButton = (ImageView) findViewById(R.id.btn_lock_screen);
        lockButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_room_title);
        settingsButton = (ImageView) findViewById(R.id.btn_settings);
        shareButton = (ImageView) findViewById(R.id.btn_share);
        settingsButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        playButton = (ImageView) findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        inputEdit = (EditText) findViewById(R.id.et_input);//输入控件
        // Logs the tap, then lets the presenter veto opening the input. Otherwise focus is enabled
        // before requestFocus, which has no effect on a view that cannot take focus, and the
        // presenter is told the keyboard is showing.
        inputEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PointManager.getInstance().dot("click_lmsg_box|page_studio_l", DYDotExtUtils.build("s_type", "2"));
                if (presenter.isInputIntercepted()) {
                    return;
                }
                inputOpened = true;
                inputEdit.setFocusable(true);
                inputEdit.setFocusableInTouchMode(true);
                inputEdit.requestFocus();
                KeyboardUtil.showKeyboard(inputEdit);
                presenter.setKeyboardShowing(true);
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action submits; returning false leaves other actions to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String text = inputEdit.getText().toString();
                    sendMessage(text);
                    return true;
                }
                return false;
            }
        });
        sendButton = (TextView) findViewById(R.id.btn_send);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = inputEdit.getText().toString();
                sendMessage(text);
            }
        });
        shieldButton = (ImageView) findViewById(R.id.shield_danma_iv);
        shieldButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.toggleDanmuShield();
            }
        });
        // Starts hidden; showControl makes it visible.
        this.setVisibility(GONE);
    }

    /**
     * The presenter's return value decides success: only an accepted message is logged, cleared
     * and closes the keyboard, so rejected text stays for editing.
     */
    private void sendMessage(String text) {
        if (presenter.sendDanmu(text)) {
            PointManager.getInstance().dot("click_lmsg_send|page_studio_l", DYDotExtUtils.build("s_type", "2"));
            inputEdit.setText("");
            KeyboardUtil.hideKeyboard(inputEdit);
        }
    }

    @Override
    public void setShieldIcon(@DrawableRes int resId) {
        // Guards against calls made before initViews has bound the button.
        if (shieldButton != null)
            shieldButton.setImageResource(resId);
    }

    @Override
    public void setInputMaxLength(int length) {
        // Replaces any existing input filters with a single length limit.
        inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    @Override
    public void showMuteState(String reason, boolean clearDanmu) {
        inputEdit.setEnabled(false);
        sendButton.setEnabled(false);
        inputEdit.setTextColor(0xFFFF0000);
        String text = DYBaseApplication.getInstance().getString(clearDanmu ? R.string.lp_cm_speak_mute_ip : R.string.lp_cm_speak_mute_uid, reason);
        inputEdit.setText(text);

        // Screens 560 dp wide or less get 9 sp text, so 540 dp gives 9 and 600 dp gives 10.
        if (DYWindowUtils.getScreenWidthDp(inputEdit.getContext()) <= 560)
            inputEdit.setTextSize(9);
        else
            inputEdit.setTextSize(10);
    }

    @Override
    public void restoreInput() {
        inputEdit.setEnabled(true);
        sendButton.setEnabled(true);
        inputEdit.setTextColor(getResources().getColor(R.color.danmu_black));
        inputEdit.setText("");
        inputEdit.setTextSize(14);
    }

    @Override
    public void setPresenter(ILandscapeControlContract.ILandscapeControlPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setRoomInfo(RoomInfoBean infoBean) {
        if (infoBean == null) {
            return;
        }
        titleView.setText(infoBean.roomName);
    }

    @Override
    public void setPlayLine(String text) {
        lineButton.setText(text);
    }

    @Override
    public void setPlayState(boolean isPlaying) {
        if (isPlaying) {
            playButton.setImageResource(R.drawable.lp_landscape_selector_btn_play);
        } else {
            playButton.setImageResource(R.drawable.lp_landscape_selector_btn_pause);
        }
    }

    @Override
    public void showControl(boolean animation) {
        this.setVisibility(VISIBLE);
        if (animation) {
            slideLeftLayout(true);
            if (!isLocked()) {
                slideTopLayout(true);
                slideBottomLayout(true);
            }
        }
    }

    @Override
    public void hideControl(boolean animation) {
        // keyboardShowing comes from the parent layout; the keyboard is closed before the bars
        // start to hide.
        if (keyboardShowing)
            KeyboardUtil.hideKeyboard(inputEdit);
        if (animation) {
            slideLeftLayout(false);
            if (!isLocked()) {
                slideTopLayout(false);
                // Right after the input was opened the bottom bar is left in place once and the
                // flag is consumed. The left bar's end callback then hides the whole overlay.
                if (inputOpened)
                    inputOpened = false;
                else
                    slideBottomLayout(false);
            }
        } else {
            // Hides only the root; the children keep their visibility.
            this.setVisibility(GONE);
        }
    }

    @Override
    public boolean isShowing() {
        return this.getVisibility() == VISIBLE;
    }

    @Override
    public boolean isLocked() {
        // The lock button's selected state is the only record of the lock.
        return this.lockButton.isSelected();
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_back) {
            presenter.back();
        } else if (i == R.id.btn_play) {
            if (presenter.isPlaying()) {
                presenter.pausePlay();
            } else {
                presenter.startPlay();
            }
        } else if (i == R.id.btn_full) {
            presenter.toggleFullScreen();
        } else if (i == R.id.btn_share) {
            presenter.share();
        } else if (i == R.id.tv_play_line) {
            presenter.showPlayLines();
        } else if (i == R.id.btn_settings) {
            presenter.showSettings();
        } else if (i == R.id.btn_lock_screen) {
            // Only requests the change; the button itself flips in onScreenLocked and
            // onScreenUnlocked.
            if (lockButton.isSelected()) {
                presenter.unlockScreen();
            } else {
                presenter.lockScreen();
            }
        } else if (i == R.id.btn_refresh) {
            // Refresh reuses startPlay.
            presenter.startPlay();
        }
    }

    @Override
    public void onScreenLocked() {
        slideTopLayout(false);
        slideBottomLayout(false);
        // Toggles rather than sets the selection, so lock and unlock calls must alternate to keep
        // isLocked correct.
        lockButton.setSelected(!lockButton.isSelected());
    }

    @Override
    public void onScreenUnlocked() {
        slideTopLayout(true);
        slideBottomLayout(true);
        lockButton.setSelected(!lockButton.isSelected());
    }

    /**
     * RELATIVE_TO_SELF values are fractions of the bar's own size, so X from -1 to 0 slides in
     * from one full width to the left and 0 to -1 slides out.
     */
    private void slideLeftLayout(boolean show) {
        TranslateAnimation animation;
        if (show) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    -1f
                    , Animation.RELATIVE_TO_SELF, 0
                    , Animation.RELATIVE_TO_SELF, 0);
        }
        animation.setDuration(animDuration);
        animation.setAnimationListener(new MyAnimationListener(leftLayout, show));
        leftLayout.startAnimation(animation);
    }

    /**
     * Same scheme on Y: -1 is one bar height above its place.
     */
    private void slideTopLayout(boolean show) {
        TranslateAnimation animation;
        if (show) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, -1f
                    , Animation.RELATIVE_TO_SELF, 0);
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0
                    , Animation.RELATIVE_TO_SELF, -1f);
        }
        animation.setDuration(animDuration);
        animation.setAnimationListener(new MyAnimationListener(topLayout, show));
        topLayout.startAnimation(animation);
    }

    /**
     * +1 on Y is one bar height below, so the bottom bar slides down off its place.
     */
    private void slideBottomLayout(boolean show) {
        TranslateAnimation animation;
        if (show) {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 1f
                    , Animation.RELATIVE_TO_SELF, 0);
        } else {
            animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF,
                    0, Animation.RELATIVE_TO_SELF, 0
                    , Animation.RELATIVE_TO_SELF, 1f);
        }
        animation.setDuration(animDuration);
        animation.setAnimationListener(new MyAnimationListener(bottomLayout, show));
        bottomLayout.startAnimation(animation);
    }

    /**
     * A TranslateAnimation only moves drawing, so this listener applies the real visibility when
     * the slide ends. Hiding the left bar, which slides on every animated show or hide, also hides
     * the whole overlay.
     */
    private class MyAnimationListener implements Animation.AnimationListener {

        private View view;
        private boolean show;

        MyAnimationListener(View view, boolean show) {
            this.view = view;
            this.show = show;
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (show) {
                view.setVisibility(VISIBLE);
            } else {
                view.setVisibility(GONE);
                if (view == leftLayout)
                    LPLandscapeControlView.this.setVisibility(GONE);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    @Override
    public void onNavigationBarChanged(int y) {
        super.onNavigationBarChanged(y);
        if (DYWindowUtils.isLandscape())
            LPLandscapeControlView.this.setPadding(0, 0, y, 0);
    }

    @Override
    public void onKeyboardStateChanged(boolean changed) {
        super.onKeyboardStateChanged(changed);
        presenter.setKeyboardShowing(changed);
        if (!changed)
            inputOpened = false;
    }

    @Override
    public void onKeyboardHeightChanged(int softKeyboardBottom) {
        super.onKeyboardHeightChanged(softKeyboardBottom);
        bottomLayout.setY(getMeasuredHeight() - bottomLayout.getMeasuredHeight() - softKeyboardBottom);
    }
}
