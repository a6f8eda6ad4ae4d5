/*
 * A right-side settings panel that starts hidden and is opened and closed through the
 * ratio-contract methods: resetRatioView slides it in, applyRatio slides it out, and
 * isRatioApplied reports whether it is visible. onFinishInflate binds the decode buttons.
 * attachView stores the presenter and then binds and seeds the sliders, radio groups and timer
 * switch, so it must run after inflation. Each control writes its value into the view's own
 * PlayerConfig and then forwards it to the presenter. While the panel is open it listens to the
 * shared CountdownController, showing the remaining time on each tick and resetting the timer
 * controls when the countdown finishes.
 */
package com.evmeto.liveplayer.mvp.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.liveplayer.R;

import app.live.CountdownController;

import app.player.util.ModuleNavigator;

import liveplayer.contract.AspectRatioContract;

import room.config.PlayerConfig;

/**
 * 右侧设置页
 */
public class LPPlayerSettingsView extends RelativeLayout implements AspectRatioContract.AspectRatioPresenter, CountdownController.CountdownListener
{
    //region Fields
    public TextView hardDecodeText;    //硬解文本
    public TextView softDecodeText;    //软解文本
    /**
     * Only read in toggleRatio, where true makes the decode buttons refresh before the panel
     * closes.
     */
    public boolean decodeMenuOpen = false; //解码选项是否打开
    public boolean controlsEnabled = true; //控件是否可用
    /**
     * Created in the constructor. The init methods read starting values from it, and the listeners
     * write changes back to it before notifying the presenter.
     */
    public PlayerConfig settings;
    /**
     * Set by attachView. Every control listener calls it, so it must be set before any user
     * interaction.
     */
    public AspectRatioContract.AspectRatioView presenter;

    //画面比例
    public RadioGroup aspectRatioGroup;
    /**
     * Holds the mode the user last picked; -1 until the first pick.
     */
    public int lastAspectRatio = -1;
    /**
     * Mode code: 0 auto, 3 full, 4 to scale. These match the radio buttons mapped in
     * initAspectRatio and checkAspectRatio.
     */
    public int aspectRatio = 0;

    //亮度、弹幕透明度、弹幕大小
    public SeekBar brightnessSeek, danmuOpacitySeek, sizeSeek;

    //显示区域
    public RadioGroup danmuPositionGroup;

    //定时关闭
    public SwitchCompat timeCloseSwitch;
    public TextView countdownText;
    public RadioGroup timeGroup;

    //动画
    public Animation showAnimation, hideAnimation;
    //endregion

