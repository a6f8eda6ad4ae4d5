/*
 * Compresses a Bitmap resource into a byte-array resource using the configured format and quality,
 * recycling the input resource once its pixels are written out.
 */
package image.transcode;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;

import options.DecodeOptions;
import resource.Resource;
import bytes.BytesResource;

public class BitmapEncoder implements ResourceTranscoder<Bitmap, byte[]> {

    public final Bitmap.CompressFormat format;
    public final int quality;

    public BitmapEncoder() {
        // Defaults to JPEG at quality 100, the highest quality value.
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapEncoder(@NonNull Bitmap.CompressFormat format, int quality) {
        this.format = format;
        this.quality = quality;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(@NonNull Resource<Bitmap> toTranscode, @NonNull DecodeOptions options) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        toTranscode.get().compress(format, quality, os);
        // Recycled only after compress has read the bitmap; toByteArray copies the stream's bytes
        // into the returned resource.
        toTranscode.recycle();
        return new BytesResource(os.toByteArray());
    }
}
