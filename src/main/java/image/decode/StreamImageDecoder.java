/*
 * Decodes an InputStream into a bitmap with the platform ImageDecoder, which requires API 28. The
 * stream's bytes are first turned into a ByteBuffer. That buffer is wrapped as an ImageDecoder
 * source and passed to a FrameDrawer with the target size and options.
 */
package image.decode;

import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;
import java.io.InputStream;

import load.DecodeOptions;
import load.ModelLoader;
import resource.Resource;
import util.StreamUtils;

/**
 * 28+, 从InputStream解码图片的解码器
 */
@RequiresApi(api = Build.VERSION_CODES.P)
public final class StreamImageDecoder implements ModelLoader<InputStream,
        Bitmap> {

    public final FrameDrawer decoder = new FrameDrawer();

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull InputStream source,
            int width,
            int height,
            @NonNull DecodeOptions options) throws IOException {
        // The source is built from a ByteBuffer of the stream's bytes, not from the live stream.
        ImageDecoder.Source imageDecoderSource = ImageDecoder.createSource(StreamUtils.toByteBuffer(source));
        return decoder.decode(imageDecoderSource, width, height, options);
    }

    @Override
    public boolean handles(@NonNull InputStream source, @NonNull DecodeOptions options) throws IOException {
        // Accepts every stream without reading any bytes from it.
        return true;
    }
}
