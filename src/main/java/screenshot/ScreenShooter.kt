/*
 * Takes one screenshot from a MediaProjection and saves it as a JPEG file. start mirrors the
 * screen into a single-image ImageReader through a virtual display, then schedules one frame grab.
 * saveImage turns that frame into a cropped bitmap, writes it to the app's external files and
 * reports the path, and every failure is reported with a message instead. Results go to the
 * listener from setListener, so it must be set before start to catch them; release tears down the
 * display and the pending grab and drops the listener.
 */
package screenshot

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.projection.MediaProjection
import android.os.Build
import android.util.Log
import app.util.ScreenUtils
import com.evmeto.lib.scan.DYScanApi
import com.evmeto.lib.screenshot.ShotResult
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.Subscription
import rx.functions.Action0

@DYScanApi
class ScreenShooter(private val context: Context, private val mediaProjection: MediaProjection?) {

    private var listener: ScreenshotListener? = null

    private var imageReader: ImageReader? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var subscription: Subscription? = null


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    fun start() {
        val screenWidth = ScreenUtils.getScreenWidth()
        val screenHeight = ScreenUtils.getScreenHeight()
        // A maxImages of 1 keeps only the newest frame, which acquireLatestImage then takes.
        imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1)
        val screenDensity = Resources.getSystem().displayMetrics.densityDpi
        // With a null projection no display is created, the reader gets no frames and the later
        // grab reports failure.
        virtualDisplay = mediaProjection?.createVirtualDisplay("screen-mirror", screenWidth, screenHeight, screenDensity, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader!!.surface, null, null)
        scheduleCapture()
    }

    fun release() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            virtualDisplay?.release()
        }
        imageReader = null
        virtualDisplay = null
        // Unsubscribing cancels a grab that has not fired yet.
        subscription?.apply {
            unsubscribe()
        }
        subscription = null
        listener = null
    }

    fun setListener(listener: ScreenshotListener) {
        this.listener = listener
    }


    object CompleteAction : Action0 {
        override fun call() {
            Log.d("delayShot()", "onComplete")
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun scheduleCapture() {
        // interval with take(1) emits once, 800 ms after start, giving the display time to fill
        // the reader. It runs on RxJava's computation scheduler by default, so saving and the
        // listener callback happen off the main thread; an exception in flatMap reaches the error
        // handler and is reported as a failure.
        subscription = Observable.interval(800, TimeUnit.MILLISECONDS)
                .take(1)
                .flatMap {
                    val image = imageReader?.acquireLatestImage()
                    Observable.just(image)
                }
                .subscribe({
                    saveImage(it)
                }, {
                    reportFailure(it.message)
                }, CompleteAction)
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun saveImage(image: Image?) {
        image?.apply {
            val width = image.width
            val height = image.height
            val buffer = image.planes[0].buffer
            val pixelStride = image.planes[0].pixelStride
            val rowStride = image.planes[0].rowStride
            // Rows may be padded beyond the image width; widen the bitmap to fit, then crop.
            val rowPadding = rowStride - pixelStride * width
            // For example, width 1080, pixelStride 4 and rowStride 4352 give 32 bytes of padding,
            // 8 extra pixels and a 1088-wide bitmap, cropped back to 1080 below.
            val bitmap = Bitmap.createBitmap(width + rowPadding / pixelStride, height, Bitmap.Config.ARGB_8888)
            bitmap.copyPixelsFromBuffer(buffer)
            val cropBitmap = Bitmap.createBitmap(bitmap, 0, 0, image.width, image.height)
            // The Image is closed once its pixels are copied, before the file write.
            image.close()
            try {
                // A null external files directory throws here and is reported through the catch as
                // a failure; files are named by the current time in milliseconds.
                val dir = context.getExternalFilesDir("screenshot")!!
                val filePath = dir.absolutePath + "/" + System.currentTimeMillis() + ".jpg"
                val file = File(filePath)
                if (!file.exists()) file.createNewFile()
                val out = FileOutputStream(file)
                cropBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
                out.flush()
                out.close()
                cropBitmap?.recycle()
                // The virtual display is released here only after a successful save; on failure it
                // stays until release is called.
                virtualDisplay?.release()
                onShotSuccess(filePath)
            } catch (e: Exception) {
                reportFailure(e.message)
            }
        } ?: reportFailure("Image获取失败")
    }

    private fun onShotSuccess(path: String) {
        Log.d("shotSuccess", "截图成功$path")
        listener?.onResult(ShotResult(true, path))
    }

    private fun reportFailure(msg: String?) {
        Log.d("shotFail", "截图失败$msg")
        listener?.onResult(ShotResult(false, msg))
    }
}
