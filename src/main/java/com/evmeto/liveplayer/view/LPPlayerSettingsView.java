/*
 * A settings panel layout that starts hidden and slides in from the side. Inflation wires the
 * background tap and the two decoder buttons; attaching a presenter through a(presenter) then
 * fills each seek bar and radio group from a PlayerConfig instance. Each user change is written to
 * that config and passed to the presenter. a() and b() run the show and hide animations, d() hides
 * at once without animation, and c() reports whether the panel is visible. The decoder listeners
 * call the presenter, so a(presenter) must run before the user can click.
 */
package com.evmeto.liveplayer.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.liveplayer.mvp.contract.IPlayerSettingsContract;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.common.config.PlayerConfig;
import com.evmeto.module.liveplayer.util.ProviderUtil;

public class LPPlayerSettingsView extends RelativeLayout implements IPlayerSettingsContract.IPlayerSettingsView {

    private static final String SLEEP_TIME_TIP_KEY = "Sleep_Time_Tip";

    private static final String SHOW_CODE_P_KEY = "showCodeP";

    private static final String DECODE_HARD_TYPE = "2";

    private static final int DECODE_SOFT = 1;

    public RadioGroup radioGroup;

    private boolean needsRefresh = false;

    private boolean firstShow = true;

    private static final long AUTO_HIDE_DELAY_MS = 3 * 1000;

    /**
     * Set to the aspect mode after each user choice; stays -1 until the first choice.
     */
    private int lastAspectMode = -1;

    private SeekBar danmuTransSeek;

    private SeekBar brightnessSeek;

    private SeekBar sizeSeek;

    private RelativeLayout contentLayout;

    private Animation showAnimation;

    private Animation dismissAnimation;

    private IPlayerSettingsContract.IPlayerSettingsPresenter presenter;

    /**
     * Working value of the aspect listener: 0 for auto, 3 for full, 4 for to-scale, the same codes
     * checkAspectRatio maps back to buttons.
     */
    private int aspectMode = 0;

