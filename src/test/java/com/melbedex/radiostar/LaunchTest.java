/*
 * Launch tests. They check that the splash screen opens home with the current title and the
 * history, that a failing server leaves home on its empty layout, and that an offline start keeps
 * the splash screen and its dialog up until connectivity returns and a broadcast announces it.
 */
package com.melbedex.radiostar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.melbedex.radiostar.activities.HomeActivity;
import com.melbedex.radiostar.activities.SplashScreenActivity;
import com.melbedex.radiostar.fragments.ViewPagerNowPlayingTab;
import com.melbedex.radiostar.model.PreviousSongsResponseBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Host host = new Host();

    @Test
    @SuppressWarnings("unchecked")
    public void splashOpensHomeWithTheTitlePlayingNowAndThoseBefore() throws Exception {
        // Playing two titles makes the second one current and leaves the first as the only history
        // entry.
        Host.SERVER.play("First Song");
        Host.SERVER.play("Second Song");
        // A value stored under data beforehand is expected to be emptied by the launch, as checked
        // below.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit().putString("data", "10:00:00").commit();

        Activity home = host.launch();

        assertEquals("Second Song", ((TextView) home.findViewById(R.id.programNameTextView)).getText().toString());
        // The empty layout is hidden once a title is shown.
        assertEquals(View.GONE, home.findViewById(R.id.invisibleLayout).getVisibility());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(host.app).getString("data", null));
        // The tab is the first child fragment of the fragment held in the container view.
        Fragment tab = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager().getFragments().get(0);
        // Reads a private field by name, so renaming mPreviousSongsList breaks this test.
        Field history = ViewPagerNowPlayingTab.class.getDeclaredField("mPreviousSongsList");
        history.setAccessible(true);
        List<PreviousSongsResponseBean> played = (List<PreviousSongsResponseBean>) history.get(tab);
        assertEquals(1, played.size());
        assertEquals("First Song", played.get(0).getMetadata().getTit2());
    }

    @Test
    public void serverErrorStillOpensHomeWithItsEmptyLayout() {
        Host.SERVER.play("Unheard Song");
        Host.SERVER.setFailing(true);
        Activity home = host.launch();
        // With the server failing, home still opens but shows its empty layout.
        assertEquals(View.VISIBLE, home.findViewById(R.id.invisibleLayout).getVisibility());
    }

    @Test
    public void offlineSplashWaitsWithTheDialogUntilTheNetworkReturns() {
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.start(host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName()));
        // Receivers learn of the loss only through this broadcast; clearing the shadow's network
        // alone notifies nothing.
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // 5000 ms on the app's clock shows that the splash screen keeps waiting rather than moving
        // on.
        host.run(5000);
        assertTrue(host.top() instanceof SplashScreenActivity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // After the network returns, 3000 ms of app time and then real time are given for home to
        // open.
        host.run(3000);
        host.await(() -> host.top() instanceof HomeActivity);
    }
}
