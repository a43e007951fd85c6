/*
 * Runs MainActivity with its nearby fragment against a server that each test starts through
 * TestSupport and stops at its end. Fixes are fed in with TestSupport.deliverFix, and each check
 * reads which list or panel shows. The fragment keeps its last nearby result in the
 * PLACE2GO_LAST_NEARBY preferences, with the point and the time. The tests move the fix, stop the
 * server or age the stored time to tell cached use from a fresh fetch.
 */
package zentaria.place2go.fragments;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import foursquarestub.FoursquareServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import zentaria.place2go.R;
import zentaria.place2go.TestSupport;
import zentaria.place2go.activities.MainActivity;
import zentaria.place2go.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class FragmentNearbyTest {
    private FoursquareServer server;
    private MainActivity activity;

    private ActivityController<MainActivity> controller;

    private void start(boolean locationOn) throws Exception {
        server = TestSupport.startServer();
        // Set before the activity is built, so the first screen already reflects the location
        // state.
        TestSupport.setLocationEnabled(locationOn);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private int shown(int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** A fix arrives; returns the places listed (0 when the list is hidden). */
    private int fixLists(double lat, double lng) {
        TestSupport.deliverFix(lat, lng);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewNearby);
        // A hidden list counts as 0, so a panel shown in its place reads as nothing listed.
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }

    @Test
    public void placesWithin2000mAreCachedForAnHourWithin1000m() throws Exception {
        start(true);
        // The stand-in's places within 2000 m of the fix (the 11th is 2.5 km away).
        assertEquals(10, fixLists(45.899, 6.129));

        // With the server down: 400 m away the cache is shown, 1.6 km away it is fetched again.
        server.stop();
        // 0.0036° of latitude is about 400 m, within 1000 m of the cached point, so the cache is
        // shown even with the server down.
        assertEquals(10, fixLists(45.9026, 6.129));
        assertEquals(View.GONE, shown(R.id.rl_no_connection_nearby));
        // Δlat 0.012° ≈ 1.33 km and Δlng 0.012° × cos 45.9° ≈ 0.93 km, so about 1.6 km in all.
        // That is beyond 1000 m, so the fragment fetches again, the fetch fails, and the panel
        // shows.
        fixLists(45.911, 6.141);
        assertEquals(View.VISIBLE, shown(R.id.rl_no_connection_nearby));

        // An hour-old cache is fetched again, too.
        Preferences.saveToPrefs(activity, "PLACE2GO_LAST_NEARBY", "NEARBY_DATE_KEY",
                String.valueOf(System.currentTimeMillis() - 3600001));
        // The refresh hides the panel first; the next fix decides whether it comes back.
        activity.findViewById(R.id.refresh_connection).performClick();
        assertEquals(View.GONE, shown(R.id.rl_no_connection_nearby));
        // The fetch for the expired cache fails with the server down, so the list is hidden and
        // the panel returns.
        assertEquals(0, fixLists(45.899, 6.129));
        assertEquals(View.VISIBLE, shown(R.id.rl_no_connection_nearby));

        server = TestSupport.startServer();
        activity.findViewById(R.id.refresh_connection).performClick();
        assertEquals(10, fixLists(45.899, 6.129));
        assertEquals(View.GONE, shown(R.id.rl_no_connection_nearby));
        server.stop();
    }

    @Test
    public void aRotatedScreenShowsOneListThatFollowsTheFixAndAClosedOneNoLonger() throws Exception {
        start(true);
        // Recreating stands in for a rotation; a single child in the container shows the fragment
        // was not added a second time.
        controller.recreate();
        activity = controller.get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.nearby_container)).getChildCount());
        assertEquals(10, fixLists(45.899, 6.129));

        // Closed with back: a fix 1.6 km away reaches neither the screen nor its list.
        controller.pause().stop().destroy();
        TestSupport.deliverFix(45.911, 6.141);
        assertEquals("45.899", Preferences.getFromPrefs(activity, "PLACE2GO_SEARCH_PARAMS", "SEARCH_LATITUDE_KEY", null));
        assertEquals("45.899", Preferences.getFromPrefs(activity, "PLACE2GO_LAST_NEARBY", "NEARBY_LATITUDE_KEY", null));
        server.stop();
    }

    @Test
    public void aDelayedStartDoesNothingOnceTheScreenIsClosed() throws Exception {
        start(true);
        List<Runnable> tasks = new ArrayList<>();
        // Queues AsyncTasks instead of running them, so they can be run after the screen is
        // destroyed.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        // Shown again before any place was listed: the list starts two seconds later.
        activity.getSupportFragmentManager().findFragmentById(R.id.nearby_container).setUserVisibleHint(true);
        controller.pause().stop().destroy();
        // The test passes only if running the delayed tasks after destroy throws nothing.
        for (Runnable task : tasks) {
            task.run();
        }
        server.stop();
    }

    @Test
    public void locationOffShowsItsPanelAndRefreshRetries() throws Exception {
        start(false);
        assertEquals(View.VISIBLE, shown(R.id.rl_no_gps));
        assertEquals(activity.getString(R.string.gps_is_off_message),
                ((TextView) activity.findViewById(R.id.no_gps_text)).getText().toString());

        TestSupport.setLocationEnabled(true);
        // The refresh checks the location setting again, now on, and hides the panel.
        activity.findViewById(R.id.refresh_gps).performClick();
        assertEquals(View.GONE, shown(R.id.rl_no_gps));
        assertEquals(10, fixLists(45.899, 6.129));
        server.stop();
    }
}
