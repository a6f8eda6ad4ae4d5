/*
 * Grabs one frame rendered into an ImageReader surface, turns it into a Bitmap, crops it
 * vertically, optionally stamps a watermark, and hands the result to a callback. The caller runs
 * config to set sizes and create the reader, and gets the surface from getInputSurface for a
 * producer to draw into. It then calls start, which spawns a looper thread that receives the first
 * image. After that image the thread closes the reader and quits, so each config allows one
 * capture. A generation counter, kept under the Capturer lock, lets a finishing thread clear the
 * watermark and callback only if no newer config has replaced them.
 */
package com.evmeto.lib.player;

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

import java.nio.ByteBuffer;

import app.logger.AppLog;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class Capturer {
    public static final String TAG = Capturer.class.getName();

    public Callback    mCallback;
    public Rect        mCrop;
    public Bitmap      mWatermark;
    public Rect        mMargin;
    public boolean     isMobile;
    public ImageReader mImageReader;

    public int  mScreenWidth;
    public int  mScreenHeight;
    /**
     * Set by stop and cleared by start. It only suppresses the callback; the capture thread still
     * runs to completion.
     */
    public boolean stopFlag;
    /**
     * Bumped by each config. A CaptureThread keeps the value it saw when start created it.
     */
    public int mGeneration;

    public Capturer() {
        AppLog.logInfoWithTag(TAG, "new");
    }

    public interface Callback {
        void onFinished(Bitmap bitmap);
    }

    public class CaptureThread extends Thread {
        public Handler mHandler;
        public final int mOwnGeneration = mGeneration;

        private CaptureThread() {
        }

        public class ImageAvailableListener implements ImageReader.OnImageAvailableListener  {

            private ImageAvailableListener() {
            }

            @Override
            public void onImageAvailable(ImageReader reader) {
                AppLog.logInfo(TAG, "onImageAvailable()");
                Image image = null;
                Bitmap bitmap = null;
                try {
                    // Takes the newest queued frame and drops older ones; the reader holds at most
                    // two.
                    image = mImageReader.acquireLatestImage();
                    if (image != null) {
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer buffer = planes[0].getBuffer();
                        int pixelStride = planes[0].getPixelStride();
                        int rowStride = planes[0].getRowStride();
                        int rowPadding = rowStride - pixelStride * mScreenWidth;
                        AppLog.logInfoWithTag(TAG, "pixelStride=" + pixelStride + " rowStride=" + rowStride + " rowPadding=" + rowPadding);

                        // Rows can be wider than the image in memory. For example, width 1080,
                        // pixelStride 4 and rowStride 4352 give a rowPadding of 4352 - 4320 = 32
                        // bytes, so this bitmap is 1080 + 32/4 = 1088 pixels wide and matches the
                        // buffer layout that copyPixelsFromBuffer expects.
                        bitmap = Bitmap.createBitmap(mScreenWidth + rowPadding / pixelStride, mScreenHeight, Bitmap.Config.ARGB_8888);
                        if (bitmap != null) {
                            // The crop that follows keeps width mScreenWidth, which cuts away the
                            // padding columns, and applies only crop.top and crop.bottom. For
                            // example, height 1920 with top 100 and bottom 50 leaves 1770 rows.
                            bitmap.copyPixelsFromBuffer(buffer);

                            // 根据配置的crop裁剪截屏
                            bitmap = Bitmap.createBitmap(bitmap,
                                    0,
                                    mCrop.top,
                                    mScreenWidth,
                                    mScreenHeight - mCrop.top - mCrop.bottom);
                            AppLog.logInfoWithTag(TAG, "croppedBitmap: width=" + bitmap.getWidth() + " height=" + bitmap.getHeight());

                            // 添加水印
                            if (mWatermark != null) {
                                Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
                                Canvas canvas = new Canvas(newBitmap);
                                canvas.drawBitmap(bitmap, 0, 0, null);
                                // Mobile puts the mark at the top right, with x = screen width -
                                // margin.right - mark width and y = margin.top. Otherwise the mark
                                // goes at (margin.top, margin.top).
                                if (isMobile) {
                                    canvas.drawBitmap(mWatermark, mScreenWidth - mMargin.right - mWatermark.getWidth(), mMargin.top, null);
                                } else {
                                    canvas.drawBitmap(mWatermark, mMargin.top, mMargin.top, null);
                                }
                                bitmap = newBitmap;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (image != null) {
                        image.close();
                    }
                    // Runs even after an exception or a null image, so the callback may receive
                    // null.
                    if (mCallback != null && !stopFlag) {
                        AppLog.logInfoWithTag(TAG, "capture finished");
                        mCallback.onFinished(bitmap);
                    }
                    // Closing the reader and quitting the looper ends run(). A new capture needs
                    // config to create a fresh reader.
                    mImageReader.close();
                    mImageReader = null;
                    Looper.myLooper().quit();
                }
            }
        }

        @Override
        public void run() {
            Looper.prepare();
            mHandler = new Handler();
            // Passing this thread's handler makes onImageAvailable run on this thread, inside
            // Looper.loop below.
            mImageReader.setOnImageAvailableListener(new ImageAvailableListener(), mHandler);
            Looper.loop();
            // Reached only after the looper quits, which the listener does after its first image.
            // A config() made since then keeps its watermark and callback.
            synchronized (Capturer.this) {
                if (mGeneration == mOwnGeneration) {
                    mWatermark = null;
                    mCallback = null;
                }
            }
            AppLog.logInfoWithTag(TAG, "loop finshed");
        }
    }

    /**
     * Returns 0 on success and 1 if no reader was made.
     */
    public synchronized int config(int screenWidth, int screenHeight, Rect crop, Bitmap watermark, Rect margin, boolean isMobile) {
        mGeneration++;
        AppLog.logInfoWithTag(TAG, "config(): screenWidth=" + screenWidth + " screenHeight=" + screenHeight + " crop=" + crop + " margin=" + margin);
        mScreenWidth = screenWidth;
        mScreenHeight = screenHeight;
        mCrop = crop;
        mWatermark = watermark;
        mMargin = margin;
        this.isMobile = isMobile;

        mImageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 2);
        if (mImageReader == null) {
            AppLog.logError(TAG, "mImageReader is null");
            return 1;
        }

        return 0;
    }

    /**
     * Null before config and after a capture has closed the reader.
     */
    public Surface getInputSurface() {
        AppLog.logInfoWithTag(TAG, "getInputSurface()");
       if (mImageReader != null) {
           return mImageReader.getSurface();
       } else {
           return null;
       }
    }

    /**
     * The thread is created here, under the lock, so its generation matches the current config.
     * This method always returns 0.
     */
    public synchronized int start(Callback callback) {
        AppLog.logInfoWithTag(TAG, "start()");
        mCallback = callback;
        stopFlag = false;
        new CaptureThread().start();
        return 0;
    }

    /**
     * Not synchronized, and it does not end the thread; it only stops the pending callback.
     */
    public int stop() {
        AppLog.logInfoWithTag(TAG, "stop()");
        stopFlag = true;
        return 0;
    }
}