    public LPPlayerSettingsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        settings = new PlayerConfig();
    }

    //region Control
    @Override
    public void resetRatioView() {
        // Opening goes through show(), which also refreshes brightness and registers for countdown
        // events.
        show();
    }

    @Override
    public void applyRatio() {
        hide();
    }

    @Override
    public boolean isRatioApplied() {
        // Visibility doubles as the open state. hide() sets GONE at once, so this is false even
        // while the slide-out animation is still playing.
        return getVisibility() == VISIBLE;
    }
    //endregion

    //region Settings
    @Override
    public void attachView(AspectRatioContract.AspectRatioView presenter) {
        this.presenter = presenter;
        // The presenter must be stored first because initDecoder calls presenter.isRatioLocked().
        // The decode buttons must already be bound by onFinishInflate.
        initDecoder();
        initBrightness();
        initDanmuTransparency();
        initDanmuSize();
        initAspectRatio();
        initDanmuPosition();
        initTimeClose();
    }

    @Override
    public void onTick(long millisecond) {
        // Countdown ticks are ignored while the panel is closed.
        if (!isRatioApplied()) {
            return;
        }
        showCountdown(millisecond);
    }

    //点击事件监听
    public OnClickListener decodeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hard decode sends mode 2 and soft decode sends mode 1.
            int id = v.getId();
            if (id == R.id.lp_tv_decode_hard) {
                presenter.setRatioMode(2);
            } else if (id == R.id.lp_tv_decode_soft) {
                presenter.setRatioMode(1);
            }
            // Re-enables both buttons. The selected button then follows
            // ModuleNavigator.isSettingEnabled(), not the button that was clicked.
            updateDecodeButtons(false);
            presenter.resetRatio();
        }
    };

    public RadioGroup.OnCheckedChangeListener getCheckedChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (group.getId() == R.id.lp_danmu_position_rg) {
                    // Codes are 8 top, 9 bottom and 10 whole; any other id keeps 10.
                    // initDanmuPosition subtracts 8 to get a child index, so the children must be
                    // ordered top, bottom, whole. For example, bottom gives 9, which is child 1.
                    int position = 10;
                    if (checkedId == R.id.lp_top_rb) {
                        //弹幕顶部
                        position = 8;
                    } else if (checkedId == R.id.lp_bottom_rb) {
                        //弹幕底部
                        position = 9;
                    } else if (checkedId == R.id.lp_whole_rb) {
                        //弹幕全屏
                        position = 10;
                    }

                    settings.setDanmuPosition(position);
                    presenter.setRatioIndex(position);
                }
            }
        };
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Called after super so the inflated children exist to be found.
        initViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters so countdown events stop reaching a view that has left the window.
        CountdownController.getInstance().removeListener(LPPlayerSettingsView.this);
    }

    //解码
    private void initDecoder() {
        // When locked, both buttons are disabled and their selection is left as it was.
        updateDecodeButtons(presenter.isRatioLocked());
    }

    private void updateDecodeButtons(boolean isSelected) {
        // true disables both buttons and keeps their selection. false enables both and marks
        // exactly one as selected, depending on the ModuleNavigator flag.
        hardDecodeText.setEnabled(!isSelected);
        softDecodeText.setEnabled(!isSelected);

        if (!isSelected) {
            if (ModuleNavigator.isSettingEnabled()) {
                hardDecodeText.setSelected(true);
                softDecodeText.setSelected(false);
            } else {
                hardDecodeText.setSelected(false);
                softDecodeText.setSelected(true);
            }
        }
    }

    private void setTextHighlight(TextView textView, boolean enabled) {
        // Uses color fc_09 when enabled and fc_08 otherwise.
        textView.setTextColor(getResources().getColor(enabled ? R.color.fc_09 : R.color.fc_08));
    }

    //region Screen brightness
    private void initBrightness() {
        float brightness = DYDeviceUtils.getBrightnessRatio(getContext());
        brightnessSeek = (SeekBar) findViewById(R.id.lp_screen_bright_seek);
        // The brightness ratio 0..1 becomes progress 0..100; for example, 0.4 gives 40. The
        // listener is attached afterwards, so this first setProgress applies nothing.
        brightnessSeek.setProgress((int) (brightness * 100F));
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is ignored, so programmatic changes (show() resets progress) also apply
                // brightness. Progress 0 is skipped. For example, 55 sets 0.55. The context must
                // be an Activity for the cast.
                if (progress > 0) {
                    DYDeviceUtils.setScreenBrightness((Activity) getContext(), progress / 100.0F);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    //endregion

    //调节弹幕区域
    private void initDanmuPosition() {
        danmuPositionGroup = (RadioGroup) findViewById(R.id.lp_danmu_position_rg);
        // The stored position 8..10 becomes child index 0..2. A value outside that range finds no
        // child.
        int position = settings.getDanmuPosition() - 8;
        danmuPositionGroup.check(danmuPositionGroup.getChildAt(position).getId());
        // The listener is attached after the initial check, so seeding the group does not reach
        // the presenter.
        danmuPositionGroup.setOnCheckedChangeListener(getCheckedChangeListener());
    }
    //endregion

    //region 弹幕透明度
    private void initDanmuTransparency() {
        danmuOpacitySeek = (SeekBar) findViewById(R.id.lp_danmu_trans_seek);
        // Transparency is stored as a percentage from 15 to 100.
        float opacity = settings.getDanmuTransparency() / 100F;

        // 透明度范围 15~100，映射到进度 0~100
        danmuOpacitySeek.setProgress((int) ((opacity - 0.15F) * 100F / 0.85F));
        danmuOpacitySeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar sb) {
                // Only the value at finger-up is saved and sent, so a drag produces one update.
                if (sb == null) {
                    return;
                }
                int progress = sb.getProgress();
                // Progress 41 gives 34.85 + 15 = 49.85, which truncates to 49, so a round trip can
                // drift by one. The extra 0.000001 nudges values upward before truncation so a
                // float result a hair under a whole number does not lose one.
                int transparency = (int) (progress * 0.85F + 15.000001F);
                settings.setDanmuTransparency(transparency);
                presenter.setRatio(transparency);
            }
        });
    }
    //endregion

    //region 弹幕大小
    private void initDanmuSize() {
        sizeSeek = (SeekBar) findViewById(R.id.lp_sizeSeekbar);
        // The listener is attached afterwards, so restoring the progress does not resend the size.
        sizeSeek.setProgress(settings.getDanmuSizeProgress());
        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // 进度 0~100 映射到字号 12~48
                int danmuSize = progress * 36 / 100 + 12;
                settings.setDanmuSize(danmuSize);
                // The progress is saved alongside the size so the slider position can be restored
                // exactly.
                settings.setDanmuSizeProgress(progress);
                presenter.setRatioWidth(danmuSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }
    //endregion

    //region 画面比例
    private void initAspectRatio() {
        aspectRatioGroup = (RadioGroup) findViewById(R.id.rg_aspect_ratio);
        // The listener is attached after this, so the initial check is not sent or saved.
        checkAspectRatio(settings.getVideoAspectRatio());
        aspectRatioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // An unknown id, such as the -1 sent on clearCheck, leaves aspectRatio at its
                // previous value, which is still saved and sent.
                if (checkedId == R.id.rb_auto) {
                    aspectRatio = 0;
                } else if (checkedId == R.id.rb_full) {
                    aspectRatio = 3;
                } else if (checkedId == R.id.rb_to_scale) {
                    aspectRatio = 4;
                }
                // The id is already checked, and RadioGroup.check returns early for the current
                // id, so this does not fire the listener again.
                checkAspectRatio(aspectRatio);
                //设置比例值，并保存
                settings.setVideoAspectRatio(aspectRatio);
                presenter.setAspectRatio(aspectRatio);
                lastAspectRatio = aspectRatio;
            }
        });

    }

    private void checkAspectRatio(int ratio) {

        // Any code other than 0, 3 or 4 leaves the group's check unchanged.
        switch (ratio) {
            case 0:
                aspectRatioGroup.check(R.id.rb_auto);
                break;
            case 3:
                aspectRatioGroup.check(R.id.rb_full);
                break;
            case 4:
                aspectRatioGroup.check(R.id.rb_to_scale);
                break;
            default:
                break;
        }
    }

    //endregion

    //region TimeClose
    private void initTimeClose() {
        countdownText = (TextView) findViewById(R.id.tv_countdown);
        timeCloseSwitch = (SwitchCompat) findViewById(R.id.switch_time_close);
        timeCloseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isOpen) {
                // Only touches count. Programmatic setChecked calls from updateTimeCloseViews are
                // not pressed, so they never start or stop the timer.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isOpen) {
                    // Option 1, shown as the 15 button, is the default. Its check below is not
                    // pressed, so the group listener ignores it.
                    CountdownController.getInstance().startCountdown(1);
                    timeGroup.check(R.id.rb_time_15);
                    timeGroup.setVisibility(VISIBLE);
                } else {
                    //stop timer
                    CountdownController.getInstance().stop();
                    timeGroup.clearCheck();
                    timeGroup.setVisibility(INVISIBLE);
                }
            }
        });

        // Bound after the switch listener is registered, which is fine because that listener only
        // runs on later touches.
        timeGroup = (RadioGroup) findViewById(R.id.rg_time);
        timeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                View view = group.findViewById(checkedId);
                // This filters out programmatic checks and clearCheck; clearCheck passes -1, which
                // findViewById resolves to null.
                if (view == null || !view.isPressed()) {
                    return;
                }

                // Buttons 15/30/45/60 map to options 1..4, the same indices getSelectedIndex
                // returns and updateTimeCloseViews expects.
                if (checkedId == R.id.rb_time_15) {
                    CountdownController.getInstance().startCountdown(1);
                } else if (checkedId == R.id.rb_time_30) {
                    CountdownController.getInstance().startCountdown(2);
                } else if (checkedId == R.id.rb_time_45) {
                    CountdownController.getInstance().startCountdown(3);
                } else if (checkedId == R.id.rb_time_60) {
                    CountdownController.getInstance().startCountdown(4);
                }
            }
        });
    }

    private void updateTimeCloseViews(int option) {
        // Option 0 means off and hides the choices. Options 1..4 check the matching button. Any
        // other value shows the group with its current check. These calls never reach the
        // controller, because both listeners require a press.
        if (option == 0) {
            timeCloseSwitch.setChecked(false);
            timeGroup.clearCheck();
            timeGroup.setVisibility(INVISIBLE);
        } else {
            timeCloseSwitch.setChecked(true);
            timeGroup.setVisibility(VISIBLE);
            if (option == 1) {
                timeGroup.check(R.id.rb_time_15);
            } else if (option == 2) {
                timeGroup.check(R.id.rb_time_30);
            } else if (option == 3) {
                timeGroup.check(R.id.rb_time_45);
            } else if (option == 4) {
                timeGroup.check(R.id.rb_time_60);
            }
        }
    }

    @Override
    public void onFinish() {
        // When the countdown ends with the panel open, the time text is hidden and the controls
        // reset to off. When it is closed, show() later syncs them from the controller.
        if (!isRatioApplied()) {
            return;
        }
        resetCountdown();
    }

    private void showCountdown(long millisecond) {
        // Milliseconds become whole seconds before formatting; for example, 905000 becomes 905.
        String timeText = DYDateUtils.formatDuration(millisecond / 1000L);
        countdownText.setText(timeText);
        countdownText.setVisibility(VISIBLE);
    }

    private void resetCountdown() {
        countdownText.setVisibility(GONE);
        updateTimeCloseViews(0);
    }
    //endregion


    //region 视图
    private void initViews() {
        // The panel starts hidden. A tap on the background hides it at once, without hide()'s
        // animation or listener removal.
        setVisibility(GONE);
        findViewById(R.id.lp_lands_setting_bg)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setVisibility(GONE);
                    }
                });

        hardDecodeText = (TextView) findViewById(R.id.lp_tv_decode_hard);
        hardDecodeText.setOnClickListener(decodeClickListener);

        softDecodeText = (TextView) findViewById(R.id.lp_tv_decode_soft);
        softDecodeText.setOnClickListener(decodeClickListener);

        // On products matched by isBlockedProduct, the whole decoder row is hidden.
        if (DYDeviceUtils.isBlockedProduct()) {
            // 去掉解码设置选项
            findViewById(R.id.lp_decoder_layout).setVisibility(GONE);
        }
    }

    private void show() {
        // Re-reads the window brightness, because it may have changed while the panel was closed.
        // The slider listener then re-applies it.
        float brightness = DYDeviceUtils.getScreenBrightness((Activity) getContext());
        brightnessSeek.setProgress((int) (brightness * 100F));
        CountdownController.getInstance().addListener(LPPlayerSettingsView.this);
        // Syncs the switch and time buttons with the countdown option currently running, where 0
        // means none.
        updateTimeCloseViews(CountdownController.getInstance().getSelectedIndex());
        setVisibility(VISIBLE);
        // The animation is loaded once and reused on every later show.
        if (showAnimation == null) {
            showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lp_right_show);
            showAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LPPlayerSettingsView.this.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        startAnimation(showAnimation);
    }

    private void hide() {
        // Unregisters before the animation starts, so ticks stop as soon as closing begins.
        CountdownController.getInstance().removeListener(LPPlayerSettingsView.this);
        if (hideAnimation == null) {
            hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lp_right_dismiss);
            hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    LPPlayerSettingsView.this.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

        startAnimation(hideAnimation);
        // Gone at once (the slide-out still plays), so a Back pressed during it is not taken by the panel again.
        setVisibility(GONE);
    }
    //endregion

    @Override
    public void toggleRatio() {
        // Closes instantly with no animation and leaves the countdown listener registered.
        if (decodeMenuOpen) {
            updateDecodeButtons(false);
        }
        setVisibility(GONE);
    }
}
