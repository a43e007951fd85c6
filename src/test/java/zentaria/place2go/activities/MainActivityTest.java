/*
 * Drives MainActivity under Robolectric. When a search is chosen, the activity stores it in the
 * PLACE2GO_SEARCH_PARAMS preferences and then starts the result screen. The tests check that
 * stored triple of type, query and title, plus which activity was started. start() switches
 * location on, sets up the activity and delivers FIX. The map test also follows the round trip to
 * MapSetupActivity and back through the activity result. The static helpers here are shared with
 * MapSetupActivityTest.
 */
package zentaria.place2go.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.mikepenz.materialdrawer.Drawer;

import foursquarestub.FoursquareServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zentaria.place2go.DrawerItemsTools;
import zentaria.place2go.R;
import zentaria.place2go.TestSupport;
import zentaria.place2go.category.CategoryHelper;
import zentaria.place2go.utils.Preferences;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Package-visible so that MapSetupActivityTest compares against the same point.
     */
    static final LatLng FIX = new LatLng(45.899, 6.129);

    private MainActivity activity;

    /**
     * Reads with a null default, so an unset key shows up as null in the lists compared below.
     */
    static String pref(String key) {
        return Preferences.getFromPrefs(RuntimeEnvironment.getApplication(), "PLACE2GO_SEARCH_PARAMS", key, null);
    }

    /** The stored search: type, query and title. */
    static List<String> storedSearch() {
        // Order matters: the tests compare this against lists such as ("2", id, title), where "1"
        // marks a name search and "2" a category search.
        return Arrays.asList(pref("SEARCH_TYPE_KEY"), pref("SEARCH_QUERY_KEY"), pref("SEARCH_RESULT_TITLE_KEY"));
    }

    /** Searches name in the search-by-name dialog; checks the stored search. */
    static void searchByName(String name) {
        // Takes the most recent dialog, so the search-by-name dialog must have just been opened.
        // Pressing its positive button runs the search, which stores "1" with the name as both
        // query and title.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.tvNameToSearch)).setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(Arrays.asList("1", name, name), storedSearch());
    }

    static void assertStarted(Activity activity, Class<?> started) {
        // Removes the next started intent from the queue, so consecutive calls check the starts in
        // order.
        assertEquals(started.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private void start() {
        // Location is switched on as part of each start here, and the location is always delivered
        // after setup.
        TestSupport.setLocationEnabled(true);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.deliverFix(FIX.latitude, FIX.longitude);
    }

    private RecyclerView row(int id) {
        // Measures the row and lays it out 5000 px wide so its items are bound to child views.
        // getChildAt and getChildCount see only those views, so the section names read below
        // depend on this width.
        RecyclerView row = (RecyclerView) activity.findViewById(id);
        row.measure(0, 0);
        row.layout(0, 0, 5000, 200);
        return row;
    }

    private Circle onlyCircle(GoogleMap map) {
        assertEquals(1, map.getCircles().size());
        return map.getCircles().get(0);
    }

    private String address() {
        return ((TextView) activity.findViewById(R.id.titleAddress)).getText().toString();
    }

    @Test
    public void quickSearchRowSearchesACategoryAndSectionsRowListsTheSections() {
        start();
        RecyclerView quick = row(R.id.recyclerQuickSearch);
        // The quick row holds 13 entries. Tapping the first one's holder stores a category search
        // whose title is the plural "Restaurants".
        assertEquals(13, quick.getAdapter().getItemCount());
        quick.getChildAt(0).findViewById(R.id.rl_category_holder).performClick();
        // The row reads the plural name, and so does the results' title.
        assertEquals(Arrays.asList("2", "4bf58dd8d48988d1c4941735", "Restaurants"), storedSearch());
        assertStarted(activity, SearchResultActivity.class);

        RecyclerView sections = row(R.id.recyclerSections);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            names.add(((TextView) sections.getChildAt(i).findViewById(R.id.tv_category_name)).getText().toString());
        }
        // Six sections in exactly this order, read from the laid-out children.
        assertEquals(Arrays.asList("Sights", "Trending", "Food", "Drinks", "Specials", "Top picks"), names);
    }

    @Test
    public void searchByNameAndByCategoryStartTheirScreens() throws Exception {
        // The stub server answers the search requests made by the screens this test opens. It is
        // started before the activity and stopped at the end.
        FoursquareServer server = TestSupport.startServer();
        start();
        activity.findViewById(R.id.rl_search_by_name).performClick();
        // Stores ("1", "Trattoria", "Trattoria") and starts the result screen.
        searchByName("Trattoria");
        assertStarted(activity, SearchResultActivity.class);
        // The by-category button opens SearchByCategoryActivity; foodPlaces runs a Food search
        // from that intent and returns the names it lists.
        activity.findViewById(R.id.rl_search_by_category).performClick();
        // Food places within this screen's 4800 m of its point, nearest first.
        assertEquals(Arrays.asList("Café des Arts", "Trattoria del Lago", "Brûlerie du Thiou", "Pizzeria Les Marquisats",
                "Sushi Kyo"), SearchByCategoryActivityTest.foodPlaces(shadowOf(activity).getNextStartedActivity()));
        server.stop();
    }

    @Test
    public void aSuggestionAndADrawerEntrySearchTheirCategoryUnderItsName() {
        start();
        EditText text = TestSupport.searchText(activity);
        text.requestFocus();
        // Same suggestion as in MainActivityNewTest, but here the search is stored in preferences
        // rather than read from intent extras.
        text.setText("pizza");
        ((ListView) activity.findViewById(R.id.results)).performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("2", "4bf58dd8d48988d1ca941735", "Pizza Place"), storedSearch());
        assertStarted(activity, SearchResultActivity.class);

        Drawer drawer = ReflectionHelpers.getField(activity, "drawer");
        DrawerItemsTools.DrawerItemCategory category = (DrawerItemsTools.DrawerItemCategory) drawer.getDrawerItems().get(2);
        // For drawer entry 2, the stored title is CategoryHelper's name for that entry's id.
        drawer.getOnDrawerItemClickListener().onItemClick(null, 2, category);
        assertEquals(Arrays.asList("2", category.getId(), CategoryHelper.getCategoryMap().get(category.getId()).getName()),
                storedSearch());
        assertStarted(activity, SearchResultActivity.class);
    }

    @Test
    public void withoutAPointADrawerEntryAsksForAPlace() {
        // No location is switched on and none is delivered, so the activity has no point.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Drawer drawer = ReflectionHelpers.getField(activity, "drawer");
        // A category entry then starts nothing and shows a dialog whose text is
        // R.string.select_location.
        drawer.getOnDrawerItemClickListener().onItemClick(null, 2, drawer.getDrawerItems().get(2));
        assertNull(shadowOf(activity).getNextStartedActivity());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.select_location), dialog.getContentView().getText().toString());
    }

    @Test
    public void mapSetupResultMovesTheCircleAndCurrentLocationBringsItBack() {
        start();
        // Once the address resolves, the circle sits at FIX with 4800 m at zoom 11, and the title
        // shows that address.
        GoogleMap map = TestSupport.map(activity);
        TestSupport.resolveAddresses(FIX.latitude, FIX.longitude, "Rue Royale", "Annecy", "France");
        assertEquals(FIX, onlyCircle(map).getCenter());
        // 3 miles (the test locale is the US's), seen at the default zoom.
        assertEquals(4800, onlyCircle(map).getRadius(), 0);
        assertEquals(11, map.getCameraZoom(), 0);
        assertEquals("Rue Royale, Annecy, France", address());

        // The map button starts MapSetupActivity for a result, with LOCATION_SETUP_REQUEST_CODE
        // and the point and the radius in metres as extras.
        activity.findViewById(R.id.rl_search_by_map).performClick();
        ShadowActivity.IntentForResult setup = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MapSetupActivity.class.getName(), setup.intent.getComponent().getClassName());
        assertEquals(MainActivity.LOCATION_SETUP_REQUEST_CODE, setup.requestCode);
        assertEquals(FIX.latitude, setup.intent.getDoubleExtra(MainActivity.KEY_LOCATION_FOR_MAP_SETUP_LAT, 0), 0);
        assertEquals(FIX.longitude, setup.intent.getDoubleExtra(MainActivity.KEY_LOCATION_FOR_MAP_SETUP_LNG, 0), 0);
        assertEquals(4800, setup.intent.getIntExtra(MainActivity.KEY_LOCATION_FOR_MAP_SETUP_RADIUS_METERS, 0));

        LatLng picked = new LatLng(45.91, 6.14);
        MapSetupActivity.saveLatLngToPrefs(picked, activity); // as MapSetupActivity does on leaving
        // The result carries the picked point and 2000 m; the circle, camera and title follow it.
        shadowOf(activity).receiveResult(setup.intent, Activity.RESULT_OK, new Intent()
                .putExtra(MainActivity.KEY_LOCATION_FOR_MAP_SETUP_LAT, picked.latitude)
                .putExtra(MainActivity.KEY_LOCATION_FOR_MAP_SETUP_LNG, picked.longitude)
                .putExtra(MainActivity.KEY_LOCATION_FOR_MAP_SETUP_RADIUS_METERS, 2000));
        TestSupport.resolveAddresses(picked.latitude, picked.longitude, "Avenue d'Albigny", "Annecy", "France");
        assertEquals(picked, onlyCircle(map).getCenter());
        assertEquals(2000, onlyCircle(map).getRadius(), 0);
        assertEquals(picked, map.getCameraTarget());
        assertEquals("Avenue d'Albigny, Annecy, France", address());

        // The current-location button is shown while a picked point is in use.
        View currentLocation = activity.findViewById(R.id.btn_set_current_location);
        assertEquals(View.VISIBLE, currentLocation.getVisibility());
        // MainActivityNew's radius buttons, which would sit under it, are not shown here.
        assertEquals(View.GONE, activity.findViewById(R.id.radius_holder).getVisibility());
        // Clicking it puts the circle back on FIX and stores FIX's latitude as a string under
        // SEARCH_LATITUDE_KEY.
        currentLocation.performClick();
        assertEquals(FIX, onlyCircle(map).getCenter());
        assertEquals(String.valueOf(FIX.latitude), pref("SEARCH_LATITUDE_KEY"));
    }
}
