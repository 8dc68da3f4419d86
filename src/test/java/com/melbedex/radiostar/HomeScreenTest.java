/*
 * Robolectric tests that launch the home screen through a Host and call host.run after each action
 * before checking its effect. They cover the drawer's items and closing, the Rate us store link
 * and its web fallback, the website screen, the player and home screen across a lost and regained
 * connection, and the back key.
 */
package com.melbedex.radiostar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.melbedex.radiostar.activities.HomeActivity;
import com.melbedex.radiostar.activities.VisitWebsiteActivity;
import com.melbedex.radiostar.services.MediaPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    private void openDrawer(Activity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar_home_main_custom);
        assertNotNull(toolbar.getNavigationIcon());
        ArrayList<View> button = new ArrayList<>();
        // Finds the drawer button by the drawer_open content description that the toggle gives it.
        toolbar.findViewsWithText(button, home.getString(R.string.drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        button.get(0).performClick();
        host.run(1000);
        assertTrue(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    private void pick(Activity home, int position) {
        ListView drawer = home.findViewById(R.id.drawerList);
        // Runs the list's item click listener for that position, the same path as a tap.
        drawer.performItemClick(drawer.getChildAt(position), position, position);
        host.run(1000);
    }

    @Test
    public void drawerListsItsItemsAndClosesFromItsControl() {
        Activity home = host.launch();
        ListView drawer = home.findViewById(R.id.drawerList);
        // Three items means this build's drawer leaves Visit website out, so Sleep timer is at
        // position 2.
        assertEquals(3, drawer.getCount());
        assertEquals("Home", drawer.getItemAtPosition(0));
        assertEquals("Rate us", drawer.getItemAtPosition(1));
        assertEquals("Sleep timer", drawer.getItemAtPosition(2));

        openDrawer(home);
        home.findViewById(R.id.drawerClose).performClick();
        host.run(1000);
        assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));

        openDrawer(home);
        // Picking any item also closes the drawer.
        pick(home, 0);
        assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
    }

    @Test
    public void rateUsOpensTheStoreElseItsWebPage() {
        Activity home = host.launch();
        pick(home, 1);
        // Robolectric accepts any started intent by default, so the market link is the first
        // intent recorded.
        assertEquals(Uri.parse("market://details?id=com.melbedex.radiostar"), host.outside.get(0).getData());

        // From here on, startActivity throws for an intent that nothing resolves. Only the web
        // page resolves, so the second pick should send it instead of the market link.
        shadowOf(host.app).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.melbedex.radiostar"));
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(page, new ResolveInfo());
        pick(home, 1);
        assertEquals(page.getData(), host.outside.get(1).getData());
    }

    @Test
    public void visitWebsiteShowsTheSite() {
        Activity site = host.start(new Intent(host.app, VisitWebsiteActivity.class));
        // The WebView is the content frame's first child because VisitWebsiteActivity makes it the
        // whole content view.
        WebView webView = (WebView) ((android.view.ViewGroup) site.findViewById(android.R.id.content)).getChildAt(0);
        // Robolectric's shadow records loadUrl without fetching anything.
        assertEquals(AppController.WEBSITE_URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void lostConnectionStopsThePlayerAndItsReturnRebuildsHome() {
        Activity home = host.launch();
        // Starts playback so there is a player service for the lost connection to stop.
        home.findViewById(R.id.play_pause_view).performClick();
        host.run(500);
        ConnectivityManager connectivity = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Kept so the same network can be restored later.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // No active network plus this broadcast imitates a lost connection for any receiver of it.
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(host.app.getString(R.string.no_internet), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(host.service(MediaPlayerService.class));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.run(1000);
        assertFalse(dialog.isShowing());
        // A different getInstance result shows that home was rebuilt, not just resumed.
        assertNotSame(home, HomeActivity.getInstance());
        assertNotNull(HomeActivity.getInstance().findViewById(R.id.programNameTextView));
    }

    @Test
    public void backClosesTheDrawerElseGoesToTheHomeScreen() {
        Activity home = host.launch();
        openDrawer(home);
        // With the drawer open, back only closes it, and nothing leaves the app.
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.run(1000);
        assertFalse(((DrawerLayout) home.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
        assertTrue(host.outside.isEmpty());

        // When the drawer is closed, back sends a HOME intent instead of finishing, so the
        // activity stays alive.
        home.onBackPressed();
        host.run(0);
        assertTrue(host.outside.get(0).hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }
}
