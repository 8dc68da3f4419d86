/*
 * Player tests. They cover the play and pause button, restarting play after home is recreated, the
 * notification's actions, the toast shown for an empty stream address, and the volume arc with the
 * volume keys. Timing leans on the 500 ms preparation delay that Host sets for the stream.
 */
package com.melbedex.radiostar;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melbedex.radiostar.activities.HomeActivity;
import com.melbedex.radiostar.customviews.SeekArc;
import com.melbedex.radiostar.services.MediaPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final Host host = new Host();

    private String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.playPauseText)).getText().toString();
    }

    private Notification notification() {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(MediaPlayerService.NOTIFICATION_ID);
    }

    @Test
    public void playPauseAndResumeTheStream() {
        Host.SERVER.play("Morning Mix");
        Activity home = host.launch();
        View button = home.findViewById(R.id.play_pause_view);

        button.performClick();
        // With no time passed the player is still preparing, so the progress arc shows instead of
        // the seek arc.
        host.run(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.progressArc).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.seekArc).getVisibility());
        // 500 ms matches the preparation delay, after which the stream is playing.
        host.run(500);
        assertEquals(View.GONE, home.findViewById(R.id.progressArc).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.seekArc).getVisibility());
        assertEquals("Pause", label(home));
        // The player service must have entered, and stayed in, the foreground.
        assertFalse(shadowOf(host.service(MediaPlayerService.class)).isForegroundStopped());

        // Pausing and resuming change the label at once, with no looper time needed.
        button.performClick();
        assertEquals("Play", label(home));
        button.performClick();
        assertEquals("Pause", label(home));
    }

    @Test
    public void playStartsAgainAfterTheScreenIsRebuilt() {
        Activity home = host.launch();
        home.findViewById(R.id.play_pause_view).performClick();
        host.run(500);
        home.recreate();
        host.run(0);
        // Reads the instance that recreate built, not the old home.
        Activity rebuilt = HomeActivity.getInstance();
        rebuilt.findViewById(R.id.play_pause_view).performClick();
        host.run(500);
        assertEquals("Pause", label(rebuilt));
    }

    @Test
    public void notificationShowsTheShowAndItsActionsDriveThePlayer() throws Exception {
        Host.SERVER.play("Morning Mix");
        Activity home = host.launch();
        home.findViewById(R.id.play_pause_view).performClick();
        host.run(500);
        assertEquals("Now playing on Radio Star: Morning Mix", shadowOf(notification()).getContentText());

        // The first action toggles play and pause; each send is handled on the following run(0).
        notification().actions[0].actionIntent.send();
        host.run(0);
        assertEquals("Play", label(home));
        notification().actions[0].actionIntent.send();
        host.run(0);
        assertEquals("Pause", label(home));

        // The second action closes everything: home is destroyed and the player service is gone.
        notification().actions[1].actionIntent.send();
        host.run(0);
        assertTrue(home.isDestroyed());
        assertNull(host.service(MediaPlayerService.class));
    }

    @Test
    public void noStreamAddressGivesTheToast() {
        host.launch();
        // A HomeActivity made with new, with no host behind it, asks for navigation with an empty
        // address. run(0) lets the host start what was asked, and the click goes to the new top.
        new HomeActivity().navigate(host.app, "", null, null);
        host.run(0);
        host.top().findViewById(R.id.play_pause_view).performClick();
        assertEquals(host.app.getString(R.string.no_url_for_radio), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void volumeArcAndKeysFollowTheMusicStream() throws Exception {
        Activity home = host.launch();
        AudioManager audio = (AudioManager) home.getSystemService(Context.AUDIO_SERVICE);
        View arc = home.findViewById(R.id.seekArc);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        long now = SystemClock.uptimeMillis();
        // A touch at the arc's right side is a quarter turn.
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, arc.getWidth(), arc.getHeight() / 2f, 0));
        assertEquals(Math.round(max / 4f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        TextView vol = home.findViewById(R.id.volView);
        assertEquals(View.VISIBLE, vol.getVisibility());
        assertEquals("Vol " + (int) (Math.round(max / 4f) * 100f / max) + "%", vol.getText().toString());
        arc.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, arc.getWidth(), arc.getHeight() / 2f, 0));
        // Lifting the finger hides the volume label but keeps its space.
        assertEquals(View.INVISIBLE, vol.getVisibility());

        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        // Volume up at the maximum must leave the arc's progress at the maximum.
        home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        Field progress = SeekArc.class.getDeclaredField("mProgress");
        progress.setAccessible(true);
        assertEquals(max, progress.getInt(arc));
    }
}
