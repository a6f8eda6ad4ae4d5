/*
 * Reads and writes player, danmu and floating-window preferences in a ConfigStore named by
 * PREFS_NAME. Each getter supplies its own default when nothing is stored yet. Setters write
 * values through as given, with no range checks, and each getter is paired with its setter by key.
 * Each instance opens its own ConfigStore on the same name. The two flags at the end live only in
 * fields of the instance and are lost with it.
 */
package room.config;

import android.graphics.Point;

import store.ConfigStore;

public class PlayerConfig {

    /**
     * String flags for settings stored as text, such as H265 support, where "1" means on.
     */
    public static final String VALUE_ON = "1";

    public static final String VALUE_OFF = "0";
    public static final String DEFAULT_ON = VALUE_ON;   // 默认开启
    public static final String DEFAULT_OFF = VALUE_OFF; // 默认关闭

    public static final String PREFS_NAME = "prefs_player";

    // CDN 设置参数
    private static final String KEY_RTMP_CDN = "key_rtmp_cdn";

    // H265 支持设置参数
    private static final String KEY_VIDEO_H265_SUPPORT = "key_video_h265_support";

    // 清晰度设置参数
    private static final String KEY_LIVE_DEFINITION = "key_live_definition";

    // 画面尺寸设置参数
    private static final String KEY_VIDEO_ASPECT_RATIO = "key_video_aspect_ratio";

    //设置弹幕字体大小
    private static final String KEY_DANMU_SIZE = "key_danmu_size";

    //弹幕字体大小进度
    private static final String KEY_DANMU_SIZE_PROGRESS = "key_danmu_size_progress";

    //透明度设置 默认是80
    private static final String KEY_DANMU_TRANSPARENCY = "key_danmu_transparency";

    //屏幕亮度
    private static final String KEY_SCREEN_BRIGHTNESS = "key_screen_brightness";

    //弹幕位置
    private static final String KEY_DANMU_POSITION = "key_danmu_position";

    //弹幕描边样式
    private static final String KEY_DANMU_BORDER_STYLE = "key_danmu_border_style";

    //是否弹起后台播放弹窗
    private static final String SHOW_BACKGROUND_PLAY_DIALOG = "show_background_play_dialog";

    //是否弹起缩放引导弹窗
    private static final String FLOAT_SCALE_GUIDE = "float_scale_guide";
    /**
     * Counter stored beside the shown flag for the scale guide, defaulting to 0.
     */
    private static final String FLOAT_SCALE_GUIDE_NUM = "float_scale_guide_num";

    //最后浮窗位置
    private static final String LAST_X = "last_float_x";
    private static final String LAST_Y = "last_float_y";

    //浮窗缩放开关
    private static final String FLOAT_NEXT_SCALE = "float_next_scale";

    //浮窗缩放大小
    private static final String FLOAT_SCALE_LEVEL = "float_scale_level";

    /**
     * Every setter and getter below goes through this store, except saveFloatPosition, which
     * reaches its SharedPreferences directly.
     */
    public ConfigStore prefs;

    public PlayerConfig() {
        prefs = new ConfigStore(PREFS_NAME);
    }

    public void setRtmpCdn(String rtmpCdn) {
        prefs.putString(KEY_RTMP_CDN, rtmpCdn);
    }

    public void setVideoH265Support(String isSupport) {
        prefs.putString(KEY_VIDEO_H265_SUPPORT, isSupport);
    }

    public void setDanmuSizeProgress(int progress) {
        prefs.putInt(KEY_DANMU_SIZE_PROGRESS, progress);
    }

    public void setDanmuTransparency(int transparency) {
        prefs.putInt(KEY_DANMU_TRANSPARENCY, transparency);
    }

    public int getDanmuSizeProgress() {
        // Slider progress and the actual size use separate keys with separate defaults: 11 here
        // and 16 in getDanmuSize.
        return prefs.getInt(KEY_DANMU_SIZE_PROGRESS, 11);
    }

    public float getDanmuTransparency() {
        // Stored as an int and widened to float on return, so a saved 75 comes back as 75.0f.
        // Returns 80 when unset.
        return prefs.getInt(KEY_DANMU_TRANSPARENCY, 80);
    }

    public void setLiveDefinition(int definition) {
        prefs.putInt(KEY_LIVE_DEFINITION, definition);
    }

    public void setVideoAspectRatio(int ratio) {
        prefs.putInt(KEY_VIDEO_ASPECT_RATIO, ratio);
    }

