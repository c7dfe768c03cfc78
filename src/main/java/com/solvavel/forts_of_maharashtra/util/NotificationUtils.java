/*
 * Posts one notification per call on the "katta" channel. On Android O and later it first makes
 * sure the channel exists. It wraps the caller's intent in a PendingIntent keyed by pushType and
 * posts under the same pushType id. A tap opens that intent and dismisses the notification.
 */
package com.solvavel.forts_of_maharashtra.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.solvavel.forts_of_maharashtra.R;

/**
 * Shows the Katta push notifications. A tap opens the given intent.
 */
public class NotificationUtils {

    /**
     * The one channel for all push types. Once it exists, calling create again with this id does
     * not change its importance.
     */
    private static final String CHANNEL_ID = "katta";

    private final Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * The push type is the notification id, so a newer notification of the same type replaces the
     * older one.
     */
    public void showNotification(String title, String message, Intent intent, int pushType) {
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from API 26 on. Creating an existing channel again is a no-op, so
        // this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    mContext.getString(R.string.katta_notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // pushType is the request code, so each type keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT puts the newest intent's extras into it, and FLAG_IMMUTABLE stops
        // others from changing it.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, pushType, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The channel id is ignored below O. setAutoCancel removes the notification when it is
        // tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.appicon)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        notificationManager.notify(pushType, builder.build());
    }
}
