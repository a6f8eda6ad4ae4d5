/*
 * Exposes a static native method returning base64 text of given bytes.
 */
package com.evmeto.lib.player.ffmpeg;

public class FFmpegApi {
    public static native String av_base64_encode(byte[] in);
}
