package com.dy.rtc.video;

import ri.r_2;

/**
 * VideoEncoder that hands a fallback and a primary VideoEncoder to a native fallback encoder.
 */
public class VideoEncoderFallback extends r_2 {
  public final VideoEncoder fallback;
  public final VideoEncoder primary;

  public VideoEncoderFallback(VideoEncoder fallback, VideoEncoder primary) {
    this.fallback = fallback;
    this.primary = primary;
  }

  @Override
  public long createNativeEncoder() {
    // Each call creates a new native encoder built from both Java encoders.
    return nativeCreateEncoder(fallback, primary);
  }

  @Override
  public boolean isHardwareEncoder() {
    // Hardware status follows the primary only; the fallback is not consulted.
    return primary.isHardwareEncoder();
  }

  public static native long nativeCreateEncoder(VideoEncoder fallback, VideoEncoder primary);
}
