/*
 * Provides one interface for reading image headers and decoding a bitmap, whether the bytes come
 * from an InputStream or a ParcelFileDescriptor. The stream reader wraps its input in a buffered
 * stream backed by an array pool. The descriptor reader uses a rewinder so that each read starts
 * at the beginning of the file. Callers can query the type and orientation and then decode from
 * the same reader, and call close when finished.
 */
package image.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.ParcelFileDescriptor;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.data.ParcelFileDescriptorRewinder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import load.ImageHeaderParserUtils;
import pool.ArrayPool;
import stream.RecyclableBufferedInputStream;
import util.Preconditions;

/**
 * 统一获取原始图片的解码类，消除了流类型的差异，方便进行统一管理
 */
public interface ImageReader2 {

    /**
     * Returns null when the data cannot be decoded, or when the options ask only for bounds.
     */
    @Nullable
    Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException;

    //ImageType 代表图片格式
    ImageHeaderParser.ImageType getImageType() throws IOException;

    //返回图片的方向
    int getOrientation() throws IOException;

    void close();


    final class StreamImageReader implements ImageReader2 {

        public final ArrayPool mArrayPool;
        public final List<ImageHeaderParser> mParsers;

        /**
         * Header parsing and decoding all read through this one buffered stream.
         */
        public final RecyclableBufferedInputStream bufferedStream;

        public StreamImageReader(InputStream is, List<ImageHeaderParser> parsers,
                ArrayPool arrayPool) {
            mArrayPool = Preconditions.checkNotNull(arrayPool);
            mParsers = Preconditions.checkNotNull(parsers);
            // The buffered stream takes its buffer storage from arrayPool.
            bufferedStream = new RecyclableBufferedInputStream(is, arrayPool);
        }

        @Nullable
        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
            return BitmapFactory.decodeStream(bufferedStream.getStream(), null, options);
        }

        @Override
        public void close() {
            // Only the buffered stream is released here.
            bufferedStream.release();
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            // The parsers read from the same stream that decodeBitmap uses later.
            return ImageHeaderParserUtils.getType(mParsers, bufferedStream.getStream(),
                    mArrayPool);
        }

        @Override
        public int getOrientation() throws IOException {
            return ImageHeaderParserUtils
                    .getOrientation(mParsers, bufferedStream.getStream(), mArrayPool);
        }
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    final class FileDescriptorImageReader implements ImageReader2 {

        public final ArrayPool arrayPool;
        public final List<ImageHeaderParser> parsers;
        /**
         * Seeks the descriptor back to its start before each use, so header checks and decoding
         * can run in any order.
         */
        public final ParcelFileDescriptorRewinder rewinder;

        public FileDescriptorImageReader(ParcelFileDescriptor parcelFileDescriptor,
                List<ImageHeaderParser> parsers, ArrayPool arrayPool) {
            this.arrayPool = Preconditions.checkNotNull(arrayPool);
            this.parsers = Preconditions.checkNotNull(parsers);
            rewinder = new ParcelFileDescriptorRewinder(parcelFileDescriptor);
        }

        @Nullable
        @Override
        public Bitmap decodeBitmap(BitmapFactory.Options options) throws IOException {
            // Rewinds before BitmapFactory reads, because header parsing may have moved the
            // descriptor's position.
            return BitmapFactory
                    .decodeFileDescriptor(rewinder.rewindAndGet().getFileDescriptor(), null, options);
        }

        @Override
        public ImageHeaderParser.ImageType getImageType() throws IOException {
            return ImageHeaderParserUtils
                    .getType(parsers, rewinder, arrayPool);
        }

        @Override
        public int getOrientation() throws IOException {
            return ImageHeaderParserUtils
                    .getOrientation(parsers, rewinder, arrayPool);
        }

        /**
         * Empty: this reader leaves the descriptor it was given open.
         */
        @Override
        public void close() {

        }
    }

}
