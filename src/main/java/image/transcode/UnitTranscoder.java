/*
 * Identity transcoder returning the resource it was given; one stateless shared instance serves
 * every type.
 */
package image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import options.DecodeOptions;

import resource.Resource;

public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
    public static final UnitTranscoder<?> IDENTITY = new UnitTranscoder<>();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> get() {
        // The unchecked cast holds because transcode returns its input without touching its type.
        return (ResourceTranscoder<Z, Z>) IDENTITY;
    }

    @Nullable
    @Override
    public Resource<Z> transcode(@NonNull Resource<Z> toTranscode, @NonNull DecodeOptions options) {
        return toTranscode;
    }
}
