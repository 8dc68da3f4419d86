/*
 * Checks that home's title and the player notification follow what the station plays, picked up by
 * the periodic name update, and that the polling stops once home is closed.
 */
package com.melbedex.radiostar;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melbedex.radiostar.services.MediaPlayerService;
import com.melbedex.radiostar.services.UpdateProgramNamesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NowPlayingTest {
    private final Host host = new Host();

    private String title(Activity home) {
        return ((TextView) home.findViewById(R.id.programNameTextView)).getText().toString();
    }

    @Test
    public void theTabAndTheNotificationFollowTheStation() {
        Activity home = host.launch();
        // The server was reset and nothing has been played, so home opens on its empty layout.
        assertEquals(View.VISIBLE, home.findViewById(R.id.invisibleLayout).getVisibility());

        Host.SERVER.play("Late Show");
        // One interval on the app's clock lets the update fire; await then gives the request real
        // time to come back.
        host.run(UpdateProgramNamesService.INTERVAL_MILLIS);
        host.await(() -> title(home).equals("Late Show"));
        assertEquals(View.GONE, home.findViewById(R.id.invisibleLayout).getVisibility());

        home.findViewById(R.id.play_pause_view).performClick();
        host.run(500);
        NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification text carries the station prefix, while the update checked below
        // shows the bare title.
        assertEquals("Now playing on Radio Star: Late Show", shadowOf(shadowOf(notifications).getNotification(MediaPlayerService.NOTIFICATION_ID)).getContentText());
        Host.SERVER.play("Night Jazz");
        host.run(UpdateProgramNamesService.INTERVAL_MILLIS);
        host.await(() -> title(home).equals("Night Jazz"));
        assertEquals("Night Jazz", shadowOf(shadowOf(notifications).getNotification(MediaPlayerService.NOTIFICATION_ID)).getContentText());

        // Playing null clears the title, which brings the empty layout back.
        Host.SERVER.play(null);
        host.run(UpdateProgramNamesService.INTERVAL_MILLIS);
        host.await(() -> home.findViewById(R.id.invisibleLayout).getVisibility() == View.VISIBLE);
    }

    @Test
    public void noCallsAfterHomeCloses() {
        Activity home = host.launch();
        home.finish();
        // run(0) only serves, which here means destroying the finished home.
        host.run(0);
        int requests = Host.SERVER.requests();
        host.run(3 * UpdateProgramNamesService.INTERVAL_MILLIS);
        // Three intervals after home closes, the server must have counted no new requests.
        assertEquals(requests, Host.SERVER.requests());
    }
}
