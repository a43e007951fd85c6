/*
 * Work runs in three steps. onCreate fills the search fields once, and search() sends an explore
 * request built from them. One of the two callbacks then swaps the loading spinner for the list,
 * the "nothing found" text or the no-connection panel. The fetched list, kept in venues, decides
 * whether the options menu is inflated, and showOnMap writes it out for the map screen. The
 * refresh icon and the first load both go through search(), so a retry reuses the same type,
 * query, point and radius.
 */
package zentaria.place2go.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zentaria.place2go.Global;
import zentaria.place2go.R;
import zentaria.place2go.adapters.RecyclerAdapterVenues;
import zentaria.place2go.analytics.Analytics;
import zentaria.place2go.utils.ListAdConverter;
import zentaria.place2go.utils.Preferences;
import zentaria.place2go.utils.VenueSorter;

import br.com.condesales.criterias.NameCriteria;
import br.com.condesales.listeners.FoursquareVenuesExploreListener;
import br.com.condesales.models.VenueItem;
import br.com.condesales.tasks.venues.FoursquareVenuesExploreRequest;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Searches the venues around a point, by name (type 1) or by category id (type 2), and lists them
 * nearest first. The search comes from the intent when it has a search type (MainActivityNew,
 * SearchByCategoryActivity), else from the "PLACE2GO_SEARCH_PARAMS" preferences, as do the point
 * and radius whenever the intent carries no point.
 */
public class SearchResultActivity extends AppCompatActivity implements FoursquareVenuesExploreListener {

    private static final String TAG = SearchResultActivity.class.getSimpleName();
    /**
     * Fallback radius for both sources: it is used when the intent has a search type but no radius
     * extra, or when preferences hold no custom radius.
     */
    private static final int DEFAULT_RADIUS_METERS = 4000;

    /**
     * 1 or 2, passed unchanged into NameCriteria, which decides whether query is read as a name or
     * a category id.
     */
    private int searchType;
    private String query;
    /**
     * Never null once onCreate has run: if the intent gave none, one is built from preferences.
     */
    private LatLng latLng;
    private int radius;
    /**
     * Null until the first successful fetch; onCreateOptionsMenu relies on that to hide the map
     * item before then.
     */
    private ArrayList<VenueItem> venues;

