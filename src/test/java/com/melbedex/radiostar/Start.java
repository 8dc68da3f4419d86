/*
 * Runs the app through Host once and prints the visible text of home's view tree, first as it
 * opens and then one second after a tap on play.
 */
package com.melbedex.radiostar;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (see README): opens the app from the launcher, on the stand-in station, and prints
 * what the home screen shows before and after a tap on play.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Host host = new Host();
        // Two titles are played, so home shows the second.
        Host.SERVER.play("Opening Theme");
        Host.SERVER.play("Station Song");
        Activity home = host.launch();
        print("Home screen", home.getWindow().getDecorView());
        home.findViewById(R.id.play_pause_view).performClick();
        // 1000 ms covers the stream's 500 ms preparation.
        host.run(1000);
        print("After a tap on play", home.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printShown(root);
    }

    private static void printShown(View view) {
        // A hidden view is skipped together with everything below it.
        if (!view.isShown()) {
            return;
        }
        // Only non-empty text is printed. An empty TextView is not a ViewGroup, so it prints
        // nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
