/*
 * Turns a reminder broadcast into a notification whose text names the show and whose tap opens the
 * splash screen. On Android O and newer it first creates the channel the builder refers to. Every
 * reminder is posted under the same notification ID, so a newer one replaces the one before.
 */
package com.melbedex.radiostar.receivers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melbedex.radiostar.R;
import com.melbedex.radiostar.activities.SplashScreenActivity;

public class ReminderReceiver extends BroadcastReceiver {
    private static final String NOTIFICATION_CHANNEL_ID = "com.radiostar.app";
    /**
     * Stays an empty string when the broadcast has no "showName" extra, which leaves the
     * notification text blank.
     */
    private String showName = "";

    @Override
    public void onReceive(Context context, Intent intent) {
        // For a showName of "Morning Show" the text becomes "It's time to start Morning Show.".
        if (intent.getExtras().containsKey("showName")) {
            showName = "It's time to start " + intent.getExtras().getString("showName", "") + ".";
        }
        notifyUser(context);
    }

    public void notifyUser(Context context) {
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.drawable.splash_image);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Notification channels are required from API 26; creating one with an existing ID does
        // not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelName = "Remainder";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, importance);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        try {
            Intent intent = new Intent(context, SplashScreenActivity.class);
            // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TASK drops
            // any existing task so the app starts again from the splash screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Request code 0 and flags 0 mean every reminder maps to the same PendingIntent.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
            Notification notification = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle("Radio")
                    .setContentText(showName)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setLargeIcon(bm)
                    .setSound(alarmSound)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(showName))
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .build();
            // Sending
            notify(context, notification);
        } catch (Exception e) {
            // Any failure while building or posting is only logged, and no notification appears.
            e.printStackTrace();
        }

    }

    private static void notify(Context context, Notification notification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Fixed ID 1 replaces any earlier notification posted with that ID.
        notificationManager.notify(1, notification);
    }
}
