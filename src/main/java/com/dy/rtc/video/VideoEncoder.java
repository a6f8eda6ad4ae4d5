package com.dy.rtc.video;

import androidx.annotation.Nullable;

import com.dy.rtc.CalledByNative;
import com.dy.rtc.VideoFrame;

/**
 * Base class for a video encoder that is driven from native code.
 */
@SuppressWarnings("unused")
public class VideoEncoder{
  /** Settings passed to the VideoEncoder by calling initEncode(). */
  public static class Settings2 {

    public final int numberOfCores;
    public final int width;
    public final int height;
    public final int startBitrate;
    public final int maxBitrate;
    public final int maxFramerate;
    public final boolean automaticResize;
    public final VideoEncoder.Capabilities capabilities;

    @Deprecated
    public Settings2(int width, int height, int numberOfCores, int maxFramerate,
                                    int startBitrate, int maxBitrate, boolean automaticResize) {
      // Capabilities is never null on this path: it is filled with one that reports no native
      // handle support.
      this(width,height,numberOfCores,maxFramerate,startBitrate,maxBitrate,automaticResize,new VideoEncoder.Capabilities(false));
    }

    /**
     * Native code binds this constructor by its signature, so the parameter order (width, height,
     * cores, framerate, start, max, resize, capabilities) must not change, even though it differs
     * from the field order.
     */
    @CalledByNative("Settings")
    public Settings2(int width, int height, int numberOfCores, int maxFramerate, int startBitrate,
              int maxBitrate, boolean automaticResize, Capabilities capabilities) {
      this.width = width;
      this.height = height;
      this.numberOfCores = numberOfCores;
      this.maxFramerate = maxFramerate;
      this.startBitrate = startBitrate;
      this.maxBitrate = maxBitrate;
      this.automaticResize = automaticResize;
      this.capabilities = capabilities;
    }
  }

  /** Codec specific information about the encoded frame. */
  public static class CodecSpecificInfo {}

  /** Class for holding the capabilities of a encoder. */
  public static class Capabilities {
    public final boolean supportsNativeHandle;

    @CalledByNative("Capabilities")
    public Capabilities(boolean supportsNativeHandle) {
      this.supportsNativeHandle = supportsNativeHandle;
    }
  }

  /** Additional info for encoding. */
  public static class EncodeInfo {

    public final EncodedImage.FrameType[] frameTypes;

    @CalledByNative("EncodeInfo")
    public EncodeInfo(EncodedImage.FrameType[] frameTypes) {
      this.frameTypes = frameTypes;
    }
  }

  /** Codec specific information about the encoded frame. */
  public static class CodecSpecificInfoVp8 extends CodecSpecificInfo {}

  /** Codec specific information about the encoded frame. */
  public static class CodecSpecificInfoVp9 extends CodecSpecificInfo {}

  /** Codec specific information about the encoded frame. */
  public static class CodecSpecificInfoH264 extends CodecSpecificInfo {}

  /** Represents bitrate allocated for an encoder to produce frames. */
  public static class BitrateAllocation {
    /**
     * getSum walks this as one inner array per spatial layer and adds every entry as-is.
     */
    public final int[][] bitratesBbs;

    @CalledByNative("BitrateAllocation")
    public BitrateAllocation(int[][] bitratesBbs) {
      this.bitratesBbs = bitratesBbs;
    }

    /**
     * Adds every entry across all layers, e.g. {{100, 50}, {200}} gives 350. An empty outer or
     * inner array adds 0. The int sum wraps on overflow.
     */
    public int getSum() {
      int sum = 0;
      for (int[] spatialLayer : bitratesBbs) {
        for (int bitrate : spatialLayer) {
          sum += bitrate;
        }
      }
      return sum;
    }
  }

  /** Settings for quality based scaling. */
  public static class ScalingSettings {
    /**
     * Shared instance with scaling off and no bitrates. getScalingSettings returns it by default.
     */
    public static final ScalingSettings DEFAULT = new ScalingSettings();