    public void setDanmuSize(int progress) {
        // Despite the parameter name, this writes the size key, not the progress key.
        prefs.putInt(KEY_DANMU_SIZE, progress);
    }

    public int getFloatScaleLevel() {
        // Defaults to level 1.
        return prefs.getInt(FLOAT_SCALE_LEVEL, 1);
    }

    public int getLiveDefinition() {
        // Returns -1 until a definition is saved.
        return prefs.getInt(KEY_LIVE_DEFINITION, -1);
    }

    public String getRtmpCdn() {
        return prefs.getString(KEY_RTMP_CDN, "");
    }

    public float getScreenBrightness() {
        // Returns -1f until a brightness is saved.
        return prefs.getFloat(KEY_SCREEN_BRIGHTNESS, -1f);
    }

    public int getVideoAspectRatio() {
        return prefs.getInt(KEY_VIDEO_ASPECT_RATIO, 0);
    }

    public String getVideoH265Support() {
        // Defaults to DEFAULT_OFF, so H265 is reported as unsupported until it is set.
        return prefs.getString(KEY_VIDEO_H265_SUPPORT, DEFAULT_OFF);
    }

    public boolean isFloatScaleGuide() {
        // False until markFloatScaleGuideShown runs; no method here clears it.
        return prefs.getBoolean(FLOAT_SCALE_GUIDE, false);
    }

    public void markFloatScaleGuideShown() {
        prefs.putBoolean(FLOAT_SCALE_GUIDE, true);
    }

    public boolean shouldShowBackgroundPlayDialog() {
        // True until disableBackgroundPlayDialog runs; nothing here turns it back on.
        return prefs.getBoolean(SHOW_BACKGROUND_PLAY_DIALOG, true);
    }

    public void setScreenBrightness(float screenBrightness) {
        // Stored as given, fraction included.
        prefs.putFloat(KEY_SCREEN_BRIGHTNESS, screenBrightness);
    }

    public int getDanmuBorderStyle() {
        return prefs.getInt(KEY_DANMU_BORDER_STYLE, 0);
    }

    public int getDanmuPosition() {
        return prefs.getInt(KEY_DANMU_POSITION, 10);
    }

    public int getDanmuSize() {
        return prefs.getInt(KEY_DANMU_SIZE, 16);
    }

    public void setFloatScaleGuideNum(int floatScaleGuideNum) {
        prefs.putInt(FLOAT_SCALE_GUIDE_NUM, floatScaleGuideNum);
    }

    public void setFloatScaleLevel(int floatScaleLevel) {
        prefs.putInt(FLOAT_SCALE_LEVEL, floatScaleLevel);
    }

    public boolean isFloatNextScale() {
        // Defaults to true, so scaling stays on until setFloatNextScale(false) is called.
        return prefs.getBoolean(FLOAT_NEXT_SCALE, true);
    }

    public Point getLastFloatPosition() {
        int x = prefs.getInt(LAST_X, -1);
        int y = prefs.getInt(LAST_Y, -1);
        // Both coordinates are -1 when no position was saved, giving Point(-1, -1).
        return new Point(x, y);
    }

    public int getFloatScaleGuideNum() {
        return prefs.getInt(FLOAT_SCALE_GUIDE_NUM, 0);
    }

    public void setDanmuBorderStyle(int danmuBorderStyle) {
        prefs.putInt(KEY_DANMU_BORDER_STYLE, danmuBorderStyle);
    }

    public void setDanmuPosition(int danmuPosition) {
        prefs.putInt(KEY_DANMU_POSITION, danmuPosition);
    }

    public void saveFloatPosition(int x, int y) {
        // Both coordinates go into one editor and one apply, so they are stored together; apply
        // writes to disk asynchronously.
        prefs.getSharedPreferences().edit()
                .putInt(LAST_X, x)
                .putInt(LAST_Y, y)
                .apply();
    }

    public void setFloatNextScale(boolean floatNextScale) {
        prefs.putBoolean(FLOAT_NEXT_SCALE, floatNextScale);
    }

    public void disableBackgroundPlayDialog() {
        prefs.putBoolean(SHOW_BACKGROUND_PLAY_DIALOG, false);
    }

    // Per-controller playback mode, not stored: an audio room plays audio only and keeps playing in the background.
    private boolean audioOnly;
    private boolean keepAlive;

    public void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    /**
     * Starts false on each new instance because it is never loaded from the store.
     */
    public boolean isAudioOnly() {
        return audioOnly;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }
}
