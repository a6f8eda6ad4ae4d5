/*
 * Adapts a FileDescriptorBitmapDecoder to the ModelLoader contract for ParcelFileDescriptor
 * sources. Both handles and decode forward to the wrapped decoder. handles drops the decode
 * options, while decode passes the width, height and options through unchanged.
 */
package image.decode;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import java.io.IOException;

import load.DecodeOptions;
import load.ModelLoader;
import resource.Resource;

/**
 * 21+, 从 ParcelFileDescriptor 解码图片的解码器
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
public final class ParcelFileDescriptorBitmapDecoder implements ModelLoader<ParcelFileDescriptor, Bitmap> {

    public final FileDescriptorBitmapDecoder decoder;

    public ParcelFileDescriptorBitmapDecoder(FileDescriptorBitmapDecoder decoder) {
        // The decoder is not null-checked, so a null decoder fails only at the first handles or
        // decode call.
        this.decoder = decoder;
    }

    @Override
    public boolean handles(@NonNull ParcelFileDescriptor source, @NonNull DecodeOptions options) {
        return decoder.handles(source);
    }

    @Nullable
    @Override
    public Resource<Bitmap> decode(@NonNull ParcelFileDescriptor source, int width,
            int height, @NonNull DecodeOptions options) throws IOException {
         // The result, including null, and any IOException come straight from the wrapped decoder.
         return decoder.decode(source,width,height,options);
    }

}
