/*
 * Fallback DanmakuAttrOperator in which every method only writes a debug log line. Each getter
 * ignores any argument and returns -1, except getPreventOverlap, which returns false. Each setter
 * stores nothing. No state is kept between calls, so a value that is set is never reflected by a
 * later get.
 */
package danmaku.attr;

import app.logger.AppLog;

import master.flame.danmaku.danmaku.model.DanmakuAttrOperator;

/**
 * 提供空实现的后备弹幕配置项操作器
 */
public final class FallbackDanmakuAttrOperator implements DanmakuAttrOperator {
    /**
     * 在容错的弹幕配置项中获取弹幕显示区域
     */
    @Override
    public int getDisplayArea(int newValue) {
        AppLog.logDebug("在容错的弹幕配置项中获取弹幕显示区域");
        // newValue is not read; any display area passed in, say 2, still yields -1.
        return -1;
    }

    /**
     * 在容错的弹幕配置项中获取弹幕显示时长
     */
    @Override
    public long getDuration() {
        AppLog.logDebug("在容错的弹幕配置项中获取弹幕显示时长");
        // A duration of -1 is returned, so the caller receives a negative time rather than a real
        // setting.
        return -1;
    }

    /**
     * 在容错的弹幕配置项中获取弹幕显示时长
     */
    @Override
    public long getDuration(long newValue) {
        AppLog.logDebug("在容错的弹幕配置项中获取弹幕显示时长");
        return -1;
    }

    /**
     * 在容错的弹幕配置项中获取弹幕防重叠
     */
    @Override
    public boolean getPreventOverlap(boolean newValue) {
        AppLog.logDebug("在容错的弹幕配置项中获取弹幕防重叠");
        // A boolean cannot carry -1, so false is returned whatever newValue is.
        return false;
    }

    /**
     * 在容错的弹幕配置项中获取弹幕滚动速度
     */
    @Override
    public float getScrollSpeedFactor() {
        AppLog.logDebug("在容错的弹幕配置项中获取弹幕滚动速度");
        // The int literal widens, so the result is -1.0f.
        return -1;
    }

    /**
     * 在容错的弹幕配置项中获取弹幕滚动速度
     */
    @Override
    public float getScrollSpeedFactor(float newValue) {
        AppLog.logDebug("在容错的弹幕配置项中获取弹幕滚动速度");
        return -1;
    }

    /**
     * 在容错的弹幕配置项中获取弹幕大小
     */
    @Override
    public int getTextSize() {
        AppLog.logDebug("在容错的弹幕配置项中获取弹幕大小");
        return -1;
    }

    /**
     * 在容错的弹幕配置项中获取弹幕大小
     */
    @Override
    public int getTextSize(int newValue) {
        AppLog.logDebug("在容错的弹幕配置项中获取弹幕大小");
        return -1;
    }

    /**
     * 在容错的弹幕配置项中获取弹幕缩放比例
     */
    @Override
    public float getTextSizeScale() {
        AppLog.logDebug("在容错的弹幕配置项中获取弹幕缩放比例");
        return -1;
    }

    /**
     * 在容错的弹幕配置项中获取弹幕缩放比例
     */
    @Override
    public float getTextSizeScale(float newValue) {
        AppLog.logDebug("在容错的弹幕配置项中获取弹幕缩放比例");
        // getTextSizeScale(1.5f) returns -1.0f, not the scale passed in.
        return -1;
    }

    /**
     * 在容错的弹幕配置项中获取透明度
     */
    @Override
    public float getTransparency() {
        AppLog.logDebug("在容错的弹幕配置项中获取透明度");
        return -1;
    }

    /**
     * 在容错的弹幕配置项中获取透明度
     */
    @Override
    public float getTransparency(float newValue) {
        AppLog.logDebug("在容错的弹幕配置项中获取透明度");
        return -1;
    }

    /**
     * 在容错的弹幕配置项中设置弹幕显示区域
     */
    @Override
    public void setDisplayArea(int newValue) {
        // The value is dropped, so a later getDisplayArea still returns -1.
        AppLog.logDebug("在容错的弹幕配置项中设置弹幕显示区域");
    }

    /**
     * 在容错的弹幕配置项中设置弹幕显示时长
     */
    @Override
    public void setDuration(long newValue) {
        AppLog.logDebug("在容错的弹幕配置项中设置弹幕显示时长");
    }

    /**
     * 在容错的弹幕配置项中设置弹幕防重叠
     */
    @Override
    public void setPreventOverlap(boolean newValue) {
        AppLog.logDebug("在容错的弹幕配置项中设置弹幕防重叠");
    }

    /**
     * 在容错的弹幕配置项中设置了弹幕滚动速度
     */
    @Override
    public void setScrollSpeedFactor(float newValue) {
        // Only logs: setScrollSpeedFactor(2f) followed by getScrollSpeedFactor() still gives -1.
        AppLog.logDebug("在容错的弹幕配置项中设置了弹幕滚动速度");
    }

    /**
     * 在容错的弹幕配置项中设置了弹幕大小
     */
    @Override
    public void setTextSize(int newValue) {
        AppLog.logDebug("在容错的弹幕配置项中设置了弹幕大小");
    }

    /**
     * 在容错的弹幕配置项中设置了弹幕缩放比例
     */
    @Override
    public void setTextSizeScale(float newValue) {
        AppLog.logDebug("在容错的弹幕配置项中设置了弹幕缩放比例");
    }

    /**
     * 在容错的弹幕配置项中设置了透明度
     */
    @Override
    public void setTransparency(float newValue) {
        AppLog.logDebug("在容错的弹幕配置项中设置了透明度");
    }
}
