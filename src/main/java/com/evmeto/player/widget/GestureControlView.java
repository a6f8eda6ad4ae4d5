/*
 * Displays the transient overlays for gesture-driven brightness, volume and seek adjustments.
 * adjustBrightness and adjustVolume accumulate small drag deltas, apply the change to the window
 * brightness or the music stream once a threshold is crossed, and post a message to the handler;
 * postProgressDelta posts a seek offset the same way. The handler shows the matching overlay and
 * schedules MSG_HIDE 1.5 seconds later, rescheduling it on each new message so the overlay
 * disappears only after input stops. setProgress supplies the duration and position that seek
 * previews are computed from, and the child views are bound only once inflation finishes.
 */
package com.evmeto.player.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.DYWindowUtils;
import com.evmeto.sdk.player.R;

/**
 * 播放器手势区域
 *
 */

public class GestureControlView extends LinearLayout {
    /**
     * 调节亮度、声音视图
     */
    protected LinearLayout brightnessVolumeLayout;

    /**
     * 视频快进，退手势指示视图
     */
    private RelativeLayout progressLayout;

    /**
     * 声音，亮度指示视图
     */
    private ImageView operationIcon;

    /**
     * 快进，退指示图标
     */
    private ImageView progressIcon;

    /**
     * 视频当前时间
     */
    private TextView currentTimeText;

    /**
     * 视频总时间
     */
    private TextView totalTimeText;

