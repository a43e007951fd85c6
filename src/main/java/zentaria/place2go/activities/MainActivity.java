/*
 * Home screen that shows a map with a circle around the user's point, offers search by name, by
 * category, by map area or from a category drawer, and lists nearby places in a fragment. The
 * point in latLng comes from the last known location at start, from live fixes delivered to
 * LocationListener, or from the area picked in MapSetupActivity and returned to onActivityResult.
 * latLng and radiusMeters are shared by the map circle, the map-setup intent and the category
 * search. Every search writes its type, query and title into the "PLACE2GO_SEARCH_PARAMS"
 * preferences before it starts SearchResultActivity. The map field stays null until onMapReady, so
 * drawing that happens earlier gets a null map.
 */
package zentaria.place2go.activities;

import android.content.Intent;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zentaria.place2go.DrawerItemsTools;
import zentaria.place2go.Global;
import zentaria.place2go.R;
import zentaria.place2go.adapters.RecyclerAdapterQuickSearch;
import zentaria.place2go.adapters.RecyclerAdapterSections;
import zentaria.place2go.analytics.Analytics;
import zentaria.place2go.category.CategoryHelper;
import zentaria.place2go.fragments.FragmentNearby;
import zentaria.place2go.map.CountryCodeToLocation;
import zentaria.place2go.map.MapTools;
import zentaria.place2go.utils.GPS;
import zentaria.place2go.utils.Preferences;

import br.com.condesales.models.Category;

import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchResult;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.OnReverseGeocodingListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codechimp.apprater.AppRater;

/**
 * Serves as three callbacks at once: onMapReady receives the map, onResult receives the
 * location-settings check started in showLocationPermissionRequest, and onLocationUpdated receives
 * the fix requested in getLocation.
 */