    public final boolean enabled;
    /**
     * Non-null only when a constructor with bitrates was used.
     */
    @Nullable public final Integer minBitrate;
    @Nullable public final Integer maxBitrate;

    public ScalingSettings() {
      enabled = false;
      minBitrate = null;
      maxBitrate = null;
    }

    public ScalingSettings(int min,int max) {
      enabled = true;
      minBitrate = min;
      maxBitrate = max;
    }

    @Override
    public String toString() {
      // Enabled with 30 and 50 prints "[ 30, 50 ]". When disabled it prints "OFF", even if
      // bitrates were set.
      return enabled ? "[ " + minBitrate + ", " + maxBitrate + " ]" : "OFF";
    }

    @Deprecated
    public ScalingSettings(boolean on) {
      this.enabled = on;
      this.minBitrate = null;
      this.maxBitrate = null;
    }

    /**
     * Can produce enabled == false with non-null bitrates, unlike the other constructors.
     */
    @Deprecated
    public ScalingSettings(boolean on, int minBitrate, int maxBitrate) {
      this.enabled = on;
      this.minBitrate = minBitrate;
      this.maxBitrate = maxBitrate;
    }
  }

  /** Interface for callbacks to communicate encode complete events. */
  public interface Callback2{

    void onEncodedFrame(EncodedImage frame, CodecSpecificInfo info);

  }

  public static class ResolutionBitrateLimits {
    public final int minBitrate;
    public final int minResolution;
    public final int maxResolution;
    public final int maxBitrate;

    public ResolutionBitrateLimits(
            int minBitrate, int minResolution, int maxResolution, int maxBitrate) {
      this.minBitrate = minBitrate;
      this.minResolution = minResolution;
      this.maxResolution = maxResolution;
      this.maxBitrate = maxBitrate;
    }

    /**
     * The fields are public; native code reads them through these getters.
     */
    @CalledByNative("ResolutionBitrateLimits")
    public int getMinBitrate() {
      return minBitrate;
    }

    @CalledByNative("ResolutionBitrateLimits")
    public int getMaxBitrate() {
      return maxBitrate;
    }

    @CalledByNative("ResolutionBitrateLimits")
    public int getMinResolution() {
      return minResolution;
    }

    @CalledByNative("ResolutionBitrateLimits")
    public int getMaxResolution() {
      return maxResolution;
    }
  }

  /** Initializes the encoding process. Call before any calls to encode. */
  @CalledByNative
  public VideoCodecStatus initEncode(Settings2 settings, Callback2 encodeCallback) {
    // This base class accepts no settings. Subclasses must override it to encode anything.
    return VideoCodecStatus.ERROR;
  }

  /** Releases the encoder. */
  @CalledByNative
  public VideoCodecStatus release() {
    return VideoCodecStatus.ERROR;
  }

  /**
   * Requests the encoder to encode a frame.
   */
  @CalledByNative
  public VideoCodecStatus encode(VideoFrame frame,EncodeInfo info) {
    return VideoCodecStatus.ERROR;
  }

  /** Sets the bitrate allocation and the target framerate for the encoder. */
  @CalledByNative
  public VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate) {
    return VideoCodecStatus.ERROR;
  }

  @CalledByNative
  public VideoEncoder.ScalingSettings getScalingSettings() {
    // Scaling is off unless a subclass overrides this.
    return VideoEncoder.ScalingSettings.DEFAULT;
  }

  /** Creates a native VideoEncoder; this base class has none and returns 0. */
  @CalledByNative
  public long createNativeEncoder() {
    return 0;
  }

  @CalledByNative
  public boolean isHardwareEncoder() {
    // Reports hardware even though this base class encodes nothing.
    return true;
  }

  /** Returns the video encoder implementation name. */
  @CalledByNative
  public String getImplementationName() {
    return "";
  }

  @CalledByNative
  public VideoEncoder.ResolutionBitrateLimits[] getResolutionBitrateLimits() {
    // An empty array means no per-resolution limits.
    return new VideoEncoder.ResolutionBitrateLimits[0];
  }
}
