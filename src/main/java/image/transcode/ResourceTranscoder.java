/*
 * Converts a Z resource into an R resource; implementations may return null.
 */
package image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import options.DecodeOptions;

import resource.Resource;

public interface ResourceTranscoder<Z, R> {

    @Nullable
    Resource<R> transcode(@NonNull Resource<Z> toTranscode, @NonNull DecodeOptions options);
}
