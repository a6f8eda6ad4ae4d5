/*
 * Shows an ongoing notification for a live room playing in the background, which lets the user tap
 * back into the right player screen. The room's cover image is loaded asynchronously. Only when a
 * non-null bitmap arrives is it cropped to a square, the target activity chosen from the room type
 * and orientation, and the notification built and posted. Every notification uses the fixed
 * NOTIFICATION_ID, so a new call replaces the previous one, and cancelNotification removes
 * whichever is showing.
 */
package app.player.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.evmeto.lib.utils.DYDeviceUtils;
import com.evmeto.module.liveplayer.R;
import com.evmeto.module.liveplayer.model.bean.RoomInfoBean;

import app.util2.NotificationHelper;
import imageapi.ImageLoader;

public class PlaybackNotificationHelper {
    /**
     * Shared by the post and the cancel; changing it on one side only would leave notifications
     * that cannot be cancelled.
     */
    public static final int NOTIFICATION_ID = 100;

    public static void showPlaybackNotification(final Context context, final RoomInfoBean roomInfoBean, final boolean isLinkMic) {
        // Vertical rooms use the vertical cover. The same URL is loaded below and passed to the
        // audio and mobile players as room_cover.
        final String cover = roomInfoBean.isVertical() ? roomInfoBean.verticalSrc : roomInfoBean.roomSrc;
        ImageLoader.getInstance().load(context.getApplicationContext(),
                roomInfoBean.isVertical() ? roomInfoBean.verticalSrc : roomInfoBean.roomSrc, new ImageLoader.ImageLoadCallback() {
                    // Load failures post nothing, so no notification appears if the cover cannot
                    // be fetched.
                    @Override
                    public void error() {
                    }

                    @Override
                    public void onResult(Bitmap bitmap) {
                        if (bitmap == null) {
                            return;
                        }

                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        int size = width >= height ? height : width;

                        // crop the cover to a centered square
                        Bitmap bm;
                        // Crops the middle of the longer dimension. A 1280x720 cover gives size
                        // 720 and an x offset of (1280-720)/2 = 280, keeping columns 280 to 999. A
                        // square bitmap is used as it is.
                        if (width > height) {
                            bm = Bitmap.createBitmap(bitmap, (width - height) / 2, 0, size, size, null, false);
                        } else if (width < height) {
                            bm = Bitmap.createBitmap(bitmap, 0, (height - width) / 2, size, size, null, false);
                        } else {
                            bm = bitmap;
                        }

                        //创建Intent
                        Intent intent;

                        // Room type "1" opens the audio player. Otherwise a vertical room opens
                        // the mobile player, and any other room opens the standard player. Only
                        // the first two receive the cover URL, and every intent carries
                        // FLAG_ACTIVITY_NEW_TASK.
                        if (TextUtils.equals(roomInfoBean.roomType, "1")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("room_id", roomInfoBean.roomId);
                            bundle.putString("room_cover", cover);

                            intent = new Intent().setClassName(context, "com.evmeto.liveplayer.audio.activity.AudioPlayerActivity").putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else if (roomInfoBean.isVertical()) {
                            Bundle bundle = new Bundle();
                            bundle.putString("room_id", roomInfoBean.roomId);
                            bundle.putString("room_cover", cover);
                            intent = new Intent().setClassName(context, "com.evmeto.liveplayer.mobile.activity.MobilePlayerActivity").putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putString("room_id", roomInfoBean.roomId);
                            intent = new Intent().setClassName(context, "com.evmeto.liveplayer.activity.PlayerActivity").putExtras(bundle);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }


                        //PendingIntent对象
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        //获取通知管理器对象
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                        //通知构造器
                        final NotificationCompat.Builder builder = NotificationHelper.createNotification(context, 1);
                        // Lollipop and later get the pure notification icon; older versions get
                        // the launcher icon.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            builder.setSmallIcon(R.drawable.icon_notify_pure);
                        } else {
                            builder.setSmallIcon(R.drawable.cmm_launcher);
                        }
                        builder.setContentTitle((CharSequence) roomInfoBean.roomName);
                        String statusText;
                        // The same status text serves as ticker and subtitle, and link-mic
                        // sessions get their own wording.
                        if (isLinkMic) {
                            statusText = context.getString(R.string.lp_cm_link_mic_in_background);
                        } else {
                            statusText = context.getString(R.string.lp_cm_playing_in_background);
                        }
                        builder.setTicker(statusText);

                        // On Android O or later running EMUI, the standard text and large-icon
                        // layout is used. Everywhere else a custom RemoteViews layout shows the
                        // cropped cover, room name and status text.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && DYDeviceUtils.isEmui()) {
                            builder.setContentText((CharSequence) statusText);
                            builder.setLargeIcon(bm);
                        } else {
                            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.lp_cm_remoteview_background_play);
                            remoteViews.setImageViewBitmap(R.id.iv_image, bm);
                            remoteViews.setTextViewText(R.id.tv_title, roomInfoBean.roomName);
                            remoteViews.setTextViewText(R.id.tv_subtitle, statusText);
                            builder.setContent(remoteViews);
                        }

                        // Ongoing keeps the notification from being swiped away. Auto-cancel
                        // removes it when tapped, and the content intent then opens the chosen
                        // player. Priority 1 equals NotificationCompat.PRIORITY_HIGH.
                        builder.setAutoCancel(true);
                        builder.setOngoing(true);
                        builder.setPriority(1);
                        builder.setContentIntent(pendingIntent);

                        //发出通知
                        notificationManager.notify(NOTIFICATION_ID, builder.build());
                    }

                    @Override
                    public void complete() {
                    }
                });
    }

    public static void cancelNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes whatever is posted under NOTIFICATION_ID. A cover load still in flight can post
        // a new notification afterwards.
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
