/*
 * Checks the splash screen: the first launch shows the app name and moves on to MoreAppsActivity
 * after about three seconds, while a later launch sets no content and moves on at once.
 */
package com.devs.computerquizbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    @Test
    public void firstLaunchShowsSplashForThreeSecondsLaterLaunchesSkipIt() {
        ActivitySplash first = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ViewGroup content = first.findViewById(android.R.id.content);
        TextView name = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(first.getString(R.string.app_name), name.getText().toString());
        // Host.idleFor rounds up to whole frames, so 2900 runs 2912 ms and the next 100 runs 112,
        // crossing the three-second mark only in the second step.
        Host.idleFor(2900);
        assertNull(shadowOf(first).getNextStartedActivity());
        Host.idleFor(100);
        Host.next(first, MoreAppsActivity.class);
        assertTrue(first.isFinishing());

        // Runs in the same application as the first, so it sees the state the first launch left.
        ActivitySplash later = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(0, ((ViewGroup) later.findViewById(android.R.id.content)).getChildCount());
        Host.next(later, MoreAppsActivity.class);
        assertTrue(later.isFinishing());
    }
}
