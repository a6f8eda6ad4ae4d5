// Stand-in for the player library's MediaInfo (ijkplayer's, renamed).
package com.evmeto.lib.player;

public class MediaInfo {
    public String mMediaPlayerName;
    public String mVideoDecoder;
    public String mVideoDecoderImpl;
    public String mAudioDecoder;
    public String mAudioDecoderImpl;
}
