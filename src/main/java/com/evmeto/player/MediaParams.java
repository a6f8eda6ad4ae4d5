/*
 * Carries the settings DYMediaPlayer passes to MediaPlayerManager.prepare (source, looping,
 * headers, autoPlay and audio-only), filled in through a chained Builder.
 */
package com.evmeto.player;

import java.util.Map;

public class MediaParams {

    public String dataSource;
    public boolean looping;
    /**
     * Stored by reference, so DYMediaPlayer's own header map is the one handed on.
     */
    public Map<String, String> headers;
    /**
     * Defaults to true, so openAudio, which never sets it, prepares with autoPlay on.
     */
    public boolean autoPlay = true;
    public boolean audioOnly;

    public static class Builder {
        /**
         * build returns this same object, so setters called after build change params that were
         * already built.
         */
        private MediaParams params = new MediaParams();

        /**
         * Package-private, so only classes in com.evmeto.player can build params.
         */
        Builder() {
        }

        public Builder setDataSource(String dataSource) {
            params.dataSource = dataSource;
            return this;
        }

        public Builder setLooping(boolean looping) {
            params.looping = looping;
            return this;
        }

        public Builder setAudioOnly(boolean audioOnly) {
            params.audioOnly = audioOnly;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            params.headers = headers;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            params.autoPlay = autoPlay;
            return this;
        }

        public MediaParams build() {
            return params;
        }
    }
}
