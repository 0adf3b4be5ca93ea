/*
 * Runs the splash screen and, after its delay, takes the next screen as MoreAppsActivity. It then
 * waits until the grid holds the fetched apps and prints the activity's name, the version line and
 * one "[app]" line for each visible cell.
 */
package com.devs.computerquizbank;

import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.devs.computerquizbank.adapter.MoreAppAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): launches the app from ActivitySplash under Robolectric and
 * prints what the screen that it lands on shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Host.setUp();
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // The test expects the splash to have started MoreAppsActivity within these 3000 ms.
        Host.idleFor(3000);
        MoreAppsActivity screen = Host.next(splash, MoreAppsActivity.class);
        final RecyclerView grid = screen.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> grid.getAdapter() instanceof MoreAppAdapter);
        Host.idleFor(100);
        System.out.println("== " + screen.getClass().getSimpleName());
        System.out.println(((TextView) screen.findViewById(R.id.tv_version)).getText());
        for (int i = 0; i < grid.getChildCount(); i++) {
            System.out.println("[app] " + ((TextView) grid.getChildAt(i)).getText());
        }
    }
}