    private ProgressBar progressView;
    private RecyclerView recyclerView;
    private TextView nothingFound;
    private RelativeLayout rlNoConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        trackAnalytics(TAG);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        progressView = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewResults);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        nothingFound = (TextView) findViewById(R.id.tv_nothing_found);
        rlNoConnection = (RelativeLayout) findViewById(R.id.rl_no_connection);
        ImageView refreshConnection = (ImageView) findViewById(R.id.refresh_connection);
        // Reruns the request with the fields already set in onCreate, so a retry after a failed
        // connection searches exactly the same thing.
        refreshConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        String title;
        Intent intent = getIntent();
        if (intent.hasExtra(MainActivityNew.SEARCH_TYPE_KEY)) {
            // The default 1 only matters if the extra exists but is not an int, because hasExtra
            // has already been checked.
            searchType = intent.getIntExtra(MainActivityNew.SEARCH_TYPE_KEY, 1);
            query = intent.getStringExtra(MainActivityNew.QUERY_KEY);
            title = intent.getStringExtra(MainActivityNew.TITLE_KEY);
            // This may be null when the launching screen sent no point. The block below then
            // replaces both this value and the radius read just after it.
            latLng = intent.getParcelableExtra(MainActivityNew.LAT_LNG_KEY);
            radius = intent.getIntExtra(MainActivityNew.RADIUS_KEY, DEFAULT_RADIUS_METERS);
        } else {
            // Preferences keep every value as a string, so the type is parsed here; with nothing
            // stored, "1" gives a name search.
            searchType = Integer.parseInt(getSearchParam(Preferences.SEARCH_TYPE_KEY, "1"));
            query = getSearchParam(Preferences.SEARCH_QUERY_KEY, "");
            title = getSearchParam(Preferences.SEARCH_RESULT_TITLE_KEY, "");
        }
        // Screens that keep their point in preferences (MainActivity, SetupMapActivity) hand none on.
        if (latLng == null) {
            // The radius is reread together with the point, so point and radius always come from
            // the same source. Example: an intent with type 2 and radius 1500 but no point ends up
            // with the stored custom radius, or 4000, around the stored point; with no stored
            // point this is (0, 0).
            latLng = new LatLng(Double.parseDouble(getSearchParam(Preferences.SEARCH_LATITUDE_KEY, "0")),
                    Double.parseDouble(getSearchParam(Preferences.SEARCH_LONGITUDE_KEY, "0")));
            radius = Integer.parseInt(getSearchParam(Preferences.SEARCH_CUSTOM_RADIUS, String.valueOf(DEFAULT_RADIUS_METERS)));
        }
        // Guards against a null action bar before setting the title.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
        // The first search starts as soon as the screen is built, with no user action.
        search();
    }

    private String getSearchParam(String key, String defaultValue) {
        return Preferences.getFromPrefs(this, Preferences.PREFS_SEARCH_PARAMS, key, defaultValue);
    }

    /**
     * Both message views are hidden before the spinner shows, so a retry started from the
     * no-connection panel looks the same as a first load.
     */
    private void search() {
        rlNoConnection.setVisibility(View.GONE);
        nothingFound.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // This activity, which implements FoursquareVenuesExploreListener, is handed to the
        // request together with the criteria and the device's country code; the request ends in
        // onVenuesFetched or onError.
        new FoursquareVenuesExploreRequest(this, new NameCriteria(radius, latLng.latitude, latLng.longitude,
                query, searchType, Global.getCountryCode(this))).execute();
    }

    @Override
    public void onVenuesFetched(ArrayList<VenueItem> result) {
        progressView.setVisibility(View.GONE);
        // The sorter's return value is not used, so the nearest-first order comes from sorting
        // this list itself. The same ordered list later reaches the map screen.
        venues = result;
        VenueSorter.sortByDistance(venues);
        // A new adapter is set on each fetch, so a retry replaces the rows instead of adding to
        // them.
        recyclerView.setAdapter(new RecyclerAdapterVenues(ListAdConverter.convert(venues, true), this));
        nothingFound.setVisibility(venues.isEmpty() ? View.VISIBLE : View.GONE);
        // Makes onCreateOptionsMenu run again, so the map item appears once results exist and
        // disappears after an empty search.
        supportInvalidateOptionsMenu();
    }

    @Override
    public void onError(String errorMsg) {
        // The adapter is left as it was. The no-connection panel comes up over the list, and its
        // refresh icon calls search() again.
        progressView.setVisibility(View.GONE);
        rlNoConnection.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no results the menu stays empty, but returning true still lets the framework show
        // it.
        if (venues != null && !venues.isEmpty()) {
            getMenuInflater().inflate(R.menu.menu_search_result, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_map) {
            showOnMap();
            return true;
        }
        // Every item other than the map, such as home, goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Hands the search circle and the results to ResultsOnMapActivity through preferences.
     */
    private void showOnMap() {
        // Radius, latitude and longitude are written as strings and the venues as Gson JSON. All
        // four are saved before the map activity is started, so they are in place when that
        // activity starts.
        String prefs = Preferences.PREFS_LOCATION_FOR_MAP_VIEW;
        Preferences.saveToPrefs(this, prefs, Preferences.MAP_VIEW_RADIUS_KEY, String.valueOf(radius));
        Preferences.saveToPrefs(this, prefs, Preferences.MAP_VIEW_LATITUDE_KEY, String.valueOf(latLng.latitude));
        Preferences.saveToPrefs(this, prefs, Preferences.MAP_VIEW_LONGITUDE_KEY, String.valueOf(latLng.longitude));
        Preferences.saveToPrefs(this, prefs, Preferences.MAP_VIEW_RESULTS_JSON_KEY, new Gson().toJson(venues));
        startActivity(new Intent(this, ResultsOnMapActivity.class));
    }

    private void trackAnalytics(String screenName) {
        // Casts the Application to Analytics, so the manifest must declare that class as the
        // application. Each call sends one screen-view hit named after this class.
        Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
