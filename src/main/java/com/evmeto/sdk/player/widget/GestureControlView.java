/*
 * Shows a brief centered overlay for brightness, volume and seek-progress gestures on a player. A
 * caller passes vertical drag distances to adjustVolume or adjustBrightness. These change the
 * system music stream volume or the activity's screen brightness, then post a message; seek
 * previews arrive through scheduleProgress. All display work runs in onMessage on the handler,
 * which switches between the brightness/volume layout and the progress layout and schedules a hide
 * 1.5 seconds after the latest update. updateProgress must run first so seek previews have a
 * duration and a position to clamp against.
 */
package com.evmeto.sdk.player.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmeto.lib.utils.DYDateUtils;
import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.lib.utils.handler.DYMagicHandlerFactory;
import com.evmeto.sdk.player.R;

import app.handler.CountUpController;
import app.handler.WeakMessageHandler;

public class GestureControlView extends LinearLayout implements CountUpController, WeakMessageHandler.Callback2 {

    /**
     * Message codes handled by onMessage; every code except MSG_HIDE also reschedules MSG_HIDE.
     */
    public static final int MSG_BRIGHTNESS = 3;
    public static final int MSG_VOLUME = 4;
    public static final int MSG_PROGRESS = 5;
    public static final int MSG_HIDE = 6;

    /**
     * Share of the view height that a full-range drag covers: with 0.8, dragging across 80% of the
     * height moves volume or brightness through its whole range.
     */
    public static final float HEIGHT_RATIO = 0.8F;

    public WeakMessageHandler messageHandler;

    public AudioManager audioManager;

    //控制开关
    public boolean brightnessEnabled = true; //亮度调节开关
    public boolean volumeEnabled = true; //音量调节开关

    public LinearLayout brightnessVolumeLayout;
    public RelativeLayout progressLayout;
    public TextView currentProgressText;
    public TextView totalProgressText;
    public ImageView operationBgImage;
    public ImageView progressTypeImage; //当前的播放进度还是退回进度的icon
    /**
     * Last brightness applied, from 0 to 1; it stays -1 until adjustBrightness first applies a
     * change.
     */
    public float brightness = -1.0F;

    /**
     * Duration and position in whole seconds, as set by updateProgress.
     */
    public int duration = 0;
    public int currentPosition = 0;
    /**
     * Drag distance gathered since the last applied change; small moves add up here until they
     * pass the step threshold, then it is reset to 0.
     */
    public float volumeDelta = 0.0F;
    public float brightnessDelta;

    public GestureControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        initHandler();

        inflate(context, R.layout.dy_player_volume_brightness_view, this);