    public LPPlayerSettingsView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after super so the child views exist for findViewById.
        initViews();
    }

    private RadioGroup aspectRatioGroup;

    private RadioGroup danmuPositionGroup;

    private TextView tvDecodeSoft;

    private TextView tvDecodeHard;

    /**
     * Each panel makes its own PlayerConfig; it is read when the controls are set up and written
     * on every user change.
     */
    private PlayerConfig playerConfig = new PlayerConfig();

    private int[] timeRadioIds =
            {R.id.rb_time_close, R.id.rb_time_15, R.id.rb_time_30, R.id.rb_time_45, R.id
                    .rb_time_60};

    @Override
    public void a(IPlayerSettingsContract.IPlayerSettingsPresenter presenter) {
        this.presenter = presenter;
        // The presenter must be stored first, because refreshDecodeMode reads presenter.b() and
        // the listeners registered below call it.
        refreshDecodeMode();
        initBrightnessSeek();
        initDanmuTransSeek();
        initSizeSeek();
        initAspectRatio();
        initDanmuPosition();
    }

    private TextView sleepTipView;

    private void initViews() {
        // The panel stays hidden until a() or a tap sequence shows it.
        setVisibility(GONE);

        // A tap on the background hides the panel at once, without the dismiss animation.
        findViewById(R.id.lp_lands_setting_bg).setOnClickListener(new OnClickListener() {//点击弹层空白区域
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });

        tvDecodeHard = (TextView) findViewById(R.id.lp_tv_decode_hard);
        tvDecodeHard.setOnClickListener(decodeClickListener);

        tvDecodeSoft = (TextView) findViewById(R.id.lp_tv_decode_soft);
        tvDecodeSoft.setOnClickListener(decodeClickListener);

        // When DYDeviceUtils.y() is true, the whole decoder row is removed from the layout.
        if (DYDeviceUtils.y()) {
            findViewById(R.id.lp_decoder_layout).setVisibility(GONE);
        }
    }


    private OnClickListener decodeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.lp_tv_decode_hard) {
                // The hard button passes 2 and the soft button passes 1 to presenter.a.
                presenter.a(2);
            } else if (i == R.id.lp_tv_decode_soft) {
                presenter.a(1);
            }
            // Re-enables both buttons and chooses the highlight from ProviderUtil.b() rather than
            // from the clicked id, so the highlight shows whatever that reports after presenter.a.
            updateDecodeSelection(false);

            presenter.c();
        }
    };

    /**
     * 刷新解码模式
     */
    private void refreshDecodeMode() {
        updateDecodeSelection(presenter.b());
    }

    /**
     * When disabled, both buttons are disabled and their selected states are left as they were.
     * Otherwise exactly one is selected: hard if ProviderUtil.b() is true, soft if not.
     */
    private void updateDecodeSelection(boolean disabledDecode) {
        tvDecodeHard.setEnabled(!disabledDecode);
        tvDecodeSoft.setEnabled(!disabledDecode);

        if (!disabledDecode) {
            if (ProviderUtil.b()) {
                tvDecodeHard.setSelected(true);
                tvDecodeSoft.setSelected(false);
            } else {
                tvDecodeHard.setSelected(false);
                tvDecodeSoft.setSelected(true);
            }
        }

    }

    private void applyTextColor(TextView view, boolean selected) {
        view.setTextColor(getResources().getColor(selected ? R.color.fc_09 : R.color.fc_08));
    }

    private void initBrightnessSeek() {
        float brightness = DYDeviceUtils.b(getContext());
        brightnessSeek = (SeekBar) findViewById(R.id.lp_screen_bright_seek);
        // Scales the float from DYDeviceUtils.b by 100 and truncates it, so 0.5 becomes progress
        // 50.
        brightnessSeek.setProgress((int) (brightness * 100));
        brightnessSeek.setOnSeekBarChangeListener(new SeekBar
                .OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int
                    progress, boolean fromUser) {
                // Progress 0 is ignored, so dragging to zero leaves the last nonzero value
                // applied. Progress 37 passes 0.37. The context must be an Activity for the cast
                // to succeed.
                if (progress > 0) {
                    DYDeviceUtils.a((Activity) getContext(), progress / (float) 100);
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

    private void initDanmuTransSeek() {
        final float maxTrans = 0.85f;
        final float minTrans = 0.15f;
        danmuTransSeek = (SeekBar) findViewById(R.id.lp_danmu_trans_seek);
        // Inverts the formula used on release. A stored value of 58 gives (0.58 - 0.15) * 100 /
        // 0.85 = 50.6, which truncates to progress 50.
        danmuTransSeek.setProgress((int) ((playerConfig.f() /
                100F - minTrans) * 100F / maxTrans));
        danmuTransSeek.setOnSeekBarChangeListener(new SeekBar
                .OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int
                    progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The value is committed only when the drag ends, because onProgressChanged does
                // nothing.
                if (seekBar == null) {
                    return;
                }
                // Maps progress 0 to 15 and progress 100 to 100. Progress 50 gives 42.5 + 15 =
                // 57.5, which truncates to 57, so a round trip can drift down by one.
                int danmuTrans = (int) (seekBar.getProgress() * maxTrans + minTrans * 100.0f);
                playerConfig.c(danmuTrans);
                presenter.d(danmuTrans);
            }
        });
    }

    private void initSizeSeek() {
        sizeSeek = (SeekBar) findViewById(R.id.lp_sizeSeekbar);
        // Set before the listener is registered, so restoring the position does not call the
        // presenter.
        sizeSeek.setProgress(playerConfig.i());
        sizeSeek.setOnSeekBarChangeListener(new SeekBar
                .OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int
                    progress, boolean fromUser) {
                // Integer arithmetic maps progress 0 to 12, progress 50 to 12 + 1800 / 100 = 30,
                // and progress 100 to 48. Unlike the transparency bar, this applies on every
                // change during a drag.
                int size = 12 + 36 * progress / 100;
                playerConfig.e(size);
                playerConfig.f(progress);
                presenter.e(size);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void initAspectRatio() {
        aspectRatioGroup = (RadioGroup) findViewById(R.id.rg_aspect_ratio);
        // Checked before the listener is attached, so the initial selection is not sent back to
        // the config or the presenter.
        checkAspectRatio(playerConfig.b());
        aspectRatioGroup.setOnCheckedChangeListener(new RadioGroup
                .OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int
                    checkedId) {
                // An unrecognised id leaves aspectMode at its previous value, and that value is
                // applied again.
                if (checkedId == R.id.rb_auto) {
                    aspectMode = 0;
                } else if (checkedId == R.id.rb_full) {
                    aspectMode = 3;
                } else if (checkedId == R.id.rb_to_scale) {
                    aspectMode = 4;
                }
                // RadioGroup.check returns without notifying when the id is already checked, so
                // this does not re-enter the listener.
                checkAspectRatio(aspectMode);
                playerConfig.a(aspectMode);
                presenter.b(aspectMode);
                lastAspectMode = aspectMode;
            }
        });
    }

    /**
     * Modes other than 0, 3 and 4 leave the group unchanged.
     */
    private void checkAspectRatio(int aspectMode) {
        switch (aspectMode) {
            case 0:
                aspectRatioGroup.check(R.id.rb_auto);
                break;
            case 3:
                aspectRatioGroup.check(R.id.rb_full);
                break;
            case 4:
                aspectRatioGroup.check(R.id.rb_to_scale);
                break;
        }
    }

    private void initDanmuPosition() {
        danmuPositionGroup = (RadioGroup) findViewById(R.id.lp_danmu_position_rg);
        // Types 8, 9 and 10 map to children 0, 1 and 2, so the child order must be top, bottom,
        // whole. A stored type outside 8 to 10 makes getChildAt return null.
        int index = playerConfig.j() - 8;
        danmuPositionGroup.check(danmuPositionGroup.getChildAt(index).getId());
        danmuPositionGroup.setOnCheckedChangeListener(getCheckedChangeListener());
    }

    protected RadioGroup.OnCheckedChangeListener getCheckedChangeListener() {
        return new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkId) {
                // The check on the group id keeps this listener inert if it is attached to any
                // other group.
                if (group.getId() == R.id.lp_danmu_position_rg) {
                    // An unrecognised button falls back to type 10, the same as the whole button.
                    int type = 10;
                    if (checkId == R.id.lp_top_rb) {
                        type = 8;
                    } else if (checkId == R.id.lp_bottom_rb) {
                        type = 9;
                    } else if (checkId == R.id.lp_whole_rb) {
                        type = 10;
                    }
                    playerConfig.g(type);
                    presenter.c(type);
                }
            }
        };
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    private void showPanel() {
        // The panel is made visible before the animation starts so that the slide-in can be seen.
        // The animation is loaded once and reused on later shows.
        setVisibility(VISIBLE);
        if (showAnimation == null) {
            this.showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lp_right_show);
            this.showAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    setVisibility(VISIBLE);
                }
            });
        }
        startAnimation(showAnimation);
    }

    private void hidePanel() {
        if (dismissAnimation == null) {
            dismissAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.lp_right_dismiss);
            dismissAnimation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    // Visibility changes only when the slide-out ends, so the panel stays on
                    // screen while it animates away.
                    setVisibility(GONE);
                }
            });
        }
        startAnimation(dismissAnimation);
    }

    @Override
    public void d() {
        // Hides immediately, with no animation.
        if (needsRefresh)
            updateDecodeSelection(false);
        setVisibility(GONE);
    }

    @Override
    public void a() {
        showPanel();
    }

    @Override
    public void b() {
        hidePanel();
    }

    @Override
    public boolean c() {
        return getVisibility() == VISIBLE;
    }
}
