/*
 * Declares a get/set contract for danmaku display attributes, with one KEY_ string name per
 * attribute. Several getters take a default value to return when nothing is set, and
 * prevent-overlap and display area have only those forms. The annotations bound the setters:
 * transparency must lie in 0 to 1 inclusive, and scroll speed factor and text size scale must be
 * strictly greater than 0.
 */
package master.flame.danmaku.danmaku.model;

import androidx.annotation.FloatRange;

public interface DanmakuAttrOperator {

    String KEY_TEXT_SIZE = "text_size";
    String KEY_TRANSPARENCY = "transparency";
    String KEY_PREVENT_OVERLAP = "prevent_overlap";
    String KEY_SCROLL_SPEED_FACTOR = "scroll_speed_factor";
    String KEY_DISPLAY_AREA = "display_area";
    String KEY_DURATION = "duration";
    String KEY_TEXT_SIZE_SCALE = "text_size_scale";

    void setTextSize(int textSize);

    int getTextSize();

    int getTextSize(int defaultTextSize);

    void setTransparency(@FloatRange(from = 0.0f, to = 1.0f) float transparency);

    float getTransparency();

    float getTransparency(float defaultTransparency);

    void setPreventOverlap(boolean preventOverlap);

    boolean getPreventOverlap(boolean defaultPreventOverlap);

    void setScrollSpeedFactor(@FloatRange(from = 0.0f, fromInclusive = false, to = Float.MAX_VALUE, toInclusive = true) float scrollSpeedFactor);

    float getScrollSpeedFactor();

    float getScrollSpeedFactor(float defaultScrollSpeedFactor);

    void setDisplayArea(int displayArea);

    int getDisplayArea(int defaultDisplayArea);

    void setDuration(long duration);

    long getDuration();

    long getDuration(long defaultDuration);

    void setTextSizeScale(@FloatRange(from = 0.0f, fromInclusive = false, to = Float.MAX_VALUE, toInclusive = true) float textSizeScale);

    float getTextSizeScale();

    float getTextSizeScale(float defaultTextSizeScale);
}
