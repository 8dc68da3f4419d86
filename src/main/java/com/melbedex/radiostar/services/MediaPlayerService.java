/*
 * A start intent with a media URL makes a MediaPlayer and prepares it asynchronously. Only
 * onPrepared starts playback, makes the service foreground and sets mPrepared. Play, pause and the
 * notification's two actions all check mPrepared, so they are ignored until then. Each change
 * rebuilds the notification from the player's isPlaying and mShowName, and tells the activity too
 * when it has registered through the LocalBinder and setCallbacks.
 */
package com.melbedex.radiostar.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.melbedex.radiostar.R;
import com.melbedex.radiostar.interfaces.ServiceCallBacks;

import java.io.IOException;

/**
 * Plays the stream given in the "media" extra and shows the "show" extra in its notification,
 * whose actions play or pause the stream and close the app. The bound activity is told through
 * its ServiceCallBacks.
 */
public class MediaPlayerService extends Service implements MediaPlayer.OnPreparedListener {
    /**
     * The notification's PendingIntents send these actions back to this service, and
     * onStartCommand handles them.
     */
    public static final String ACTION_PLAY_PAUSE = "com.melbedex.radiostar.action.PLAY_PAUSE";
    public static final String ACTION_CLOSE = "com.melbedex.radiostar.action.CLOSE";
    /**
     * One id serves both startForeground and notify, so each update replaces the foreground
     * notification.
     */
    public static final int NOTIFICATION_ID = 2;
    /**
     * The channel is made in onCreate on Android 8 and later, where a notification needs one.
     */
    private static final String CHANNEL_ID = "com.radiostar.player";
    private final IBinder mBinder = new LocalBinder();
    private MediaPlayer mMediaPlayer;
    private ServiceCallBacks mCallBacks;
    private String mShowName;
    /**
     * True from onPrepared until stopMedia or onDestroy. buildNotification reads the player, so
     * notifications are built only while this is true.
     */
    private boolean mPrepared;

    public class LocalBinder extends Binder {
        public MediaPlayerService getService() {
            return MediaPlayerService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance, so the notification makes no sound.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_PLAY_PAUSE.equals(intent.getAction())) {
                // Before preparation this falls through to playMedia, which then does nothing.
                if (mPrepared && mMediaPlayer.isPlaying()) {
                    pauseMedia();
                } else {
                    playMedia();
                }
            } else if (ACTION_CLOSE.equals(intent.getAction())) {
                // Stops the player before the activity is told to close and the service stops
                // itself.
                stopMedia();
                if (mCallBacks != null) {
                    mCallBacks.close();
                }
                stopSelf();
            } else if (intent.hasExtra("media")) {
                mShowName = intent.getStringExtra("show");
                initMediaPlayer(intent.getStringExtra("media"));
            }
        }
        return START_NOT_STICKY;
    }

    private void initMediaPlayer(String mediaUrl) {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mMediaPlayer.setDataSource(mediaUrl);
            // Returns at once; onPrepared carries on when the stream is ready.
            mMediaPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
            stopSelf();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mPrepared = true;
        mediaPlayer.start();
        // The service goes foreground only now, with the pause action showing, since audio is
        // playing.
        startForeground(NOTIFICATION_ID, buildNotification());
        if (mCallBacks != null) {
            mCallBacks.start();
        }
    }

    public void setCallbacks(ServiceCallBacks callBacks) {
        mCallBacks = callBacks;
    }

    public void playMedia() {
        if (mPrepared && !mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            // The notification is rebuilt after start so it offers pause and cannot be swiped
            // away.
            showNotification();
            if (mCallBacks != null) {
                mCallBacks.play();
            }
        }
    }

    public void pauseMedia() {
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            showNotification();
            if (mCallBacks != null) {
                mCallBacks.pause();
            }
        }
    }

    public void stopMedia() {
        // A stopped MediaPlayer must be prepared again before start, so clearing mPrepared makes
        // later play calls do nothing.
        if (mPrepared) {
            mMediaPlayer.stop();
            mPrepared = false;
        }
    }

    public void setShowName(String showName) {
        mShowName = showName;
        if (mPrepared) {
            showNotification();
        }
    }

    private void showNotification() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
    }

    private Notification buildNotification() {
        // The notification is ongoing only while playing, so a paused one can be dismissed.
        boolean playing = mMediaPlayer.isPlaying();
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(mShowName)
                .setOngoing(playing)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play,
                        getString(playing ? R.string.label_pause : R.string.label_play), action(ACTION_PLAY_PAUSE))
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, getString(R.string.label_close), action(ACTION_CLOSE))
                .build();
    }

    private PendingIntent action(String action) {
        // Both actions use request code 0 but differ in intent action, so they stay two separate
        // PendingIntents.
        return PendingIntent.getService(this, 0, new Intent(this, MediaPlayerService.class).setAction(action), 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing true also removes the notification.
        stopForeground(true);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        // A destroyed service still held by the activity shows no notification.
        mPrepared = false;
    }
}
