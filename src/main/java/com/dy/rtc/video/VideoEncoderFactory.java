package com.dy.rtc.video;

import androidx.annotation.Nullable;

import com.dy.rtc.CalledByNative;

import ri.o_2;

/** Factory for creating VideoEncoders. */
public class VideoEncoderFactory {

  /**
   * Delegates to getImplementations, which returns null here, so native callers receive null
   * rather than an empty array.
   */
  @CalledByNative
  public o_2[] getSupportedCodecs() {
    return getImplementations();
  }
  /**
   * Creates an encoder for the given video codec.
   *
   * @param info the codec being encoded.
   * @return the encoder, or null if the codec is not supported.
   */
  @Nullable
  @CalledByNative
  public VideoEncoder createEncoder(o_2 info) {
    // This base class supports no codec.
    return null;
  }

  @CalledByNative
  public o_2[] getImplementations(){
    return null;
  }

}
