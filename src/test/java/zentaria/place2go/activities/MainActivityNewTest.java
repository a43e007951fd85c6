/*
 * Drives MainActivityNew under Robolectric through TestSupport's fake location, map and geocoder,
 * then checks the map circle, the camera, the visible views and the intents the activity starts.
 * setUp switches location on before each test. start() builds the activity, and startWithFix()
 * also delivers a location, so tests can cover both the no-location path and the located path.
 * Started intents are read back in start order from the shadow's queue. The drawer is reached
 * through its private field by name.
 */
package zentaria.place2go.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zentaria.place2go.DrawerItemsTools;
import zentaria.place2go.R;
import zentaria.place2go.TestSupport;
import zentaria.place2go.map.CountryCodeToLocation;
import zentaria.place2go.map.MapTools;

@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {
    /**
     * Location delivered as the device's position; circle centres, camera targets and search
     * extras are compared with it by LatLng equality.
     */
    private static final LatLng FIX = new LatLng(45.899, 6.129);

    private MainActivityNew activity;
    private GoogleMap map;

    /**
     * Runs before every test, so each start() finds location switched on; tests that call only
     * start() still have no point, because nothing delivers a location to them.
     */
    @Before
    public void setUp() {
        TestSupport.setLocationEnabled(true);
    }

    /**
     * setup() runs create, start and resume, and then the test takes the map that TestSupport
     * holds for this activity. Calling it again, as the rate-prompt test does, replaces both
     * fields with the newest launch's. The controller is returned so a test can drive later
     * lifecycle steps itself.
     */
    private ActivityController<MainActivityNew> start() {
        ActivityController<MainActivityNew> controller = Robolectric.buildActivity(MainActivityNew.class).setup();
        activity = controller.get();
        map = TestSupport.map(activity);
        return controller;
    }

    /**
     * The location is delivered only after setup, unlike the last-known path in
     * aFixDrawsTheRadiusAndShowsItsAddress.
     */
    private void startWithFix() {
        start();
        TestSupport.deliverFix(FIX.latitude, FIX.longitude);
    }

    /**
     * Asserts exactly one circle, so every redraw these tests cause must replace the circle rather
     * than add a second one.
     */
    private Circle onlyCircle() {
        assertEquals(1, map.getCircles().size());
        return map.getCircles().get(0);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so successive calls
     * return the started activities in order and give null once none is left.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void withoutAFixTheCountryIsShownAndALocationAsked() {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_no_location).getVisibility());
        // With no location, the camera sits on the country location for US (the test locale), no
        // circle is drawn and the current-location button stays hidden.
        assertEquals(CountryCodeToLocation.getLatLng("US"), map.getCameraTarget());
        assertTrue(map.getCircles().isEmpty());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btn_set_current_location).getVisibility());
    }

    @Test
    public void aFixDrawsTheRadiusAndShowsItsAddress() {
        // A fix the device knew before the start is drawn without a fresh one.
        TestSupport.setLastKnown(FIX.latitude, FIX.longitude);
        start();
        // Answers the geocoder for that point; the title below joins the three parts with ", ".
        TestSupport.resolveAddresses(FIX.latitude, FIX.longitude, "Rue Royale", "Annecy", "France");

        assertEquals(FIX, onlyCircle().getCenter());
        // 4000 m is the starting radius here, and the zoom must equal what MapTools computes for
        // that radius.
        assertEquals(4000, onlyCircle().getRadius(), 0);
        assertEquals(FIX, map.getCameraTarget());
        assertEquals(MapTools.getZoomForRadius(4000), map.getCameraZoom(), 0);
        assertEquals(View.GONE, activity.findViewById(R.id.rl_no_location).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_set_current_location).getVisibility());
        assertEquals("Rue Royale, Annecy, France",
                ((TextView) activity.findViewById(R.id.titleAddress)).getText().toString());
    }

    @Test
    public void radiusStepsAndStopsAtBothEnds() {
        startWithFix();
        // Starting from 4000, each minus click moves to the next smaller value in this list and
        // sets the zoom for it; at 200 the minus button is disabled.
        int[] down = {3000, 2000, 1000, 800, 600, 400, 200};
        for (int radius : down) {
            click(R.id.fab_radius_minus);
            assertEquals(radius, onlyCircle().getRadius(), 0);
            assertEquals(MapTools.getZoomForRadius(radius), map.getCameraZoom(), 0);
        }
        assertFalse(activity.findViewById(R.id.fab_radius_minus).isEnabled());

        // Going back up retraces the same steps, and being one step above 200 enables minus again.
        int[] up = {400, 600, 800, 1000, 2000};
        for (int radius : up) {
            click(R.id.fab_radius_plus);
            assertEquals(radius, onlyCircle().getRadius(), 0);
        }
        assertTrue(activity.findViewById(R.id.fab_radius_minus).isEnabled());
        // Thirteen more clicks from 2000 must end at the 15000 maximum, where plus is disabled;
        // the values in between are not checked.
        for (int i = 0; i < 13; i++) {
            click(R.id.fab_radius_plus);
        }
        assertEquals(15000, onlyCircle().getRadius(), 0);
        assertFalse(activity.findViewById(R.id.fab_radius_plus).isEnabled());
    }

    @Test
    public void aTappedPointIsSelectedUntilCurrentLocationIsPressed() {
        startWithFix();
        // A map tap selects that point: the circle and the camera move to it, and its address
        // replaces the title.
        LatLng tapped = new LatLng(45.91, 6.14);
        map.performClick(tapped);
        TestSupport.resolveAddresses(tapped.latitude, tapped.longitude, "Avenue d'Albigny", "Annecy", "France");
        assertEquals(tapped, onlyCircle().getCenter());
        assertEquals(tapped, map.getCameraTarget());
        assertEquals("Avenue d'Albigny, Annecy, France",
                ((TextView) activity.findViewById(R.id.titleAddress)).getText().toString());

        // A later fix does not move a tapped point.
        TestSupport.deliverFix(45.8, 6.0);
        assertEquals(tapped, onlyCircle().getCenter());

        // The button jumps to the newest delivered location (45.8, 6.0), not to FIX, so that
        // location was kept even while the tapped point was shown.
        click(R.id.btn_set_current_location);
        assertEquals(new LatLng(45.8, 6.0), onlyCircle().getCenter());
    }

    @Test
    public void fixesMoveTheCircleAgainAfterAnotherScreen() {
        ActivityController<MainActivityNew> controller = start();
        TestSupport.deliverFix(FIX.latitude, FIX.longitude);
        // The search results were open in between.
        controller.pause().stop().restart().resume();
        // After the activity is resumed, a new location must still move the circle, so location
        // updates have to be active again after resume.
        TestSupport.deliverFix(45.8, 6.0);
        assertEquals(new LatLng(45.8, 6.0), onlyCircle().getCenter());
    }

    @Test
    public void searchBoxSuggestsCategoriesAndSearchesByNameOrCategory() {
        startWithFix();
        // Focus is requested before typing; the suggestions come from category names, and "pizza"
        // lists "Pizza Place" first.
        EditText text = TestSupport.searchText(activity);
        text.requestFocus();
        text.setText("pizza");
        ListView results = (ListView) activity.findViewById(R.id.results);
        assertEquals("Pizza Place", results.getAdapter().getItem(0).toString());

        // For "ba", the list must include "Bar" and be ordered shortest name first, and each name
        // from the second on must contain "ba", ignoring case.
        text.setText("ba");
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            titles.add(results.getAdapter().getItem(i).toString());
        }
        assertTrue(titles.contains("Bar"));
        for (int i = 1; i < titles.size(); i++) {
            assertTrue(titles.get(i - 1).length() <= titles.get(i).length());
            assertTrue(titles.get(i).toLowerCase().contains("ba"));
        }

        // The keyboard search action starts a name search: type 1, the typed text as both query
        // and title, with FIX and the 4000 m radius.
        text.setText("Trattoria");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent byName = nextStarted();
        assertEquals(SearchResultActivity.class.getName(), byName.getComponent().getClassName());
        assertEquals(1, byName.getIntExtra(MainActivityNew.SEARCH_TYPE_KEY, 0));
        assertEquals("Trattoria", byName.getStringExtra(MainActivityNew.QUERY_KEY));
        assertEquals("Trattoria", byName.getStringExtra(MainActivityNew.TITLE_KEY));
        assertEquals(FIX, byName.getParcelableExtra(MainActivityNew.LAT_LNG_KEY));
        assertEquals(4000, byName.getIntExtra(MainActivityNew.RADIUS_KEY, 0));

        // Tapping a suggestion starts a category search instead: type 2, the category's id string
        // as the query and its name as the title.
        text.setText("pizza");
        results.performItemClick(null, 0, 0);
        Intent byCategory = nextStarted();
        assertEquals(2, byCategory.getIntExtra(MainActivityNew.SEARCH_TYPE_KEY, 0));
        assertEquals("4bf58dd8d48988d1ca941735", byCategory.getStringExtra(MainActivityNew.QUERY_KEY));
        assertEquals("Pizza Place", byCategory.getStringExtra(MainActivityNew.TITLE_KEY));
    }

    @Test
    public void withoutAPointASearchAsksForALocation() {
        // Without a point, the search action starts nothing and shows a dialog instead.
        start();
        EditText text = TestSupport.searchText(activity);
        text.requestFocus();
        text.setText("Trattoria");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void drawerListsCategoriesAndStartsTheirSearch() {
        startWithFix();
        // Read by field name, so renaming the activity's drawer field breaks this test.
        Drawer drawer = ReflectionHelpers.getField(activity, "drawer");
        List<IDrawerItem> items = drawer.getDrawerItems();
        assertEquals(activity.getString(R.string.all_categories),
                ((PrimaryDrawerItem) items.get(0)).getName().getText(activity));
        // Only category entries are collected. There must be 19 of them, in the order
        // Collections.sort gives, which is String.compareTo and so case-sensitive.
        List<String> names = new ArrayList<>();
        for (IDrawerItem item : items) {
            if (item instanceof DrawerItemsTools.DrawerItemCategory) {
                names.add(((DrawerItemsTools.DrawerItemCategory) item).getName().getText(activity));
            }
        }
        assertEquals(19, names.size());
        List<String> sorted = new ArrayList<>(names);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, names);

        // The listener is called directly with a null view. Entry 2 is a category, and it starts a
        // type 2 search keyed by that entry's id.
        Drawer.OnDrawerItemClickListener listener = drawer.getOnDrawerItemClickListener();
        IDrawerItem category = items.get(2);
        listener.onItemClick(null, 2, category);
        Intent search = nextStarted();
        assertEquals(2, search.getIntExtra(MainActivityNew.SEARCH_TYPE_KEY, 0));
        assertEquals(((DrawerItemsTools.DrawerItemCategory) category).getId(),
                search.getStringExtra(MainActivityNew.QUERY_KEY));

        // Entry 0, the all-categories item, opens SearchByCategoryActivity with the current point.
        listener.onItemClick(null, 0, items.get(0));
        Intent all = nextStarted();
        assertEquals(SearchByCategoryActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(FIX, all.getParcelableExtra(MainActivityNew.LAT_LNG_KEY));
        assertNotNull(all.getExtras());
    }

    @Test
    public void theRatePromptWaitsForTheLaunchesAndDays() {
        // The first launch runs before the edit below, so the 11-days-ago value replaces whatever
        // that launch stored under date_first_launch.
        start();
        // The first launch was eleven days ago.
        activity.getSharedPreferences("apprater", 0).edit()
                .putLong("date_first_launch", System.currentTimeMillis() - Duration.ofDays(11).toMillis()).commit();
        // The second and third launches show no prompt; with the days already past, the fourth
        // launch is the one that shows it.
        start();
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        start();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
