/*
 * Drives SearchResultActivity under Robolectric, with the TestSupport.Server rule answering its
 * searches. A search starts either from intent extras, as search builds them, or with no intent,
 * in which case the activity reads the parameters stored in shared preferences. Each test idles
 * the main looper through shown before it reads the laid-out RecyclerView rows. The tests then
 * follow the results into the map hand-off through shared preferences and ResultsOnMapActivity,
 * the no-connection panel and its refresh, and the photo loading of recycled rows.
 */
package zentaria.place2go.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import zentaria.place2go.R;
import zentaria.place2go.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SearchResultActivityTest {
    /**
     * The centre of every search here: the map test compares the search circle's centre with it,
     * and the first test reads it back from preferences as the strings "45.899" and "6.129".
     */
    static final LatLng POINT = new LatLng(45.899, 6.129);
    /**
     * Supplies the places each search lists. The no-connection test breaks the connection by
     * pointing the foursquare.api.url system property at an unreachable address, then restores it.
     */
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /** A name search as MainActivityNew starts it, its list laid out. */
    static SearchResultActivity search(String query, int radius) {
        // Search type 1 marks a name search. The query also serves as the title, which the first
        // test reads back from the action bar.
        Intent intent = new Intent().putExtra(MainActivityNew.SEARCH_TYPE_KEY, 1).putExtra(MainActivityNew.QUERY_KEY, query)
                .putExtra(MainActivityNew.TITLE_KEY, query).putExtra(MainActivityNew.LAT_LNG_KEY, POINT)
                .putExtra(MainActivityNew.RADIUS_KEY, radius);
        // setup() takes the activity through create, start and resume, but the fetched results are
        // still queued on the main looper until shown idles it.
        return shown(Robolectric.buildActivity(SearchResultActivity.class, intent).setup().get());
    }

    private static SearchResultActivity shown(SearchResultActivity activity) {
        // Runs the tasks queued on the paused main looper, so that results posted back to the main
        // thread are bound and laid out. Without this step getChildCount would still be 0; the
        // refresh in the no-connection test needs the same step.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(SearchResultActivity activity) {
        return TestSupport.list(activity, R.id.recyclerViewResults);
    }

    private static String name(SearchResultActivity activity, int row) {
        // The row is an attached child of the list, not an adapter position; the two agree here
        // because the list is at its top.
        return ((TextView) list(activity).getChildAt(row).findViewById(R.id.name)).getText().toString();
    }

    private static Menu menu(SearchResultActivity activity) {
        // The actions live in the Toolbar's menu, so the tests find and fire them there rather
        // than through an options-menu callback.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static int visibility(SearchResultActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void aNameSearchListsPlacesNearestFirstAndTheMapActionHandsThemOn() {
        // Three places match "du" within 1000 m, and they are expected nearest first.
        SearchResultActivity activity = search("du", 1000);
        assertEquals("du", activity.getSupportActionBar().getTitle());
        assertEquals(3, list(activity).getChildCount());
        assertEquals("Brûlerie du Thiou", name(activity, 0));
        assertEquals("Musée du Château", name(activity, 1));
        assertEquals("Bar du Pâquier", name(activity, 2));
        assertEquals(View.GONE, visibility(activity, R.id.tv_nothing_found));

        // The map action stores the search in PLACE2GO_LOCATION_MAP_VIEW before it starts
        // ResultsOnMapActivity: the radius and the point as strings, and the results as JSON text.
        assertTrue(menu(activity).performIdentifierAction(R.id.action_map, 0));
        SharedPreferences prefs = activity.getSharedPreferences("PLACE2GO_LOCATION_MAP_VIEW", Context.MODE_PRIVATE);
        assertEquals("1000", prefs.getString("MAP_VIEW_RADIUS_KEY", null));
        assertEquals("45.899", prefs.getString("MAP_VIEW_LATITUDE", null));
        assertEquals("6.129", prefs.getString("MAP_VIEW_LONGITUDE", null));
        // A substring is enough to show that the listed results went into the stored JSON.
        assertTrue(prefs.getString("MAP_VIEW_RESULTS_JSON_KEY", "").contains("Bar du P"));
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResultsOnMapActivity.class.getName(), map.getComponent().getClassName());
    }

    @Test
    public void aCategorySearchFromPreferencesAndOneWithoutMatches() {
        // With no intent, the activity falls back to these stored parameters. Every value is a
        // string here, including type "2" for a category-id search and the radius "1000".
        SharedPreferences.Editor params = RuntimeEnvironment.getApplication()
                .getSharedPreferences("PLACE2GO_SEARCH_PARAMS", Context.MODE_PRIVATE).edit();
        // commit() writes synchronously, so the values are in place before the activity is built
        // on the next line.
        params.putString("SEARCH_TYPE_KEY", "2").putString("SEARCH_QUERY_KEY", "4bf58dd8d48988d1ca941735")
                .putString("SEARCH_RESULT_TITLE_KEY", "Pizza Places").putString("SEARCH_LATITUDE_KEY", "45.899")
                .putString("SEARCH_LONGITUDE_KEY", "6.129").putString("SEARCH_CUSTOM_RADIUS", "1000").commit();
        SearchResultActivity activity = shown(Robolectric.buildActivity(SearchResultActivity.class).setup().get());
        assertEquals("Pizza Places", activity.getSupportActionBar().getTitle());
        assertEquals(1, list(activity).getChildCount());
        assertEquals("Pizzeria Les Marquisats", name(activity, 0));

        // A query that matches nothing even at 15000 m, so the empty-list text shows instead of
        // rows.
        SearchResultActivity none = search("zzz", 15000);
        assertEquals(0, list(none).getChildCount());
        assertEquals(View.VISIBLE, visibility(none, R.id.tv_nothing_found));
        // With no results, the map action is absent from the menu, so an empty list can never be
        // handed to the map.
        assertNull(menu(none).findItem(R.id.action_map));
    }

    @Test
    public void withoutAConnectionThePanelShowsUntilARefreshSucceeds() {
        // Kept so the working address can be restored before the refresh. Restoring relies on the
        // rule having set the property, since System.setProperty throws on a null value.
        String url = System.getProperty("foursquare.api.url");
        // Nothing listens on port 1 of the loopback address, so the search request fails.
        System.setProperty("foursquare.api.url", "http://127.0.0.1:1/v2");
        SearchResultActivity activity = search("trattoria", 400);
        assertEquals(View.VISIBLE, visibility(activity, R.id.rl_no_connection));
        // The spinner must be hidden once the failure panel is up, or both would show together.
        assertEquals(View.GONE, visibility(activity, R.id.progressBar));

        System.setProperty("foursquare.api.url", url);
        activity.findViewById(R.id.refresh_connection).performClick();
        // The refresh fetches again; idling the looper lets the new results bind before the
        // checks.
        shown(activity);
        assertEquals(View.GONE, visibility(activity, R.id.rl_no_connection));
        assertEquals("Trattoria del Lago", name(activity, 0));
        // The map action returns once results exist, which shows that the menu is rebuilt after a
        // successful refresh.
        assertNotNull(menu(activity).findItem(R.id.action_map));
    }

    @Test
    public void theMapShowsAMarkerPerResultInTheSearchCircleAndOpensTheVenue() {
        SearchResultActivity results = search("du", 1000);
        menu(results).performIdentifierAction(R.id.action_map, 0);
        // Built from the very intent the results screen started, so the map reads what the map
        // action stored.
        ResultsOnMapActivity activity = Robolectric.buildActivity(ResultsOnMapActivity.class,
                shadowOf(results).getNextStartedActivity()).setup().get();
        GoogleMap map = TestSupport.map(activity);
        assertEquals(3, map.getMarkers().size());
        assertEquals(1, map.getCircles().size());
        // The circle's radius equals the search radius in metres; the delta 0 asks for an exact
        // match.
        assertEquals(1000, map.getCircles().get(0).getRadius(), 0);
        assertEquals(POINT, map.getCircles().get(0).getCenter());

        // Marker 1 is the museum, which is row 1 of the list, so the markers follow the listed
        // order.
        Marker museum = map.getMarkers().get(1);
        museum.showInfoWindow();
        View window = map.getInfoWindowView();
        assertEquals("Musée du Château", ((TextView) window.findViewById(R.id.map_info_name)).getText().toString());
        assertEquals("Museum", ((TextView) window.findViewById(R.id.map_info_category)).getText().toString());
        // Clicking the info window stores the venue as JSON in PLACE2GO_VENUE_TRANSFER and starts
        // VenueActivity; the id check shows which venue was stored.
        map.clickInfoWindow(museum);
        Intent venue = shadowOf(activity).getNextStartedActivity();
        assertEquals(VenueActivity.class.getName(), venue.getComponent().getClassName());
        assertTrue(activity.getSharedPreferences("PLACE2GO_VENUE_TRANSFER", Context.MODE_PRIVATE)
                .getString("VENUE_GSON_TRANSFER_KEY", "").contains("5b1c0e3a9f4d2a001f6e0a05"));
    }

    @Test
    public void aPlaceWithoutACategoryIsListedWholeAndShownOnTheMap() {
        SearchResultActivity results = search("kiosque", 5000);
        View row = list(results).getChildAt(0);
        assertEquals("Kiosque à musique", name(results, 0));
        assertEquals("Route du Semnoz", ((TextView) row.findViewById(R.id.address_street)).getText().toString());
        // The row keeps its image visible even for a place without a category.
        assertEquals(View.VISIBLE, row.findViewById(R.id.image).getVisibility());

        menu(results).performIdentifierAction(R.id.action_map, 0);
        ResultsOnMapActivity activity = Robolectric.buildActivity(ResultsOnMapActivity.class,
                shadowOf(results).getNextStartedActivity()).setup().get();
        GoogleMap map = TestSupport.map(activity);
        map.getMarkers().get(0).showInfoWindow();
        assertEquals("Kiosque à musique", ((TextView) map.getInfoWindowView().findViewById(R.id.map_info_name)).getText().toString());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void aSlowConnectionAsksForHalfSizePhotosAndARecycledRowDropsItsPendingOne() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // An EDGE mobile connection is what makes the activity treat the network as slow and ask
        // for half-size photos.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
        SearchResultActivity activity = search("des", 1000);
        assertEquals("Librairie des Alpes", name(activity, 1));
        RecyclerView list = list(activity);
        RecyclerView.ViewHolder cafe = list.getChildViewHolder(list.getChildAt(0));
        ImageView image = (ImageView) cafe.itemView.findViewById(R.id.image);
        // Bound again, as when scrolled back into view: its photo is loading until the main thread runs.
        list.getAdapter().bindViewHolder(cafe, 0);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The expected size is the screen width less 16 dp, by 259 dp, both halved. On a
        // 720-pixel-wide screen at density 2 this gives (720 − 32) / 2 = 344 and 518 / 2 = 259, so
        // "344x259"; the casts truncate before the subtraction and the division.
        String size = (metrics.widthPixels - (int) (metrics.density * 16)) / 2 + "x" + (int) (metrics.density * 259) / 2;
        // A non-null loading URI shows the photo request is still pending, because the main thread
        // has not run yet.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView(image).contains("/img/general/" + size + "/cafe-des-arts-1.png"));

        // The row is reused for the place without photos while the café's photo is still loading.
        list.getAdapter().bindViewHolder(cafe, 1);
        // Null means rebinding the row to a place without photos cancelled the café's pending
        // load, so the late photo cannot land in the wrong row.
        assertNull(ImageLoader.getInstance().getLoadingUriForView(image));
    }
}
