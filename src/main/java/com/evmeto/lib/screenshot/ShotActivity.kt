/*
 * Transparent activity that asks the user for screen-capture consent and routes the screenshot
 * result back. start registers a ScreenshotListener in ShotCallbackHolder and launches the
 * activity, while startForResult instead marks the Intent so the result also comes back through
 * setResult. onCreate strips the window chrome and requests consent at once; onActivityResult
 * passes the answer to handleResult. handleResult either captures in-process with ScreenShooter
 * or, on Android Q and later, forwards the consent to ScreenShotService and finishes. Every
 * outcome that stays in this activity ends in finishWithResult.
 */
package com.evmeto.lib.screenshot

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi
import screenshot.ScreenShooter
import screenshot.ScreenshotListener
import screenshot.ShotCallbackHolder

class ShotActivity : Activity() {

    companion object {
        private val FLAG_KEY: String = "flag_for_result"
        val RESULT_KEY = "shotResult"

        /**
         * Any listener already held by ShotCallbackHolder is replaced, so only the latest caller
         * receives the next result; extra is merged into the Intent's extras.
         */
        fun start(context: Context, extra: Bundle? = null, listener: ScreenshotListener? = null) {
            ShotCallbackHolder.listener = listener
            val intent = Intent(context, ShotActivity::class.java)
            extra?.apply {
                intent.putExtras(this)
            }
            context.startActivity(intent)
        }

        /**
         * Leaves ShotCallbackHolder untouched, so a listener set by an earlier start call would
         * also receive this result.
         */
        fun startForResult(activity: Activity, requestCode: Int, extra: Bundle? = null) {
            val intent = Intent(activity, ShotActivity::class.java)
            // finishWithResult checks this flag to decide whether to call setResult.
            intent.putExtra(FLAG_KEY, true)
            extra?.apply {
                intent.putExtras(this)
            }
            activity.startActivityForResult(intent, requestCode)
        }
    }

    private val projectManager get() = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
    /**
     * Request code for the system consent screen; onActivityResult ignores results with any other
     * code.
     */
    private val REQUEST_CODE = 1
    private var screenShooter: ScreenShooter? = null

    private fun requestCapture() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // If the manager or its Intent is null, nothing is launched and no result is
                // reported.
                projectManager?.createScreenCaptureIntent()?.apply {
                    startActivityForResult(this, REQUEST_CODE)
                }
            } catch (e: Exception) {
                finishWithResult(ShotResult(false, "当前系统版本不支持"))
            }
        } else {
            finishWithResult(ShotResult(false, "系统版本过低"))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE) {
            handleResult(resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.apply {
            // Transparent background with no dim, so only the system consent dialog is visible.
            setBackgroundDrawable(ColorDrawable(0))
            setDimAmount(0f)
        }
        requestCapture()
    }

    override fun onDestroy() {
        // Releasing the shooter unsubscribes a pending grab and clears its listener, so it
        // delivers no result after this point.
        stopService(Intent(this, ScreenShotService::class.java))
        screenShooter?.release()
        super.onDestroy()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun startServiceForResult(resultCode: Int, data: Intent) {
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val rawDisplayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(rawDisplayMetrics)

        val intent = Intent(applicationContext, ScreenShotService::class.java)
        intent.putExtra("code", resultCode)
        intent.putExtra("data", data)
        startForegroundService(intent)
        finish()
    }

    /**
     * Delivers to the global listener, which then clears itself, and closes the activity. A caller
     * that started it through startForResult also gets the result under RESULT_KEY.
     */
    private fun finishWithResult(shotResult: ShotResult) {
        ShotCallbackHolder.deliver(shotResult)
        if (intent.getBooleanExtra(FLAG_KEY, false)) {
            setResult(RESULT_OK, Intent().putExtra(RESULT_KEY, shotResult))
        }
        finish()
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun handleResult(resultCode: Int, data: Intent?) {
        // Only RESULT_OK with a non-null data Intent counts as consent; RESULT_CANCELED is
        // reported as a cancel and any other code as an authorization failure, both with flag
        // false.
        if (resultCode == RESULT_OK && data != null) {
            // From Q on, capture runs in the foreground service; below Q the projection is created
            // and used right here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startServiceForResult(resultCode, data)
            } else {
                val mediaProjection = projectManager?.getMediaProjection(resultCode, data)
                screenShooter = ScreenShooter(this, mediaProjection)
                screenShooter?.apply {
                    setListener(object : ScreenshotListener {
                        override fun onResult(shotResult: ShotResult) {
                            finishWithResult(shotResult)
                        }
                    })
                    start()
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            finishWithResult(ShotResult(false, "截屏取消"))
        } else {
            finishWithResult(ShotResult(false, "授权失败"))
        }
    }
}