public class MainActivity extends AppCompatActivity implements OnMapReadyCallback,
        ResultCallback<LocationSettingsResult>, OnLocationUpdatedListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * These three keys are used in both directions: the search-by-map click puts them into the
     * MapSetupActivity intent, and onActivityResult reads them back from the returned extras.
     */
    public static final String KEY_LOCATION_FOR_MAP_SETUP_LAT = "key_location_map_setup_latitude";
    public static final String KEY_LOCATION_FOR_MAP_SETUP_LNG = "key_location_map_setup_longitude";
    public static final String KEY_LOCATION_FOR_MAP_SETUP_RADIUS_METERS = "key_location_map_setup_radius_meters";
    /**
     * Differs from REQUEST_CHECK_SETTINGS (1), so onActivityResult can tell a map-setup result
     * from a settings-dialog result.
     */
    public static final int LOCATION_SETUP_REQUEST_CODE = 7777;

    /**
     * onCreate turns these into metres by unit system: 4 km gives 4 * 1000 = 4000 m, and 3 miles
     * gives 3 * 1600 = 4800 m.
     */
    public static final int DEFAULT_RADIUS_KM = 4;
    public static final int DEFAULT_RADIUS_MILES = 3;

    private RelativeLayout searchByMap;
    private FloatingActionButton actionCurrentLocation;
    private Toolbar toolbar;

    private CategoryHelper categoryHelper;

    /**
     * Request code for the system dialog that asks to change location settings, launched from
     * onResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;

    private Drawer drawer;
    private RecyclerView recyclerQuickSearch;

    /**
     * Latest fix from onLocationUpdated. The current-location button does nothing while this is
     * null.
     */
    private Location currentUserLocation;

    private GoogleMap map;

    /**
     * When true, onLocationUpdated re-centres on each fix and the camera uses a country-level zoom
     * instead of one derived from the radius. It starts false.
     */
    private boolean isCountryLatLng = false;
    /**
     * Radius of the map circle and of the map-setup request. onCreate replaces it with the
     * unit-dependent default, and a MapSetupActivity result can replace it again.
     */
    private int radiusMeters = DEFAULT_RADIUS_KM * 1000;

    private RelativeLayout searchByCategory;
    private RelativeLayout searchByName;
    private RecyclerAdapterSections adapterSections;
    private RecyclerAdapterQuickSearch adapterQuickSearch;
    private RecyclerView recyclerSections;

    /**
     * Point used for the circle, the map-setup intent and category searches. onCreate overwrites
     * the (0,0) start with GPS.getLastLocation, which can be null, so onMapReady, the map click
     * and searchCategory all check for null.
     */
    private LatLng latLng = new LatLng(0,0);
    /**
     * Kept so setupLocationOnMap can remove the previous circle before it draws a new one, which
     * leaves at most one circle from this field on the map.
     */
    private Circle currentLocationCircle;

    public SearchBox searchBox;
    public View view;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: initView must run before setClickListeners and setupQuickSearch
        // because they use its views, and categoryHelper must exist before setupQuickSearch and
        // initDrawer read categories from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tab_main);
        findViewById(R.id.home_panel).setVisibility(View.VISIBLE);
        // The radius buttons are MainActivityNew's; this screen's radius comes from MapSetupActivity.
        findViewById(R.id.radius_holder).setVisibility(View.GONE);
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);

        // Last known point, or null when none is known. start() may replace it just after.
        latLng = GPS.getLastLocation(getApplicationContext());

        initView();
        categoryHelper = new CategoryHelper(getApplicationContext(), Global.getCountryCode(getApplicationContext()));
        setClickListeners();

        setupQuickSearch();

        // start() may already save latLng or request fixes. The radius below is set after this
        // call, so a fix that arrives early is drawn with the initial 4000 m.
        start();

        // The unit system picks the default radius in metres, for example 4800 m for miles.
        if(Global.isMetric(getApplicationContext())) {
            radiusMeters = DEFAULT_RADIUS_KM * 1000;
        }else{
            radiusMeters = DEFAULT_RADIUS_MILES * 1600;
        }

        MapSetupActivity.saveRadiusToPrefs(radiusMeters, getApplicationContext());

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
        // The map arrives asynchronously in onMapReady, which draws the circle at whatever latLng
        // holds by then.
        mapFragment.getMapAsync(this);

        initSearchBox();
        initDrawer();

        // After a rotation the fragment manager has put the earlier nearby list back already.
        FragmentNearby nearby = (FragmentNearby) getSupportFragmentManager().findFragmentById(R.id.nearby_container);
        if (nearby == null) {
            nearby = new FragmentNearby();
            getSupportFragmentManager().beginTransaction().add(R.id.nearby_container, nearby).commitNow();
        }
        // Both a new fragment and one the fragment manager restored are flagged as visible to the
        // user.
        nearby.setUserVisibleHint(true);

        // Asks for a fix delivered to onLocationUpdated. This runs only when both location checks
        // in getLocation pass.
        getLocation();

        // Any Throwable from the rating prompt is only logged, so start-up goes on.
        try{
            AppRater.setLightTheme();
            AppRater.setNumDaysForRemindLater(10);
            AppRater.app_launched(this, 10, 10);
        }catch(Throwable th){
            Log.e("MainActivity", "Error at AppRater");
        }
    }

    private void initSearchBox() {
        // Get searchBox
        searchBox = (SearchBox) findViewById(R.id.searchBox);
        searchBox.setMenuListener(new MenuListener());
        searchBox.setSearchListener(new SearchListener());
        searchBox.setLogoText(getString(R.string.search_box_logo_text));
        searchBox.setLogoTextColor(getResources().getColor(R.color.text_black_secondary_icon_54));
        searchBox.setHint("Enter name or category");
        // Matches case-insensitively on a substring of the title: typing "SHOP" keeps a result
        // titled "Coffee shop".
        searchBox.setSearchFilter(new SearchBox.SearchFilter() {
            @Override
            public boolean onFilter(SearchResult searchResult, String s) {
                return searchResult.title.toLowerCase().contains(s.toLowerCase());
            }
        });
    }

    private void initDrawer() {
        // The account header is built against this activity with only a background image.
        new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.image_nav_drawer_account_background)
                .build();

        DrawerItemsTools drawerItemsTools = new DrawerItemsTools(categoryHelper);

        PrimaryDrawerItem[] items = drawerItemsTools.getPrimaryDrawerItems(getApplicationContext());

        // The "All categories" icon is tinted grey. If tinting throws, an analytics event is sent
        // and the icon is used untinted.
        Drawable allCatsIcon = getResources().getDrawable(R.drawable.category_icon);

        try{
            allCatsIcon.setColorFilter(getResources().getColor(R.color.grey_600), PorterDuff.Mode.SRC_IN);

        }catch (Exception e){
            trackEvent("CRITICAL ERROR setColorFilter", "MainActivity", "ERROR");
        }

        // Order of items: "All categories", a divider, then the category items from
        // DrawerItemsTools. withSelectedItem(-1) leaves none selected, and every click goes to
        // DrawerItemClickListener.
        drawer =  new DrawerBuilder().withActivity(this)
                .withSelectedItem(-1)
                .addDrawerItems(
                        new PrimaryDrawerItem().withIcon(allCatsIcon).withName(R.string.all_categories))
                .addDrawerItems(new DividerDrawerItem())
                .addDrawerItems(items)
                .withOnDrawerItemClickListener(new DrawerItemClickListener())
                .build();
    }

    /**
     * Both branches adopt the last known point, when there is one, and save it through
     * MapSetupActivity.saveLatLngToPrefs. Without network location the user is first asked to
     * change settings. With it, the toolbar address is reverse-geocoded and a live fix is
     * requested for LocationListener.
     */
    private void start() {
        if (!GPS.isNetworkLocationEnabled(getApplicationContext())) {
            showLocationPermissionRequest();
            LatLng lastLocation = GPS.getLastLocation((this));
            if (lastLocation != null) {
                latLng = lastLocation;
                MapSetupActivity.saveLatLngToPrefs(latLng, getApplicationContext());
            }
            Log.w(TAG, "Request for location permission");
        } else {
            LatLng lastLocation = GPS.getLastLocation((this));
            if (lastLocation != null) {
                latLng = lastLocation;
                GPS.reverseGeocoding(getApplicationContext(), new ReverseGeoCodingListener());
                MapSetupActivity.saveLatLngToPrefs(latLng, getApplicationContext());
            }
            GPS.getLocation(getApplicationContext(), new LocationListener());
        }
    }

    protected void setupActionBarStyle(Toolbar toolbar, String title){
        try {
            // The TypefaceSpan covers the whole title, from 0 to its length. Any exception, such
            // as a missing action bar, is printed and logged, and the title is left unchanged.
            SpannableString s = new SpannableString(title);

            s.setSpan(new TypefaceSpan("Roboto-Light.ttf"), 0, s.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ActionBar actionBar = getSupportActionBar();
            // Update the action bar title with the typeface
            actionBar.setTitle(s);

        } catch (Exception e) {

            e.printStackTrace();
            Log.e("ParentActivityDebug", "Error at setupActionBarStyle()");
        }
    }

    @Override
    public void onLocationUpdated(Location location) {
        currentUserLocation = location;
        // Only in country mode does a fix move latLng and the camera. Otherwise the fix is just
        // stored for the current-location button.
        if(isCountryLatLng) {
            latLng = new LatLng(location.getLatitude(), location.getLongitude());
            animateAndZoomToLocationOnMap(map, latLng, radiusMeters);
        }
        // initView hides the button, so it appears only once a fix has arrived.
        actionCurrentLocation.setVisibility(View.VISIBLE);
    }

    private void animateAndZoomToLocationOnMap(GoogleMap map, LatLng latLng, int rMeters) {
        // With no map yet, the move is logged and tracked, and the camera stays where it is.
        if (map == null) {
            Log.e(TAG, "Error animateToLocationOnMap map = null");
            trackEvent("Error animateToLocationOnMap map = null", "MapSetupActivity", "Error");
        } else {
            int zoom;

            // Country mode takes the zoom for the upper-cased country code from
            // CountryCodeToLocation. Otherwise MapTools derives the zoom from the radius, so a
            // larger radius can give a different zoom.
            if(isCountryLatLng){
                String countryCode = Global.getCountryCode(this);
                zoom = CountryCodeToLocation.getZoomLevel(countryCode.toUpperCase());
            }else{
                zoom = MapTools.getZoomForRadius(rMeters);
            }

            MapTools.animateCamera(latLng, zoom, map);
        }
    }
    private void showLocationPermissionRequest() {
        try {

            // Builds and connects a Play services client only for this settings check. A
            // connection failure is only logged.
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.e(TAG, "On connection failed");
                        }
                    }).build();
            googleApiClient.connect();

            // The check asks whether high-accuracy updates every 30 s, and at most every 5 s, can
            // be served. setAlwaysShow asks the library to always show the dialog, and the verdict
            // arrives in onResult.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(this);

        } catch (Exception e1) {
            GPS.showMessageEnabledNetworkLocation(this);
        }
    }
    private void trackAnalytics(String screenName) {
        // Get tracker.
        Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(screenName);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    private void trackEvent(String action, String category, String label) {
        // The Application must be the Analytics subclass for this cast to succeed. Each call sends
        // one event with the given category, action and label.
        Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    private void initView() {
        searchByCategory = (RelativeLayout) findViewById(R.id.rl_search_by_category);
        searchByName = (RelativeLayout) findViewById(R.id.rl_search_by_name);
        searchByMap = (RelativeLayout) findViewById(R.id.rl_search_by_map);
        recyclerQuickSearch = (RecyclerView) findViewById(R.id.recyclerQuickSearch);
        recyclerSections = (RecyclerView) findViewById(R.id.recyclerSections);
        actionCurrentLocation = (FloatingActionButton) findViewById(R.id.btn_set_current_location);
        // Hidden until the first fix in onLocationUpdated.
        actionCurrentLocation.setVisibility(View.GONE);
    }

    private void setupQuickSearch(){
        // Quick-search categories scroll horizontally. The sections list beneath uses its own
        // adapter, also horizontal.
        adapterQuickSearch = new RecyclerAdapterQuickSearch(categoryHelper.getQuickSearchCategories(), this);
        recyclerQuickSearch.setAdapter(adapterQuickSearch);
        recyclerQuickSearch.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerQuickSearch.setVisibility(View.VISIBLE);
        adapterSections = new RecyclerAdapterSections(this);
        recyclerSections.setAdapter(adapterSections);
        recyclerSections.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerSections.setVisibility(View.VISIBLE);
    }

    private void getLocation() {
        // Both the location service and network location must be enabled. Otherwise the failure is
        // only logged and no fix is requested.
        if(GPS.isLocationServiceEnabled(this) && GPS.isNetworkLocationEnabled(this)) {
            GPS.getLocation(getApplicationContext(), this);
        }else{
            Log.e(TAG, "GPS is not enabled");
        }
    }

    private void setClickListeners() {
        searchByName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name search in a dialog. The positive button stores type "1", uses the typed
                // text as both query and title, and then opens the results.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this)
                        .title(getString(R.string.search_by_title))
                        .positiveText(getString(R.string.search))
                        .negativeText(getString(R.string.cancel))
                        .backgroundColor(Color.parseColor("#FFFFFFFF"))
                        .titleColor(Color.parseColor("#FF4B4B4B"))
                        .customView(R.layout.alert_search_by_name, false)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                MaterialEditText editText = (MaterialEditText) dialog.getCustomView()
                                        .findViewById(R.id.tvNameToSearch);
                                // The search is handed over through preferences, not intent
                                // extras, so all values are written before startActivity. If the
                                // text field is not found, only the type is written, and any query
                                // and title stored earlier stay.
                                Preferences.saveToPrefs(getApplicationContext(), "PLACE2GO_SEARCH_PARAMS",
                                        "SEARCH_TYPE_KEY", String.valueOf(1));
                                if (editText != null) {
                                    Preferences.saveToPrefs(getApplicationContext(), "PLACE2GO_SEARCH_PARAMS",
                                            "SEARCH_QUERY_KEY", editText.getText().toString());
                                    Preferences.saveToPrefs(getApplicationContext(), "PLACE2GO_SEARCH_PARAMS",
                                            "SEARCH_RESULT_TITLE_KEY", editText.getText().toString());
                                }
                                Intent intent = new Intent();
                                intent.setClass(getApplicationContext(), SearchResultActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);
                            }
                        });
                builder.show();
            }
        });
        searchByCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SearchByCategoryActivity.class);
                startActivity(intent);
            }
        });
        searchByMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no point known MapSetupActivity starts at the country's centre.
                Intent intent = new Intent(MainActivity.this, MapSetupActivity.class);
                if (latLng != null) {
                    intent.putExtra(KEY_LOCATION_FOR_MAP_SETUP_LAT, latLng.latitude);
                    intent.putExtra(KEY_LOCATION_FOR_MAP_SETUP_LNG, latLng.longitude);
                }
                // The radius is sent every time, so MapSetupActivity starts from the circle
                // currently shown.
                intent.putExtra(KEY_LOCATION_FOR_MAP_SETUP_RADIUS_METERS, radiusMeters);
                // The picked area comes back in onActivityResult under
                // LOCATION_SETUP_REQUEST_CODE.
                startActivityForResult(intent, LOCATION_SETUP_REQUEST_CODE);
            }
        });
        actionCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first fix a press does nothing. After it, the fix becomes latLng, is
                // saved, and the circle is redrawn there with the current radius.
                if (currentUserLocation != null) {
                    latLng = new LatLng(currentUserLocation.getLatitude(), currentUserLocation.getLongitude());
                    MapSetupActivity.saveLatLngToPrefs(latLng, getApplicationContext());
                    setupLocationOnMap(latLng, map);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the fixes of this screen's listeners and of its nearby list.
        GPS.stopLocation(getApplicationContext());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;

        // The built-in my-location button is off because the floating action button does that job
        // here. The map toolbar is off and zoom controls are on.
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(true);

        // Draws the point known so far. Later fixes and map-setup results redraw it through
        // setupLocationOnMap.
        if(latLng != null) {
            setupLocationOnMap(latLng, map);
        }
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

            }
        });

    }

    private void setupLocationOnMap(LatLng latLng, GoogleMap map) {
        // The location marker is set before the circle. The old circle is then removed even when
        // map or latLng is null, in which case no new circle is drawn.
        MapTools.setLocation(map, latLng, getApplicationContext());

        if(currentLocationCircle != null){
            currentLocationCircle.remove();
        }

        if(map != null && latLng != null) {
            // Uses radiusMeters as it is now, so a new radius from MapSetupActivity takes effect
            // on the next redraw.
            currentLocationCircle = MapTools.addCircle(latLng, radiusMeters, map);
        }
    }

    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Only RESOLUTION_REQUIRED leads on to getting a location, through onActivityResult.
        // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE are only logged, and any other status code does
        // nothing.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // All location settings are satisfied. The client can initialize location
                // requests here.
                Log.i(TAG, "All location settings are satisfied.");
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // Location settings are not satisfied. But could be fixed by showing the user
                // a dialog.
                Log.w(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                try {
                    // Show the dialog by calling startResolutionForResult(),
                    // and check the result in onActivityResult().
                    status.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // If the dialog cannot be launched, the plain message about enabling network
                    // location is shown instead.
                    GPS.showMessageEnabledNetworkLocation(this);
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.e(TAG, "Error");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The two checks below are independent. Each matches only its own request code, so at most
        // one of them runs.
        super.onActivityResult(requestCode, resultCode, data);
        // Location settings accepted in the system dialog: location can be fetched now.
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == RESULT_OK) {
            getLocation();
        }
        // A confirmed result from MapSetupActivity: a missing lat or lng reads as 0, and a missing
        // radius keeps the current one.
        if (resultCode == RESULT_OK && requestCode == LOCATION_SETUP_REQUEST_CODE) {
            if(data != null){
                // Example: extras with lat 48.85 and lng 2.35 but no radius give latLng (48.85,
                // 2.35), keep the old radiusMeters, and redraw the circle there.
                Bundle extras = data.getExtras();
                double lat = extras.getDouble(KEY_LOCATION_FOR_MAP_SETUP_LAT, 0);
                double lng = extras.getDouble(KEY_LOCATION_FOR_MAP_SETUP_LNG, 0);
                radiusMeters = extras.getInt(KEY_LOCATION_FOR_MAP_SETUP_RADIUS_METERS, radiusMeters);
                latLng = new LatLng(lat, lng);
                setupLocationOnMap(latLng, map);
                // The picked point is wrapped in a Location so reverse geocoding names the chosen
                // area rather than the device's position. The toolbar address then follows the
                // selection.
                Location location = new Location("NETWORK");
                location.setLatitude(latLng.latitude);
                location.setLongitude(latLng.longitude);
                GPS.reverseGeocoding(getApplicationContext(), location, new ReverseGeoCodingListener());
            }else{
                Log.e(TAG, "Error data = null");
                // A confirmed result without data changes nothing and is reported as an analytics
                // event.
                trackEvent("result data from MapSetup is null", "MainActivity", "Error");
            }
        }
    }



    /**
     * Fills the search box lazily: the first term longer than one character loads every category
     * as a searchable, and shorter terms empty the list again.
     */
    private class SearchListener implements SearchBox.SearchListener {

        boolean isSearchablesFilled;

        @Override
        public void onSearchOpened() {

        }

        @Override
        public void onSearchCleared() {

        }

        @Override
        public void onSearchClosed() {
        }

        @Override
        public void onSearchTermChanged(String s) {
            if(s.length() > 1){
                // The category list is loaded only when the searchables are empty, so typing more
                // characters does not add duplicates.
                if(searchBox.getSearchables().isEmpty()) {
                    Map<String, Category> categories = CategoryHelper.getCategoryMap();
                    for(Category category : categories.values()){
                        searchBox.addSearchable(new SearchCategory(category.getName(), category.getId()));
                    }
                    isSearchablesFilled = true;

                    // Shortest titles come first: "Bar" (3 characters) sorts before "Bakery" (6).
                    // Subtracting lengths cannot overflow for string lengths.
                    Collections.sort(searchBox.getSearchables(), new Comparator<SearchResult>() {
                        @Override
                        public int compare(SearchResult o1, SearchResult o2) {
                            return o1.title.length() - o2.title.length();
                        }
                    });
                }
            }else{
                // Zero or one character clears the suggestions, so the next longer term reloads
                // them.
                searchBox.clearSearchable();
            }
        }

        @Override
        public void onSearch(String s) {
            // Free-text search uses the same type "1" as the name dialog, with the typed term as
            // both query and title.
            Preferences.saveToPrefs(getApplicationContext(), "PLACE2GO_SEARCH_PARAMS",
                    "SEARCH_TYPE_KEY", String.valueOf(1));
            Preferences.saveToPrefs(getApplicationContext(), "PLACE2GO_SEARCH_PARAMS",
                    "SEARCH_QUERY_KEY", s);
            Preferences.saveToPrefs(getApplicationContext(), "PLACE2GO_SEARCH_PARAMS", "SEARCH_RESULT_TITLE_KEY", s);
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SearchResultActivity.class);
            startActivity(intent);
        }

        @Override
        public void onResultClick(SearchResult searchResult) {
            Log.d(TAG, "onResultClick");
            // The cast holds because every searchable added in onSearchTermChanged is a
            // SearchCategory.
            searchCategory(((SearchCategory) searchResult).id);
        }

    }

    /**
     * A search-box result that also carries the category id, so a clicked suggestion can run
     * searchCategory directly.
     */
    public class SearchCategory extends SearchResult{

        String id;

        public SearchCategory(String title, String id) {
            super(title);
            this.id = id;
        }
    }

    private class MenuListener implements SearchBox.MenuListener {
        @Override
        public void onMenuClick() {
            // The drawer is built in onCreate, so it exists before the search box can be used.
            drawer.openDrawer();
        }
    }

    /**
     * Writes "street, city, country" from the first address into the toolbar and leaves out any
     * null part: a null street, "Lyon" and "France" give "Lyon, France".
     */
    private class ReverseGeoCodingListener implements OnReverseGeocodingListener{

        @Override
        public void onAddressResolved(Location original, final List<Address> addresses) {
            // The TextView is updated on the UI thread, whichever thread delivers the addresses.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        String address = "", city = "", country = "";

                        if(addresses.get(0).getThoroughfare() != null){
                            address = addresses.get(0).getThoroughfare() + ", ";
                        }

                        if(addresses.get(0).getLocality() != null){
                            city = addresses.get(0).getLocality() + ", ";
                        }

                        if(addresses.get(0).getCountryName() != null){
                            country = addresses.get(0).getCountryName();
                        }

                        TextView tvAddress = ((TextView) toolbar.findViewById(R.id.titleAddress));

                        tvAddress.setText(address + city + country);

                    } catch (Exception e) {
                        Log.e(TAG, "Error in ReverseGeocoding");
                        Log.e(TAG, e.toString());
                    }
                }
            });
        }
    }

    /**
     * Unlike the activity's own onLocationUpdated, each fix here always moves latLng, saves it,
     * redraws the circle and refreshes the toolbar address.
     */
    private class LocationListener implements OnLocationUpdatedListener {

        @Override
        public void onLocationUpdated(Location location) {
            Log.i(TAG, "Location updated");

            latLng = new LatLng(location.getLatitude(), location .getLongitude());
            MapSetupActivity.saveLatLngToPrefs(latLng, getApplicationContext());

            // Drawing and geocoding are posted to the UI thread. latLng is already set before the
            // post, so the runnable draws the new point.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                setupLocationOnMap(latLng, map);
                GPS.reverseGeocoding(getApplicationContext(), new ReverseGeoCodingListener());
                }
            });
        }
    }

    private class DrawerItemClickListener implements Drawer.OnDrawerItemClickListener {

        @Override
        public boolean onItemClick(View view, int i, IDrawerItem iDrawerItem) {
            // Category items start a result search for that category. Any other item opens
            // SearchByCategoryActivity.
            if(iDrawerItem instanceof DrawerItemsTools.DrawerItemCategory){
                searchCategory(((DrawerItemsTools.DrawerItemCategory) iDrawerItem).getId());
            }else {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), SearchByCategoryActivity.class);
                startActivity(intent);
            }
            // Returning false leaves the drawer library to handle the click in its default way.
            return false;
        }
    }

    /**
     * Starts a result search with type "2", the category id as query and its name as title.
     */
    private void searchCategory(String id) {
        // latLng is null when no last location was known and no fix has come in since. In that
        // case only the message is shown and no search starts.
        if(latLng == null){
            noLatLng();
        }else{
            Preferences.saveToPrefs(getApplicationContext(), "PLACE2GO_SEARCH_PARAMS",
                    "SEARCH_TYPE_KEY", String.valueOf(2));
            Preferences.saveToPrefs(getApplicationContext(), "PLACE2GO_SEARCH_PARAMS",
                    "SEARCH_QUERY_KEY", id);
            // The title is the category's name, looked up by id through categoryHelper.
            Preferences.saveToPrefs(getApplicationContext(), "PLACE2GO_SEARCH_PARAMS", "SEARCH_RESULT_TITLE_KEY",
                    categoryHelper.getCategoryNameById(id));
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), SearchResultActivity.class);
            startActivity(intent);
        }
    }

    private void noLatLng() {
        // Reuses MainActivityNew's static message, so both screens tell the user the same thing.
        MainActivityNew.showNoLocationMessage(this);
    }
}
