/*
 * Checks MainActivity's navigation: reaching home from the more-apps grid, opening each home tile
 * and backing out, the exit dialog with its don't-ask-again choice, and the About screen with its
 * up arrow. Each test gets a fresh Host setup and a MainActivity showing HomeFrag.
 */
package com.devs.computerquizbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.devs.computerquizbank.fragments.HomeFrag;
import com.devs.computerquizbank.utils.AppSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        Host.setUp();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Fragment top() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private void tap(int tile) {
        activity.findViewById(tile).performClick();
        Host.idleFor(100);
    }

    @Test
    public void openTakesTheGridScreenToHomeAndClosesIt() {
        MoreAppsActivity grid = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // The open button starts MainActivity and finishes the grid behind it.
        grid.findViewById(R.id.layout_open).performClick();
        MainActivity main = Host.next(grid, MainActivity.class);
        assertTrue(grid.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFrag);
    }

    @Test
    public void eachTileOpensItsScreenAndBackClosesIt() {
        int[] tiles = {R.id.layout_learn, R.id.layout_test, R.id.layout_fav, R.id.layout_about};
        // Paired by index with tiles: the favourites tile opens a screen tagged LearnFrag, the
        // same deck screen that learning uses.
        String[] screens = {"CategoryFrag", "PracticeFrag", "LearnFrag", "AboutFrag"};
        for (int i = 0; i < tiles.length; i++) {
            tap(tiles[i]);
            assertEquals(screens[i], top().getTag());
            activity.onBackPressed();
            Host.idleFor(100);
            assertTrue(top() instanceof HomeFrag);
            // Back leaves no entry behind, so every tile pushes exactly one entry.
            assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        }
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backAtHomeAsksToExitUntilToldNotTo() {
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        // The neutral button is the don't-ask-again choice; it both stores the setting and
        // finishes.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Host.idleFor(100);
        assertTrue(activity.isFinishing());
        assertFalse(AppSession.getInstance(activity).isConfirmExit());

        // Cleared so that getLatestDialog returning null below proves the second activity showed
        // no dialog.
        ShadowDialog.reset();
        // The stored setting outlives the activity, so the new one finishes on the first back
        // press.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        again.onBackPressed();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(again.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersionAndUpGoesBack() {
        tap(R.id.layout_about);
        assertEquals("About", activity.getSupportActionBar().getTitle());
        assertEquals(activity.getString(R.string.app_name), ((TextView) activity.findViewById(R.id.tv_app_name)).getText().toString());
        // The version name comes from the package info Robolectric reads for the app under test.
        assertEquals("Version 1.0.1", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
        // A menu item with the home id is what the toolbar's up arrow sends.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Host.idleFor(100);
        assertTrue(top() instanceof HomeFrag);
    }
}
