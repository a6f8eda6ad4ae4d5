/*
 * Static helpers that native code calls to read ScalingSettings one field at a time, and to get a
 * Callback2 that hands each encoded frame to native code. The callback ignores its
 * CodecSpecificInfo and passes on only the pointer and the frame.
 */
package com.dy.rtc.video;

import androidx.annotation.Nullable;

import com.dy.rtc.CalledByNative;

/**
 * Helpers used by the native layer to talk to a VideoEncoder.
 */
public class VideoEncoderWrapper {
    @CalledByNative
    public static VideoEncoder.Callback2 createCallback(final long nativePointer) {
        // The captured nativePointer ties each callback to the native object that asked for it.
        return new VideoEncoder.Callback2() {
            @Override
            public void onEncodedFrame(EncodedImage frame, VideoEncoder.CodecSpecificInfo info) {
                VideoEncoderWrapper.onEncodedFrame(nativePointer, frame);
            }
        };
    }

    @CalledByNative
    public static boolean isEnabled(VideoEncoder.ScalingSettings settings) {
        return settings.enabled;
    }

    @CalledByNative
    @Nullable
    public static Integer getMinBitrate(VideoEncoder.ScalingSettings settings) {
        return settings.minBitrate;
    }

    @CalledByNative
    @Nullable
    public static Integer getMaxBitrate(VideoEncoder.ScalingSettings settings) {
        return settings.maxBitrate;
    }

    public static native void nativeOnEncodedFrame(long nativePointer, EncodedImage frame);

    public static void onEncodedFrame(long nativePointer, EncodedImage frame) {
        nativeOnEncodedFrame(nativePointer, frame);
    }
}
