/*
 * Sleep timer tests. They open the timer from home's drawer and type hours and minutes on the
 * number pad. They check the countdown and what remains after going back, the end of the timer
 * (player paused, service gone, data cleared), the toasts for wrong entries, and cancelling.
 */
package com.melbedex.radiostar;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.melbedex.radiostar.activities.Timer_Activity;
import com.melbedex.radiostar.services.Timer_Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    private final Host host = new Host();
    /**
     * Set by each test, because openTimer reads the drawer from it.
     */
    private Activity home;

    private Activity openTimer() {
        ListView drawer = home.findViewById(R.id.drawerList);
        // The drawer's third item opens the timer screen.
        drawer.performItemClick(drawer.getChildAt(2), 2, 2);
        host.run(0);
        assertTrue(host.top() instanceof Timer_Activity);
        return host.top();
    }

    /** Types on the number pad: its keys are 1 to 9, Clear, 0. */
    private void type(Activity timer, int field, String digits) {
        // Robolectric reports the focus that a tap would give.
        shadowOf(timer).setCurrentFocus(timer.findViewById(field));
        ViewGroup pad = timer.findViewById(R.id.custom_number_pad);
        for (char digit : digits.toCharArray()) {
            // Maps a digit to its place on the pad: '1' is key 0 at row 0, column 0, '9' is key 8
            // at row 2, column 2, and '0' is key 10 at row 3, column 1. Clear (key 9) is never
            // typed.
            int key = digit == '0' ? 10 : digit - '1';
            ((ViewGroup) pad.getChildAt(key / 3)).getChildAt(key % 3).performClick();
        }
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Activity start(String hours, String minutes) {
        Activity timer = openTimer();
        type(timer, R.id.edt_hr, hours);
        type(timer, R.id.edt_min, minutes);
        // Starting happens only on the timer button's click.
        timer.findViewById(R.id.btn_timer).performClick();
        host.run(0);
        return timer;
    }

    @Test
    public void timerCountsDownAndPausesThePlayer() {
        home = host.launch();
        home.findViewById(R.id.play_pause_view).performClick();
        host.run(500);

        Activity timer = start("0", "2");
        // Right after a 2-minute start, between 1 and 2 minutes remain.
        assertTrue(text(timer, R.id.tv_timer).matches("00:0[12]:[0-5][0-9]"));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.timer_round).getVisibility());
        assertTrue(text(home, R.id.running_time).startsWith("Timer running 00:0"));

        // Going back leaves the timer running and shows its time on home.
        timer.onBackPressed();
        host.run(0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.running_time).getVisibility());
        // Reopening the timer shows cancel in place of start.
        timer = openTimer();
        assertEquals(View.VISIBLE, timer.findViewById(R.id.btn_cancel).getVisibility());
        assertEquals(View.GONE, timer.findViewById(R.id.btn_timer).getVisibility());

        // Two minutes on the app's clock run the timer out.
        host.run(2 * 60 * 1000);
        assertEquals(View.VISIBLE, timer.findViewById(R.id.btn_timer).getVisibility());
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(host.app).getString("data", null));
        assertNull(host.service(Timer_Service.class));
        assertEquals("Play", text(home, R.id.playPauseText));
    }

    @Test
    public void wrongEntriesGiveTheirToasts() {
        home = host.launch();
        // Zero hours and zero minutes give the first toast.
        Activity timer = start("00", "00");
        assertEquals(host.app.getString(R.string.select_value_for_timer), ShadowToast.getTextOfLatestToast());
        // The field already holds 00, so 2 is a third digit and starts it over, and 5 follows,
        // giving 25, which is out of range.
        type(timer, R.id.edt_hr, "25");
        timer.findViewById(R.id.btn_timer).performClick();
        assertEquals(host.app.getString(R.string.select_valid_time_for_timer), ShadowToast.getTextOfLatestToast());
        // A third digit starts the field over.
        type(timer, R.id.edt_hr, "123");
        assertEquals("3", text(timer, R.id.edt_hr));
    }

    @Test
    public void cancelStopsTheTimer() {
        home = host.launch();
        // One hour and thirty minutes, long enough that cancel comes first.
        Activity timer = start("1", "30");
        timer.findViewById(R.id.btn_cancel).performClick();
        host.run(0);
        assertNull(host.service(Timer_Service.class));
        assertEquals(View.VISIBLE, timer.findViewById(R.id.lin_timer).getVisibility());
        assertEquals(View.GONE, timer.findViewById(R.id.timer_round).getVisibility());
        assertEquals("", text(timer, R.id.tv_timer));
    }
}