    /**
     * 手势UI声音，亮度，快进，退出显示处理
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each display message removes the pending MSG_HIDE and re-arms it 1500 ms out, so
            // rapid gestures keep the overlay visible; arg1 and arg2 carry current and max for
            // volume and brightness, while arg1 carries the seek offset in seconds for progress.
            switch (msg.what) {
                case MSG_VOLUME:
                   /*****声音*************/
                    handler.removeMessages(MSG_HIDE);
                    handler.sendEmptyMessageDelayed(MSG_HIDE, 1500);
                    //声音
                    showVolume(msg.arg1, msg.arg2);
                    break;
                case MSG_BRIGHTNESS:
                    handler.removeMessages(MSG_HIDE);
                    handler.sendEmptyMessageDelayed(MSG_HIDE, 1500);
                    //showBrightness
                    showBrightness(msg.arg1, msg.arg2);
                    break;
                case MSG_PROGRESS:
                    //快进，退显示  显示
                    handler.removeMessages(MSG_HIDE);
                    handler.sendEmptyMessageDelayed(MSG_HIDE, 1500);
                    showProgress(msg.arg1);
                    break;
                case MSG_HIDE:
                    //手势控制界面隐藏
                    hideOverlay();
                    break;
            }
        }
    };

    /**
     * Duration and position in whole seconds, set by setProgress and used to bound seek previews.
     */
    private int totalDuration = 0;
    private int currentPosition = 0;
    /**
     * Brightness change accumulated but not yet applied; reset after each applied step.
     */
    private float brightnessDelta;
    /**
     * Accumulated raw volume drag, applied once it exceeds 100 in magnitude and then reset.
     */
    float volumeDelta = 0.0f;

    private AudioManager audioManager;

    /**
     * 声音
     *
     */
    public static final int MSG_VOLUME = 4;
    /**
     * 亮度
     */
    public static final int MSG_BRIGHTNESS = 3;

    /**
     * 显示时间
     */
    private static final int MSG_PROGRESS = 5;

    /**
     * 隐藏布局
     */
    public static final int MSG_HIDE = 6;

    /**
     * 手势开启
     */
    private boolean brightnessEnabled = true;
    /**
     * Both enable flags are always switched together by setGestureEnabled.
     */
    private boolean volumeEnabled = true;

    /**
     * 当前亮度
     */
    private float brightness = -1;

    public GestureControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Views are looked up only after inflation completes, so the inflated layout must contain
        // every id bindViews reads.
        bindViews();
    }

    private void bindViews() {
        brightnessVolumeLayout = (LinearLayout) findViewById(R.id.dy_brightness_volume_layout);
        progressLayout = (RelativeLayout) findViewById(R.id.dy_video_progress_layout);
        operationIcon = (ImageView) findViewById(R.id.videoview_operation_bg);
        progressIcon = (ImageView) findViewById(R.id.iv_progress_type);
        currentTimeText = (TextView) findViewById(R.id.tv_current_progress);
        totalTimeText = (TextView) findViewById(R.id.tv_total_progress);

        // Both overlays start hidden until a gesture message arrives.
        brightnessVolumeLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    public void setGestureEnabled(boolean enabled) {
        volumeEnabled = enabled;
        brightnessEnabled = enabled;
    }

    public void hideOverlay() {
        brightnessVolumeLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * 显示亮度
     */
    public void showBrightness(int current, int max) {
        progressLayout.setVisibility(View.GONE);
        brightnessVolumeLayout.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) brightnessVolumeLayout.findViewById(R.id.videoview_operation_bg);
        // The drawable id is kept as a view tag so the icon is set only when it changes, not on
        // every drag step; the percentage uses integer division, e.g. 37 of 100 shows 37%.
        Integer tag = (Integer) imageView.getTag(R.id.videoview_operation_bg);
        if (tag == null || tag != R.drawable.brightness) {
            imageView.setImageResource(R.drawable.brightness);
            imageView.setTag(R.id.videoview_operation_bg, R.drawable.brightness);
        }
        ((TextView) findViewById(R.id.videoview_info)).setText(current * 100 / max + "%");
    }

    private void showVolume(int current, int max) {
        progressLayout.setVisibility(View.GONE);
        brightnessVolumeLayout.setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) brightnessVolumeLayout.findViewById(R.id.videoview_operation_bg);
        Integer tag = (Integer) imageView.getTag(R.id.videoview_operation_bg);
        // A current value of 0 selects the mute icon, any other value the volume icon. Example: 7
        // of max 15 shows 7*100/15 = 46%.
        if (current == 0) {
            if (tag == null || tag.intValue() != R.drawable.mute) {
                imageView.setImageResource(R.drawable.mute);
                imageView.setTag(R.id.videoview_operation_bg, R.drawable.mute);
            }
        } else {
            if (tag == null || tag.intValue() != R.drawable.vol) {
                imageView.setImageResource(R.drawable.vol);
                imageView.setTag(R.id.videoview_operation_bg, R.drawable.vol);
            }
        }
        ((TextView) findViewById(R.id.videoview_info)).setText(current * 100 / max + "%");
    }


    /**
     * 设置快进，快退过程
     */
    private void showProgress(int position) {
        brightnessVolumeLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        operationIcon.setImageResource(R.drawable.brightness);

        // Non-negative offsets show the forward icon, negative ones the rewind icon.
        if (position >= 0) {
            progressIcon.setImageResource(R.drawable.icon_progress_advance);
        } else {
            progressIcon.setImageResource(R.drawable.icon_progress_back);
        }

        // Preview time is the stored position plus the offset, clamped to 0..totalDuration; e.g.
        // position 50 s, duration 60 s and offset 15 show 60 s.
        int offset = currentPosition + position;
        if (offset > totalDuration) {
            offset = totalDuration;
        }
        if (offset < 0) {
            offset = 0;
        }
        currentTimeText.setText(DYDateUtils.formatSeconds(String.valueOf(offset)));
    }

    public void setProgress(long duration, long position) {
        // Converts milliseconds to whole seconds; e.g. 125400 becomes 125.
        totalDuration = (int) duration / 1000;
        currentPosition = (int) position / 1000;
        totalTimeText.setText(DYDateUtils.formatSeconds(String.valueOf(totalDuration)));
    }

    /**
     * 滑动播放进度
     */
    public void postProgressDelta(int dxProgress) {
        // Sends immediately after dropping any pending hide; the handler re-arms the hide once the
        // preview is shown.
        handler.removeMessages(MSG_HIDE);
        handler.sendMessage(handler.obtainMessage(MSG_PROGRESS, dxProgress, 0));
    }

    /**
     * 调节屏幕亮度
     *
     * @param dxBrightness 亮度差值
     */
    public void adjustBrightness(float dxBrightness) {
        Activity activity = (Activity) getContext();
        // Skips when the host activity is finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (!brightnessEnabled) {
            return;
        }
        float deltaY = dxBrightness;
        // Scales the drag by screen width: 108 px on a 1080 px-wide screen adds 0.1. Changes below
        // 0.01 keep accumulating without effect until they pass that threshold.
        float delta = deltaY / DYWindowUtils.getScreenWidth();
        brightnessDelta += delta;
        if (Math.abs(brightnessDelta) < 0.01) {
            return;
        }
        // The current brightness is read fresh on each applied step before the accumulated delta
        // is added and the result clamped to 0..1.
        brightness = DYDeviceUtils.getBrightness(activity);
        brightness = clamp(brightness + brightnessDelta, 0, 1);
        int i = (int) (brightness * 100);
        // A result of 0 percent is not written to the window, though the overlay still shows it.
        if (i > 0) {
            DYDeviceUtils.setBrightness(activity, (float) i / 100);
        }
        handler.sendMessage(handler.obtainMessage(MSG_BRIGHTNESS, i, 100));
        brightnessDelta = 0;
    }

    /**
     * 调节声音
     *
     */
    public void adjustVolume(float dxVolume) {
        // volumeDelta counts hundredths of a volume step: a change is applied once its magnitude
        // exceeds 100, e.g. current 5 with 230 accumulated gives (int)(5 + 2.3) = 7, bounded by 0
        // and the stream maximum.
        if (!volumeEnabled) {
            return;
        }
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeDelta += dxVolume;
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (Math.abs(volumeDelta / 100) > 1) {
            int volume = (int) clamp(current + volumeDelta / 100, 0, maxVolume);
            float maxNum = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (volume > maxNum) {
                volume = (int) maxNum;
            } else if (volume < 0) {
                volume = 0;
            }
            // Flag 0 changes the volume without the system volume panel, leaving this view's
            // overlay as the only indicator.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
            volumeDelta = 0;
            handler.sendMessage(handler.obtainMessage(MSG_VOLUME, volume, maxVolume));
        }

    }

    /**
     * Bounds v to the closed range min..max.
     */
    private float clamp(float v, float min, float max) {
        if (v > max) {
            return max;
        } else if (v < min) {
            return min;
        } else {
            return v;
        }
    }
}
