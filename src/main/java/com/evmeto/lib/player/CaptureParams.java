/*
 * Holds settings for a screenshot cache: the folder, the cache and play time windows, frame
 * sampling and image scale. The values are filled in through the nested Builder.
 */
package com.evmeto.lib.player;

public class CaptureParams {
    public String cachePath;        // 截图缓存文件夹路径
    public long   cacheStartTime; // 缓存开始时间
    public long   cacheEndTime;   // 缓存结束时间
    public long   playStartTime;  // 播放开始时间
    public long   playEndTime;    // 播放结束时间
    /**
     * These defaults apply when the Builder setter is not called: sampling 3 and scale 1.0. The
     * times default to 0 and the path to null.
     */
    public int    frameSampling = 3;  // 帧采样
    public float  frameScale    = 1.0f; // 图像缩放

    public String getCachePath() {
        return cachePath;
    }

    public long getCacheStartTime() {
        return cacheStartTime;
    }

    public long getCacheEndTime() {
        return cacheEndTime;
    }

    public long getPlayStartTime() {
        return playStartTime;
    }

    public long getPlayEndTime() {
        return playEndTime;
    }

    public int getFrameSampling() {
        return frameSampling;
    }

    public float getFrameScale() {
        return frameScale;
    }

    public static class Builder {
        /**
         * The Builder writes straight into this one instance, so setters called after build still
         * change the object already returned.
         */
        public final CaptureParams captureParams;

        public Builder() {
            captureParams = new CaptureParams();
        }

        public Builder setCachePath(String cachePath) {
            captureParams.cachePath = cachePath;
            return this;
        }

        public Builder setCacheStartTime(long startTime) {
            captureParams.cacheStartTime = startTime;
            return this;
        }

        public Builder setCacheEndTime(long endTime) {
            captureParams.cacheEndTime = endTime;
            return this;
        }

        public Builder setPlayStartTime(long playStartTime) {
            captureParams.playStartTime = playStartTime;
            return this;
        }

        public Builder setPlayEndTime(long playEndTime) {
            captureParams.playEndTime = playEndTime;
            return this;
        }

        public Builder setFrameSampling(int frameSampling) {
            captureParams.frameSampling = frameSampling;
            return this;
        }

        public Builder setFrameScale(float frameScale) {
            captureParams.frameScale = frameScale;
            return this;
        }

        /**
         * Returns the same instance each time, without copying it and without checking values such
         * as an end time that comes before its start time.
         */
        public CaptureParams build() {
            return captureParams;
        }
    }
}
