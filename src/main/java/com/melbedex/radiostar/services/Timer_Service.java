/*
 * Each start reads the start time and the count from the default SharedPreferences, works out the
 * seconds left and restarts a one-second tick on the main looper. The tick broadcasts the
 * formatted count on str_receiver and reposts itself. onDestroy drops any pending tick, and
 * unreadable preferences stop the service.
 */
package com.melbedex.radiostar.services;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Counts the sleep timer down. Once a second it broadcasts the time left as "HH:mm:ss" in the
 * extra "time", from the start time stored under "data" and the total minutes under "hours". The
 * last tick it sends is "00:00:01".
 */
public class Timer_Service extends Service {
    public static final String str_receiver = "com.melbedex.radiostar.timer";
    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mSecondsLeft;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(str_receiver);
            intent.putExtra("time", String.format(Locale.US, "%02d:%02d:%02d",
                    mSecondsLeft / 3600, mSecondsLeft / 60 % 60, mSecondsLeft % 60));
            sendBroadcast(intent);
            // Compares the value just sent: at 2 it reposts and at 1 it stops. A count of 0 or
            // less is sent once and not reposted.
            if (mSecondsLeft-- > 1) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SharedPreferences prf = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.US);
        try {
            long started = df.parse(prf.getString("data", "")).getTime();
            // The current time goes through the same format, so both values fall on one day and
            // their gap is a time-of-day gap.
            long now = df.parse(df.format(Calendar.getInstance().getTime())).getTime();
            // Time of day only, so a start before midnight still counts from the day before.
            long elapsed = (now - started + DAY_MILLIS) % DAY_MILLIS;
            // Started at 23:50:00 with now at 00:10:00 gives 1200 seconds elapsed; a stored "30"
            // is 1800 seconds, so 600 remain.
            mSecondsLeft = Long.parseLong(prf.getString("hours", "")) * 60 - elapsed / 1000;
            // Cleared first, so a second start restarts the count instead of running two ticks.
            mHandler.removeCallbacks(mTick);
            mHandler.post(mTick);
        } catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mTick);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