        initViews();
    }

    private void initHandler() {
        // The context is cast to Activity, so this view must be inflated with an Activity context;
        // the handler delivers messages back to onMessage.
        messageHandler = DYMagicHandlerFactory.getActivityHandler((Activity) getContext(), this);
        messageHandler.setListener(this);
    }

    private void initViews() {
        brightnessVolumeLayout = findViewById(R.id.dy_brightness_volume_layout);
        progressLayout = findViewById(R.id.dy_video_progress_layout);

        operationBgImage = findViewById(R.id.videoview_operation_bg);
        progressTypeImage = findViewById(R.id.iv_progress_type);
        currentProgressText = findViewById(R.id.tv_current_progress);
        totalProgressText = findViewById(R.id.tv_total_progress);

        // Both overlays start hidden and appear only when a message arrives.
        brightnessVolumeLayout.setVisibility(GONE);
        progressLayout.setVisibility(GONE);
    }

    public void setGesturesEnabled(boolean enable) {
        brightnessEnabled = volumeEnabled = enable;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops every pending message, including a scheduled hide, so nothing touches the views
        // after detachment.
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }

    private void showVolume(int volume, int maxVolume) {
        progressLayout.setVisibility(GONE);
        brightnessVolumeLayout.setVisibility(VISIBLE);
        //两个ImageView用的都是同一个控件，靠设置src区分
        ImageView img = brightnessVolumeLayout.findViewById(R.id.videoview_operation_bg);
        // The tag stored under this view id records which drawable is set, so the image is
        // reloaded only when switching between the mute and volume icons.
        Integer tag = (Integer) img.getTag(R.id.videoview_operation_bg);
        if (volume == 0) {
            if (tag == null || tag.intValue() != R.drawable.mute) {
                img.setImageResource(R.drawable.mute);
                img.setTag(R.id.videoview_operation_bg, R.drawable.mute);
            }
        } else {
            if (tag == null || tag.intValue() != R.drawable.vol) {
                img.setImageResource(R.drawable.vol);
                img.setTag(R.id.videoview_operation_bg, R.drawable.vol);
            }
        }
        ((TextView) findViewById(R.id.videoview_info)).setText((volume * 100 / maxVolume) + "%");
    }

    public void hideOverlay() {
        brightnessVolumeLayout.setVisibility(GONE);
        progressLayout.setVisibility(GONE);
    }

    public void showBrightness(int barValue, int maxValue) {
        progressLayout.setVisibility(GONE);
        brightnessVolumeLayout.setVisibility(VISIBLE);
        ImageView img = brightnessVolumeLayout.findViewById(R.id.videoview_operation_bg);
        Integer tag = (Integer) img.getTag(R.id.videoview_operation_bg);
        if (tag == null || tag.intValue() != R.drawable.brightness) {
            img.setImageResource(R.drawable.brightness);
            img.setTag(R.id.videoview_operation_bg, R.drawable.brightness);
        }
        ((TextView) findViewById(R.id.videoview_info)).setText((barValue * 100 / maxValue) + "%");
    }

    //记录视频时长与当前播放进度（秒），并显示总时长
    public void updateProgress(long duration, long currentPosition) {
        // Milliseconds become whole seconds, e.g. 125400 becomes 125.
        this.duration = (int) duration / 1000;
        this.currentPosition = (int) currentPosition / 1000;

        // Only the total is written here; the current-position text changes when a seek preview is
        // shown.
        totalProgressText.setText(DYDateUtils.formatSeconds(String.valueOf(this.duration)));
    }

    /**
     * 显示拖动调节的进度
     *
     * @param adv 进度偏移量（秒）
     */
    private void showSeekProgress(int adv) {
        brightnessVolumeLayout.setVisibility(GONE);
        progressLayout.setVisibility(VISIBLE);
        operationBgImage.setImageResource(R.drawable.brightness);

        // A zero offset counts as advancing.
        if (adv >= 0) {
            progressTypeImage.setImageResource(R.drawable.icon_progress_advance);
        } else {
            progressTypeImage.setImageResource(R.drawable.icon_progress_back);
        }

        // The preview is the position recorded by updateProgress plus the offset, held within 0 to
        // duration; e.g. with position 100 and duration 120, offset +30 shows 120 and offset -150
        // shows 0.
        int progress = adv + currentPosition;
        if (progress > this.duration) {
            progress = this.duration;
        }

        if (progress < 0) {
            progress = 0;
        }
        currentProgressText.setText(DYDateUtils.formatSeconds(String.valueOf(progress)));
    }

    public void scheduleProgress(int progress) {
        // Cancels a pending hide at once; the progress message posts a fresh 1.5 second hide when
        // it is handled.
        messageHandler.removeMessages(MSG_HIDE);
        messageHandler.sendMessage(messageHandler.obtainMessage(MSG_PROGRESS, progress, 0));
    }

    @Override
    public void onMessage(Message msg) {
        switch (msg.what) {
            case MSG_HIDE:
                hideOverlay();
                break;
            case MSG_BRIGHTNESS:
                // Removing before re-posting keeps a single hide pending, so the overlay stays up
                // while updates keep coming and closes 1.5 seconds after the last one.
                messageHandler.removeMessages(MSG_HIDE);
                messageHandler.sendEmptyMessageDelayed(MSG_HIDE, 1500);
                showBrightness(msg.arg1, msg.arg2);
                break;
            case MSG_VOLUME:
                messageHandler.removeMessages(MSG_HIDE);
                messageHandler.sendEmptyMessageDelayed(MSG_HIDE, 1500);
                showVolume(msg.arg1, msg.arg2);
                break;
            case MSG_PROGRESS:
                messageHandler.removeMessages(MSG_HIDE);
                messageHandler.sendEmptyMessageDelayed(MSG_HIDE, 1500);
                showSeekProgress(msg.arg1);
                break;
            default:
                break;
        }
    }

    /**
     * 通过控件的高度，当前音量，计算出滑动一像素对应的音量是多少。
     * 然后通过y轴的滑动距离推算出改变了多少个音量单位，叠加上去就是最新的音量值
     *
     * @param y y轴方向的滑动距离
     */
    public void adjustVolume(float y) {
        if (!volumeEnabled)
            return;
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeDelta += y;
        int mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A step fires only once the gathered drag exceeds the pixels for one volume unit, e.g.
        // height 1000 and maximum 15 give 1000 * 0.8 / 15 ≈ 53 px.
        if (Math.abs(volumeDelta) > (getHeight() * HEIGHT_RATIO / mMaxVolume)) {
            // Converts the gathered drag to volume units and adds them to the current level. With
            // the same numbers, a 60 px drag at level 7 gives 7 + (60 * 15 / 1000) / 0.8 = 8.125,
            // rounded to 8; positive y raises the volume.
            int index = Math.round(clamp(curVolume + (volumeDelta * mMaxVolume / getHeight()) / HEIGHT_RATIO, 0.0F, mMaxVolume));
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (index > maxVolume) {
                index = maxVolume;
            } else if (index < 0) {
                index = 0;
            }
            // Flags 0 asks the system to show no volume UI of its own; this view's overlay appears
            // through the message instead.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
            volumeDelta = 0;
            messageHandler.sendMessage(messageHandler.obtainMessage(MSG_VOLUME, index, mMaxVolume));
        }
    }

    /**
     * 原理与调节音量相似
     *
     * @param y y轴方向的滑动距离
     */
    public void adjustBrightness(float y) {
        if (!brightnessEnabled)
            return;
        // Drag as a fraction of the full range, e.g. 10 px on a 1000 px view gives 10 / 1000 / 0.8
        // = 0.0125.
        float delta = y / getHeight() / HEIGHT_RATIO;
        brightnessDelta += delta;
        // Changes below one percent are held back and gathered until they reach 0.01.
        if (Math.abs(brightnessDelta) >= 0.01) {
            // Rereads the current brightness each time, so changes made elsewhere become the base.
            brightness = DYDeviceUtils.getScreenBrightness((Activity) getContext());
            brightness = clamp(brightness + brightnessDelta, 0.0F, 1.0F);
            // e.g. 0.4625 gives 46, and the screen is then set to 0.46.
            int barvalue = Math.round(brightness * 100);
            // At 0 the brightness is left as it was, while the overlay still reports 0%.
            if (barvalue > 0)
                DYDeviceUtils.setScreenBrightness((Activity) getContext(), barvalue / 100.0F);
            messageHandler.sendMessage(messageHandler.obtainMessage(MSG_BRIGHTNESS, barvalue, 100));
            brightnessDelta = 0;
        }
    }

    /**
     * Limits value to min..max; values already in range pass through unchanged.
     */
    private float clamp(float value, float min, float max) {
        if (value > max) {
            value = max;
        } else if (value < min) {
            value = min;
        }
        return value;
    }
}
