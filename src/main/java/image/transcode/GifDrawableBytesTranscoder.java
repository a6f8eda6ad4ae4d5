/*
 * Produces a byte-array resource from the encoded buffer a GifDrawable holds, converting that
 * buffer with StreamUtils.toByteArray, so the GIF data is copied as it is rather than re-encoded.
 */
package image.transcode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.nio.ByteBuffer;

import util.StreamUtils;

import options.DecodeOptions;

import resource.Resource;

import bytes.BytesResource;

public class GifDrawableBytesTranscoder implements ResourceTranscoder<GifDrawable, byte[]> {

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<GifDrawable> toTranscode, @NonNull DecodeOptions options) {
        GifDrawable gifData = toTranscode.get();
        ByteBuffer byteBuffer = gifData.getBuffer();
        return new BytesResource(StreamUtils.toByteArray(byteBuffer));
    }
}
