/*
 * Carries the settings for one playback request as public mutable fields, filled through the
 * nested builder. The builder makes one MediaParams up front and each setter writes straight into
 * it, so build() returns that same object rather than a copy, and setters called after build()
 * still change it. Fields with no setter keep their declared defaults unless code assigns them
 * directly.
 */
package app.player;

import com.evmeto.lib.player.DYPlayerConst;

import elsatix.LogUtils;

import java.util.Map;

public class MediaParams {

    public static final String TAG = "MediaParams";

    public boolean silent;
    public String dataSource;
    public String cacheKey;
    public boolean looping;
    public boolean quiet;
    public boolean preload;
    public boolean live;
    public boolean hardwareDecode;
    public boolean reuseSurface;
    public boolean fastPlay;
    public boolean muted;
    public boolean lowLatency;
    public long startTime;
    /**
     * Defaults that differ from Java's zero values are autoPlay true, speed 1.0f, mode "0" and
     * diffLine true; a builder that never calls the matching setters passes these through
     * unchanged.
     */
    public boolean autoPlay = true;
    public float speed = 1.0f;
    public String mode = "0";
    /**
     * The three maps stay null until set, and the setters assign the caller's reference, so a
     * caller that changes a map after passing it also changes what these params hold.
     */
    public Map<DYPlayerConst.PlayerOption, Long> longOptions;
    public Map<DYPlayerConst.PlayerOption, String> stringOptions;
    public Map<String, String> httpHeaders;
    // Options the player reads at prepare; left at their defaults unless a caller sets them.
    public boolean audioOnly;
    public boolean highBitrate;
    public boolean diffLine = true;
    public boolean probeDisplayWindow;
    public boolean captureCache;
    public boolean background;
    public boolean extraFlag;
    public Map<String, String> dotInfo;

    /**
     * Each setter returns this so calls chain; params is final, so one builder only ever fills one
     * MediaParams instance.
     */
    public static class MediaParamsBuilder {
        public final MediaParams params;

        public MediaParamsBuilder() {
            params = new MediaParams();
        }

        public MediaParamsBuilder setStartTime(long startTime) {
            params.startTime = startTime;
            return this;
        }

        public MediaParamsBuilder setDataSource(String dataSource) {
            params.dataSource = dataSource;
            return this;
        }

        public MediaParamsBuilder setCacheKey(String cacheKey) {
            params.cacheKey = cacheKey;
            return this;
        }

        public MediaParamsBuilder setLooping(boolean looping) {
            params.looping = looping;
            return this;
        }

        public MediaParamsBuilder setPreload(boolean preload) {
            params.preload = preload;
            return this;
        }

        public MediaParamsBuilder setMuted(boolean muted) {
            params.muted = muted;
            return this;
        }

        public MediaParamsBuilder setLive(boolean live) {
            params.live = live;
            return this;
        }

        public MediaParamsBuilder setHardwareDecode(boolean hardwareDecode) {
            params.hardwareDecode = hardwareDecode;
            return this;
        }

        public MediaParamsBuilder setQuiet(boolean quiet) {
            params.quiet = quiet;
            return this;
        }

        public MediaParamsBuilder setLowLatency(boolean lowLatency) {
            params.lowLatency = lowLatency;
            return this;
        }

        public MediaParamsBuilder setSilent(boolean silent) {
            params.silent = silent;
            return this;
        }

        public MediaParamsBuilder setAutoPlay(boolean autoPlay) {
            params.autoPlay = autoPlay;
            return this;
        }

        public MediaParamsBuilder setReuseSurface(boolean reuseSurface) {
            params.reuseSurface = reuseSurface;
            return this;
        }

        /**
         * The flag is stored either way, but a log line is written only when fast play is switched
         * on.
         */
        public MediaParamsBuilder setFastPlay(boolean fastPlay) {
            params.fastPlay = fastPlay;
            if (fastPlay) {
                LogUtils.logInfo(TAG, "DYMediaPlayer openFastPlay true");
            }
            return this;
        }

        public MediaParamsBuilder setSpeed(float speed) {
            params.speed = speed;
            return this;
        }

        public MediaParamsBuilder setLongOptions(Map<DYPlayerConst.PlayerOption, Long> map) {
            params.longOptions = map;
            return this;
        }

        public MediaParamsBuilder setHttpHeaders(Map<String, String> map) {
            params.httpHeaders = map;
            return this;
        }

        public MediaParamsBuilder setStringOptions(Map<DYPlayerConst.PlayerOption, String> map) {
            params.stringOptions = map;
            return this;
        }

        public MediaParamsBuilder setExtraFlag(boolean extraFlag) {
            params.extraFlag = extraFlag;
            return this;
        }

        /**
         * Stored as given, including null, which replaces the "0" default.
         */
        public MediaParamsBuilder setMode(String mode) {
            params.mode = mode;
            return this;
        }

        /**
         * Hands back the instance the setters have been writing, not a new one, so calling build()
         * twice yields the same object.
         */
        public MediaParams build() {
            return params;
        }
    }
}
