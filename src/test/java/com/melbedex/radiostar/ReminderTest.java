/*
 * Schedules a weekly reminder through home, checks the AlarmManager entry and fires its pending
 * intent. It then checks the posted notification, its channel and where it leads, and finally
 * cancels the reminder by the same id.
 */
package com.melbedex.radiostar;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.melbedex.radiostar.activities.HomeActivity;
import com.melbedex.radiostar.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * One week in milliseconds: 604,800,000.
     */
    private static final long WEEK = 7 * 24 * 60 * 60 * 1000L;
    private final Host host = new Host();

    @Test
    public void weeklyReminderPostsItsNotificationUntilCancelled() throws Exception {
        HomeActivity home = (HomeActivity) host.launch();
        AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);

        // The first argument is the id that cancelAlarm uses below.
        home.setAlarm(7, "9:30", "Monday", "Morning Show");
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Calendar.MONDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(9 * 60 + 30, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        long now = Calendar.getInstance().getTimeInMillis();
        // The first trigger falls after now and at most one week ahead, on the next Monday at
        // 9:30.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + WEEK);
        assertEquals(WEEK, alarm.getIntervalMs());

        alarm.operation.send();
        // run(0) lets the host deliver what the fired alarm asked for.
        host.run(0);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(notifications).getNotification(1);
        assertEquals("It's time to start Morning Show.", shadowOf(reminder).getContentText());
        assertEquals(NotificationManager.IMPORTANCE_DEFAULT, notifications.getNotificationChannel(reminder.getChannelId()).getImportance());
        // Tapping the reminder opens the splash screen.
        assertEquals(SplashScreenActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        home.cancelAlarm(7);
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
