/*
 * Robolectric tests of MoreAppsActivity: its grid of other apps filled from a spreadsheet query,
 * the fallback when that fetch fails, and what a tap on an app or on the more-apps row starts.
 * Each test builds a fresh activity after Host.setUp. grid() waits until the fetch has ended
 * either way, names() reads the text of the visible cells, and handle() registers a store activity
 * so that a view intent for one exact URI resolves. The assertions depend on the data served for
 * the sheet: four active apps, which come back as Physics, Chemistry, Maths and Biology Practice.
 */
package com.devs.computerquizbank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.devs.computerquizbank.adapter.MoreAppAdapter;
import com.devs.computerquizbank.dao.Queries;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsActivityTest {

    /**
     * Store URI prefixes that get a package name appended; the tests expect the market form when
     * something resolves it, and the web form otherwise.
     */
    private static final String MARKET = "market://details?id=";
    private static final String WEB = "https://play.google.com/store/apps/details?id=";

    @Before
    public void setUp() throws Exception {
        Host.setUp();
    }

    /**
     * The grid is read only once its adapter has become a MoreAppAdapter or a toast has appeared,
     * which are the two ways a fetch can end; the extra 100 ms lets the rows be laid out before
     * names() reads them.
     */
    private RecyclerView grid(MoreAppsActivity activity) throws Exception {
        final RecyclerView grid = activity.findViewById(R.id.recycler_view);
        Host.idleUntil(() -> grid.getAdapter() instanceof MoreAppAdapter || ShadowToast.getLatestToast() != null);
        Host.idleFor(100);
        return grid;
    }

    /**
     * Only the children attached at this moment are read, so this lists the visible cells rather
     * than the adapter's item count; each cell must be a TextView.
     */
    private List<String> names(RecyclerView grid) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i)).getText().toString());
        }
        return names;
    }

    /**
     * Registers one resolvable activity for an ACTION_VIEW intent with exactly this URI; once
     * checkActivities(true) is on, starting any other unresolved intent throws.
     */
    private static void handle(ShadowPackageManager pm, String uri) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.store";
        info.activityInfo.name = "com.example.store.View";
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)), info);
    }

    @Test
    public void gridShowsPlaceholdersThenTheActiveAppsByRankInThreeColumns() throws Exception {
        // With the AsyncTask executor paused, the fetch stays queued, so the grid can be checked
        // while it still holds the placeholder adapter with its non-zero item count.
        PausedExecutorService fetch = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(fetch);
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_view);
        assertFalse(grid.getAdapter() instanceof MoreAppAdapter);
        assertTrue(grid.getAdapter().getItemCount() > 0);
        // Running the queued task lets the fetch finish; grid() then waits for its result to reach
        // the view.
        fetch.runAll();
        grid(activity);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Four visible cells in this order, three per row, so the fourth one starts a second row.
        assertEquals(Arrays.asList("Physics Practice", "Chemistry Practice", "Maths Practice", "Biology Practice"), names(grid));
        assertEquals("Version 1.0.1", ((TextView) activity.findViewById(R.id.tv_version)).getText().toString());
    }

    @Test
    public void failedFetchShowsTheStoredAppsOrElseTheNetworkError() throws Exception {
        // The query text is kept so it can be put back; swapping the key makes the query ask for a
        // sheet with no data behind it, so the fetch fails.
        String sheet = Queries.selectActiveDesc;
        Queries.selectActiveDesc = sheet.replace("YOUR_SPREADSHEET_KEY", "UNKNOWN_KEY");
        MoreAppsActivity offline = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        RecyclerView grid = grid(offline);
        // With nothing stored yet, the failure shows the network error toast and leaves the
        // placeholders in place.
        assertEquals(offline.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertFalse(grid.getAdapter() instanceof MoreAppAdapter);

        // Toasts are cleared so that the final count sees only the last launch.
        ShadowToast.reset();
        Queries.selectActiveDesc = sheet;
        // One successful launch gives the app a set of apps to fall back on.
        grid(Robolectric.buildActivity(MoreAppsActivity.class).setup().get());
        Queries.selectActiveDesc = sheet.replace("YOUR_SPREADSHEET_KEY", "UNKNOWN_KEY");
        // The next failed fetch then shows those four stored apps, and no toast appears.
        grid = grid(Robolectric.buildActivity(MoreAppsActivity.class).setup().get());
        assertEquals(4, names(grid).size());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void tappingAnAppLaunchesItOrOpensItsStorePage() throws Exception {
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        RecyclerView grid = grid(activity);
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        // From here on, an intent that nothing resolves makes startActivity throw, so each tap
        // must pick a target that is registered.
        shadowOf(activity.getApplication()).checkActivities(true);
        // Physics Practice is installed, Chemistry has a store app to open it, Maths only the web page.
        ComponentName physics = new ComponentName("com.example.physicspractice", "com.example.physicspractice.Main");
        pm.addActivityIfNotPresent(physics);
        // The MAIN/LAUNCHER filter is what lets a launch intent for the physics package resolve to
        // this component.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(physics, launcher);
        handle(pm, MARKET + "com.example.chemistrypractice");
        handle(pm, WEB + "com.example.mathspractice");

        // Children 0, 1 and 2 are Physics, Chemistry and Maths, in the order the first test shows;
        // each getNextStartedActivity call takes the next started intent.
        grid.getChildAt(0).performClick();
        assertEquals(physics, shadowOf(activity).getNextStartedActivity().getComponent());
        grid.getChildAt(1).performClick();
        assertEquals(MARKET + "com.example.chemistrypractice", shadowOf(activity).getNextStartedActivity().getDataString());
        grid.getChildAt(2).performClick();
        assertEquals(WEB + "com.example.mathspractice", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void moreAppsRowOpensTheStoreListOrElseItsWebPage() {
        MoreAppsActivity activity = Robolectric.buildActivity(MoreAppsActivity.class).setup().get();
        // Before checkActivities is on, every started intent is recorded, so this shows the first
        // URI the row tries.
        activity.findViewById(R.id.layout_more).performClick();
        assertEquals(activity.getString(R.string.more_apps), shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity.getApplication()).checkActivities(true);
        // Only the web link resolves now, so the store-list URI would throw and the row has to
        // fall back to the link.
        handle(shadowOf(activity.getPackageManager()), activity.getString(R.string.see_more_apps_link));
        activity.findViewById(R.id.layout_more).performClick();
        assertEquals(activity.getString(R.string.see_more_apps_link), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
