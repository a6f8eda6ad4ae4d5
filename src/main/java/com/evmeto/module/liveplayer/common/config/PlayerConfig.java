/*
 * Persists player preferences: H.265 support, aspect ratio, definition, CDN line, brightness,
 * danmu display options and floating-window position and scale. Each one sits under a fixed key in
 * the "prefs_player" SpHelper file. Every getter supplies a default for a key never written, so
 * callers can read before any set. Each instance opens the same named file, so a new instance sees
 * values written through another.
 */
package com.evmeto.module.liveplayer.common.config;

import android.graphics.Point;

import tv.douyu.misc.helper.SpHelper;

/**
 * @description 这里是播放器偏好设置，高频存取可以开事务保存到 sp 文件
 */
public class PlayerConfig {

    /**
     * VALUE_ON_ALT and VALUE_OFF_ALT hold the same strings as VALUE_ON and VALUE_OFF, so either
     * pair compares equal.
     */
    public static final String VALUE_ON = "1";
    public static final String VALUE_OFF = "0";

    public static final String VALUE_ON_ALT = "1";
    public static final String VALUE_OFF_ALT = "0";

    private static final String SP_FILE_NAME = "prefs_player";

    private SpHelper spHelper;

    public PlayerConfig() {
        spHelper = new SpHelper(SP_FILE_NAME);
    }

    public void setVideoH265Support(String videoH265Support) {
        spHelper.putString("key_video_h265_support", videoH265Support);
    }

    public String getVideoH265Support() {
        // A value never set reads as VALUE_OFF.
        return spHelper.getString("key_video_h265_support", VALUE_OFF);
    }

    public void setVideoAspectRatio(int aspectRatio) {
        spHelper.putInt("key_video_aspect_ratio", aspectRatio);
    }


    public int getVideoAspectRatio() {
        return spHelper.getInt("key_video_aspect_ratio", 0);
    }

    public void setLiveDefinition(int definition) {
        spHelper.putInt("key_live_definition", definition);
    }

    public int getLiveDefinition() {
        //默认值-1 清晰度没有初始化
        return spHelper.getInt("key_live_definition", -1);
    }

    public void setRtmpCdn(String rtmpCdn) {
        spHelper.putString("key_rtmp_cdn", rtmpCdn);
    }

    public String getRtmpCdn() {
        return spHelper.getString("key_rtmp_cdn", "");
    }

    public float getScreenBrightness() {
        // -1f marks that no brightness was ever stored.
        return spHelper.getFloat("key_screen_brightness", -1f);
    }

    /**
     * Stores the value as given, fraction included.
     */
    public void setScreenBrightness(float value) {
        spHelper.putFloat("key_screen_brightness", value);
    }

    public float getDanmuTransparency() {
        // The value is stored as an int and widened on return, so the default 80 comes back as
        // 80.0f.
        return spHelper.getInt("key_danmu_transparency", 80);
    }

    public void setDanmuTransparency(int value) {
        spHelper.putInt("key_danmu_transparency", value);
    }

    public int getDanmuBorderStyle() {
        return spHelper.getInt("key_danmu_border_style", 0);
    }

    public void setDanmuBorderStyle(int value) {
        spHelper.putInt("key_danmu_border_style", value);
    }

    public int getDanmuSize() {
        // Size and size progress live under separate keys, so setting one does not change the
        // other.
        return spHelper.getInt("key_danmu_size", 16);
    }

    public void setDanmuSize(int value) {
        spHelper.putInt("key_danmu_size", value);
    }

    public int getDanmuSizeProgress() {
        return spHelper.getInt("key_danmu_size_progress", 11);
    }

    public void setDanmuSizeProgress(int value) {
        spHelper.putInt("key_danmu_size_progress", value);
    }

    public int getDanmuPosition() {
        return spHelper.getInt("key_danmu_position", 10);
    }

    public void setDanmuPosition(int value) {
        spHelper.putInt("key_danmu_position", value);
    }

    public void saveFloatPosition(int x, int y) {
        // Both coordinates go into one editor chain with a single apply, so x and y are written
        // together instead of as two separate saves.
        spHelper.edit().putInt("last_float_x", x).putInt("last_float_y", y).apply();
    }

    public Point getLastFloatPosition() {
        // Without a saved position both coordinates read -1, giving Point(-1, -1).
        int x = spHelper.getInt("last_float_x", -1);
        int y = spHelper.getInt("last_float_y", -1);

        return new Point(x, y);
    }

    public void setFloatNextScale(boolean enable) {
        spHelper.putBoolean("float_next_scale", enable);
    }

    public boolean isFloatNextScale() {
        // Reads true until setFloatNextScale stores false.
        return spHelper.getBoolean("float_next_scale", true);
    }

    public void setFloatScaleLevel(int level) {
        spHelper.putInt("float_scale_level", level);
    }

    public int getFloatScaleLevel() {
        return spHelper.getInt("float_scale_level", 1);
    }

    public boolean isFloatScaleGuideShown() {
        return spHelper.getBoolean("float_scale_guide", false);
    }

    public void markFloatScaleGuideShown() {
        // Only true is ever written here, so once marked the guide reads as shown.
        spHelper.putBoolean("float_scale_guide", true);
    }

    public int getFloatScaleGuideNum() {
        // Starts at 0; callers update it through setFloatScaleGuideNum.
        return spHelper.getInt("float_scale_guide_num", 0);
    }

    public void setFloatScaleGuideNum(int num) {
        spHelper.putInt("float_scale_guide_num", num);
    }

    public boolean shouldShowBackgroundPlayDialog() {
        // Reads true until disableBackgroundPlayDialog stores false; no method in this class
        // writes true back.
        return spHelper.getBoolean("show_background_play_dialog", true);
    }

    public void disableBackgroundPlayDialog() {
        spHelper.putBoolean("show_background_play_dialog", false);
    }
}
