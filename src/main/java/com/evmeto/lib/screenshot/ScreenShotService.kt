/*
 * Foreground service that takes the screenshot when ShotActivity, on Android Q and later, hands
 * over the capture consent instead of capturing itself. onStartCommand posts the notification
 * first, then reads the result code and consent Intent from the "code" and "data" extras and
 * builds a ScreenShooter from the resulting MediaProjection. The shooter's single result goes to
 * ShotCallbackHolder, after which the service leaves the foreground state.
 */
package com.evmeto.lib.screenshot

import android.annotation.TargetApi
import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.IBinder
import tv.douyu.lib.ui.notify.NotifyManagerUtils
import screenshot.ScreenShooter
import screenshot.ScreenshotListener
import screenshot.ShotCallbackHolder

class ScreenShotService : Service() {
    private var screenShooter: ScreenShooter? = null

    private val projectManager get() = getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Runs before getMediaProjection is called, so the service is already in the foreground
        // when the projection is created.
        startNotification()
        // With a null Intent both values are null and no capture starts; a missing "code" extra
        // reads as 0 but still counts as present.
        val code = intent?.getIntExtra("code", 0)
        val data = intent?.getParcelableExtra<Intent>("data")
        if (code != null && data != null) startCapture(code, data)
        return super.onStartCommand(intent, flags, startId)
    }


    private fun startNotification() {
        val builder = NotifyManagerUtils.createNotificationWithLevel(applicationContext, 0)
        builder.apply {
            setSmallIcon(R.drawable.screenshot_icon_notification_small)
            setLargeIcon(BitmapFactory.decodeResource(applicationContext.resources, R.drawable.cmm_launcher))
            setContentTitle("斗鱼")
            setContentText("正在截取屏幕")
            setPriority(Notification.PRIORITY_DEFAULT)
        }
        builder.setTicker("正在截取屏幕")
        val notification = builder.build()
        // stopForeground(true) later removes this same notification.
        startForeground(101, notification)
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun startCapture(resultCode: Int, data: Intent) {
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

    private fun finishWithResult(shotResult: ShotResult) {
        ShotCallbackHolder.deliver(shotResult)
        // Only the notification is removed; the service keeps running until something stops it,
        // such as stopService in ShotActivity.onDestroy.
        stopForeground(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        stopForeground(true)
    }
}
