/*
 * Captures one frame drawn into an ImageReader surface, crops it, optionally draws a watermark on
 * it and hands the bitmap to a callback. config() sets the sizes and creates the reader,
 * getInputSurface() gives the producer its target, and start() stores the callback and spawns a
 * thread that runs its own Looper for image events. The first image received ends the capture: the
 * reader is closed and the loop quits, so config() must run again before the next start(). A
 * generation counter shared under the object lock lets a finishing thread clear the watermark and
 * callback only if no newer config() has happened.
 */
package tv.danmaku.ijk.media.player;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.orhanobut.logger.MasterLog;

import java.nio.ByteBuffer;

/**
 * screen capture
 *
 */

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Capturer {
    private static final String TAG = Capturer.class.getName();

    public interface Callback {
        void onFinished(Bitmap bmp);
    }

    private class CaptureThread extends Thread {
        @Override
        public void run() {
            Looper.prepare();
            // The Handler binds to this thread's Looper, so the image listener runs on this thread
            // rather than on the caller's.
            mHandler = new Handler();
            mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), mHandler);
            Looper.loop();
            // Runs only after the loop quits, dropping the watermark and callback once the single
            // capture is done, unless config() has been called again since.
            synchronized (Capturer.this) {
                if (mGeneration == mOwnGeneration) {
                    mWatermark = null;
                    mCallback = null;
                }
            }
            MasterLog.infoWithTag(TAG, "loop finshed");
        }

        private class ImageAvailableListener implements ImageReader.OnImageAvailableListener {

            @Override
            public void onImageAvailable(ImageReader reader) {
                MasterLog.info(TAG, "onImageAvailable()");
                Image image = null;
                Bitmap bmp = null;
                Bitmap croppedBitmap = null;
                try {
                    image = mImageReader.acquireLatestImage();
                    if (image != null) {
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        // A row in the buffer can be wider than the visible pixels; e.g. width
                        // 1080, pixelStride 4, rowStride 4352 gives padding 32 bytes, so the
                        // bitmap below is 1088 pixels wide and copyPixelsFromBuffer matches the
                        // buffer layout.
                        int rowPadding = rowStride - pixelStride * mScreenWidth;
                        MasterLog.infoWithTag(TAG, "pixelStride=" + pixelStride + " rowStride=" + rowStride + " rowPadding=" + rowPadding);
                        bmp = Bitmap.createBitmap(mScreenWidth + rowPadding / pixelStride, mScreenHeight, Bitmap.Config.ARGB_8888);
                        if (bmp != null) {
                            // if cropping fails, the uncropped bitmap is handed to the callback
                            croppedBitmap = bmp;
                            bmp.copyPixelsFromBuffer(buffer);
                            // Drops the padding columns by keeping x 0 to mScreenWidth, and
                            // removes mCrop.top and mCrop.bottom rows; e.g. height 1920, top 60,
                            // bottom 0 leaves 1860 rows.
                            croppedBitmap = Bitmap.createBitmap(bmp, 0, mCrop.top, mScreenWidth, mScreenHeight - mCrop.top - mCrop.bottom);
                            MasterLog.infoWithTag(TAG, "croppedBitmap: width=" + croppedBitmap.getWidth() + " height=" + croppedBitmap.getHeight());
                            if (mWatermark != null) {
                                Bitmap watermarkedBitmap = Bitmap.createBitmap(croppedBitmap.getWidth(), croppedBitmap.getHeight(), croppedBitmap.getConfig());
                                Canvas canvas = new Canvas(watermarkedBitmap);
                                canvas.drawBitmap(croppedBitmap, 0, 0, null);
                                if (isMobile) {
                                    // Right-aligned: with width 1080, margin.right 20 and a
                                    // 200-pixel watermark, x is 860 and y is margin.top.
                                    canvas.drawBitmap(mWatermark, mScreenWidth - mMargin.right - mWatermark.getWidth(), mMargin.top, null);
                                } else {
                                    // margin.top is used for both the x and y offsets here.
                                    canvas.drawBitmap(mWatermark, mMargin.top, mMargin.top, null);
                                }
                                croppedBitmap = watermarkedBitmap;
                            }
                        }
                    }
                } catch (Exception e) {
                    // The exception is swallowed; the finally block still calls back with whatever
                    // croppedBitmap held, which is null if the failure came before it was
                    // assigned.
                    e.printStackTrace();
                } finally {
                    if (image != null) {
                        image.close();
                    }
                    // The callback runs even with a null bitmap; only stop() suppresses it.
                    if (mCallback != null && !stopFlag) {
                        MasterLog.infoWithTag(TAG, "capture finished");
                        mCallback.onFinished(croppedBitmap);
                    }
                    // Closing and nulling the reader makes getInputSurface() return null
                    // afterwards; quitting the Looper lets run() reach its cleanup.
                    mImageReader.close();
                    mImageReader = null;
                    Looper.myLooper().quit();
                }
            }
        }

        private Handler mHandler;
        /**
         * Captured when the thread object is built inside the synchronized start(), and compared
         * in run() against the current mGeneration.
         */
        private final int mOwnGeneration = mGeneration;
    }

    private int mScreenWidth, mScreenHeight;
    private Rect mCrop;
    private Bitmap mWatermark;
    private Rect mMargin;
    private boolean isMobile;
    private ImageReader mImageReader;
    private Callback mCallback;
    private boolean stopFlag;
    /**
     * Incremented on every config(), so it marks which configuration a capture thread belongs to.
     */
    private int mGeneration;

    public Capturer() {
        MasterLog.infoWithTag(TAG, "new");
    }

    /**
     * Returns 0 on success or 1 if no reader was created; each call replaces the reader, sizes,
     * crop and watermark.
     */
    public synchronized int config(int screenWidth, int screenHeight, Rect crop, Bitmap watermark, Rect margin, boolean isMobile) {
        mGeneration++;
        MasterLog.infoWithTag(TAG, "config(): screenWidth="+screenWidth+" screenHeight="+screenHeight+" crop="+crop+" margin="+margin);
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mCrop = crop;
        mWatermark = watermark;
        mMargin = margin;
        this.isMobile = isMobile;
        // Holds at most 2 images; acquireLatestImage() in the listener takes the newest.
        mImageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        if (mImageReader == null) {
            MasterLog.error(TAG, "mImageReader is null");
            return 1;
        }
        return 0;
    }

    public Surface getInputSurface() {
        MasterLog.infoWithTag(TAG, "getInputSurface()");
        return mImageReader != null ? mImageReader.getSurface() : null;
    }

    //start将启动线程，开始监听，并预处理图像，处理完成后，运行回调
    //start 先设置回调函数，代表时序，在设置回调函数后，才开始监听
    public synchronized int start(Callback cb) {
        MasterLog.infoWithTag(TAG, "start()");
        mCallback = cb;
        stopFlag = false;
        // Each call starts a new thread, whose listener replaces any earlier one set on the same
        // reader.
        new CaptureThread().start();
        return 0;
    }

    /**
     * Not synchronized and does not end the thread; the capture thread keeps waiting until an
     * image arrives, then skips the callback.
     */
    public int stop() {
        MasterLog.infoWithTag(TAG, "stop()");
        stopFlag = true;
        return 0;
    }
}
