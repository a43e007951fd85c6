/*
 * Shows a map on which the user picks a search center and radius, then starts place searches that
 * pass that point and radius to other screens as intent extras. The center is the device position
 * in currentLatLng, from the last known location and later updates, unless a map tap has set
 * selectedLatLng and isLatLngManuallySelected. In that case the tapped point wins for the camera,
 * the radius circle and every search. onCreate builds the views and drawer and asks for the map
 * asynchronously. onPostCreate then sets up the search box, reads the last location and subscribes
 * to updates; until onMapReady runs, map is null. Location updates stop in onStop and start again
 * in onRestart, and if location services are off, a settings check is started whose accepted
 * result also resubscribes.
 */
package zentaria.place2go.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zentaria.place2go.DrawerItemsTools;
import zentaria.place2go.Global;
import zentaria.place2go.R;
import zentaria.place2go.analytics.Analytics;
import zentaria.place2go.category.CategoryHelper;
import zentaria.place2go.map.CountryCodeToLocation;
import zentaria.place2go.map.MapTools;
import zentaria.place2go.utils.ConverterDipToPx;
import zentaria.place2go.utils.GPS;

import br.com.condesales.models.Category;

import com.afollestad.materialdialogs.AlertDialogWrapper;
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
import com.google.android.gms.maps.model.LatLng;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.DividerDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.quinny898.library.persistentsearch.SearchBox;
import com.quinny898.library.persistentsearch.SearchResult;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.OnReverseGeocodingListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.codechimp.apprater.AppRater;

/**
 * Acts as its own map-ready callback, location-settings result callback and location update
 * listener, so those three flows all end in methods of this class.
 */
public class MainActivityNew extends AppCompatActivity implements OnMapReadyCallback,
        ResultCallback<LocationSettingsResult>, OnLocationUpdatedListener {


    /**
     * Extra keys read by the result screens; startSearch fills all five, while the drawer path to
     * SearchByCategoryActivity sets only LAT_LNG_KEY and RADIUS_KEY.
     */
    public static final String LAT_LNG_KEY = "lat_lng_key";
    public static final String SEARCH_TYPE_KEY = "search_type_key";
    public static final String QUERY_KEY = "query_key";
    public static final String TITLE_KEY = "title_key";
    public static final String RADIUS_KEY = "radius_key";
    /**
     * Starting radius, so radiusMeters begins at 4000.
     */
    public static final int DEFAULT_RADIUS_KM = 4;

    /**
     * Request code given to startResolutionForResult and matched in onActivityResult to recognise
     * the settings dialog reply.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final String TAG = MainActivityNew.class.getSimpleName();
    private SearchBox searchBox;
    private CategoryHelper categoryHelper;
    private GoogleMap map;
    /**
     * Device position, or null while no location is known yet; it keeps updating even while a
     * tapped point is in use.
     */
    private LatLng currentLatLng;
    private Drawer drawer;
    /**
     * True after a map tap, false again after the current-location button; it decides whether
     * selectedLatLng or currentLatLng is used as the center.
     */
    private boolean isLatLngManuallySelected;
    private LatLng selectedLatLng;
    private Toolbar toolbar;
    private FloatingActionButton actionCurrentLocation;
    private FloatingActionButton buttonSearch;
    private FloatingActionButton radiusPlus;
    private FloatingActionButton radiusMinus;
    /**
     * Shared by both radius buttons, the circle, the camera zoom and every search intent; with the
     * step rules it stays between 200 and 15000.
     */
    private int radiusMeters = DEFAULT_RADIUS_KM * 1000;
    private RelativeLayout rlRadiusButtonsHolder;
    private ImageView imageNoLocationWarning;
    private RelativeLayout rlSelectLocation;
    /**
     * Guards animateRadiusButtons so the holder slides up only the first time.
     */
    boolean isRadiusButtonsAnimated = false;

    /**
     * Runs after onCreate, so rlSelectLocation already exists when checkNoLocationWarning reads
     * it; currentLatLng must be assigned first so the warning reflects the last known location.
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initSearchBox();
        currentLatLng = getLastLocation();
        checkNoLocationWarning();
        subscribeOnLocation();
    }

    /**
     * initVariables must run before initViews, because initViews ends in initDrawer, which builds
     * its items from categoryHelper.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tab_main);

        initVariables();
        initViews();
        setClickListeners();
        // Any failure in the rating prompt, Errors included, is only logged so it cannot stop the
        // screen from starting.
        try {
            AppRater.setLightTheme();
            AppRater.setNumDaysForRemindLater(5);
            AppRater.app_launched(this, 10, 4);
        } catch (Throwable e) {
            Log.e("MainActivity", "Error at AppRater");
        }

    }

    /**
     * The helper is tied to the country code from Global, which decides which categories the
     * drawer lists.
     */
    private void initVariables() {
        categoryHelper = new CategoryHelper(getApplicationContext(), Global.getCountryCode(getApplicationContext()));
    }

    /**
     * The "select a location" overlay is shown only while neither a tapped point nor a device
     * position exists.
     */
    private void checkNoLocationWarning() {
        if (selectedLatLng == null && currentLatLng == null) {
            rlSelectLocation.setVisibility(View.VISIBLE);
        } else {
            rlSelectLocation.setVisibility(View.GONE);
        }
    }

    /**
     * Finds the views, requests the map asynchronously and starts the warning-icon pulse and the
     * drawer.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_main);
        actionCurrentLocation = (FloatingActionButton) findViewById(R.id.btn_set_current_location);
        buttonSearch = (FloatingActionButton) findViewById(R.id.btn_search);
        radiusPlus =(FloatingActionButton) findViewById(R.id.fab_radius_plus);
        radiusMinus =(FloatingActionButton) findViewById(R.id.fab_radius_minus);
        // Hidden until a location is known; showCurrentLocationButton reveals it.
        actionCurrentLocation.setVisibility(View.INVISIBLE);
        rlRadiusButtonsHolder = (RelativeLayout) findViewById(R.id.radius_holder);
        rlSelectLocation = (RelativeLayout) findViewById(R.id.rl_no_location);

        setSupportActionBar(toolbar);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map arrives later in onMapReady; until then the map field stays null.
        mapFragment.getMapAsync(this);

        imageNoLocationWarning = (ImageView) findViewById(R.id.warning_location_icon);
        // Pulses the warning icon between 70% and 120% size, each way taking 400 ms, reversing
        // forever; the pivot values are absolute pixels.
        Animation anim = new ScaleAnimation(
                0.7f, 1.2f, // Start and end values for the X axis scaling
                0.7f, 1.2f, // Start and end values for the Y axis scaling
                30f, 30f); // Pivot point of X and Y scaling
        anim.setDuration(400);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        imageNoLocationWarning.startAnimation(anim);
        initDrawer();
    }

    private void setClickListeners() {
        // Does nothing while no device position is known; otherwise it recenters on it and drops
        // the tapped point so later radius changes and searches use the device position.
        actionCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentLatLng != null) {
                    Log.d(TAG, "CurrentLocation clicked");
                    animateAndZoomToLocationOnMap(map, currentLatLng, radiusMeters);
                    updateCircleOnMap(radiusMeters, currentLatLng, map);
                    isLatLngManuallySelected = false;
                    selectedLatLng = null;
                }
            }
        });

        buttonSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer();
            }
        });

        // Grows the radius and redraws around the active center, which is the tapped point if one
        // was chosen and the device position otherwise.
        radiusPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps are 200 m below 1000 and 1000 m above, e.g. 600 to 800 to 1000, then 2000,
                // 3000 and so on.
                if (radiusMeters < 999) {
                    radiusMeters = radiusMeters + 200;
                } else {
                    radiusMeters = radiusMeters + 1000;
                }
                // Any radius above 300 re-enables the minus button that a small radius had
                // disabled.
                if (radiusMeters > 300) {
                    radiusMinus.setEnabled(true);
                }
                animateAndZoomToLocationOnMap(map, isLatLngManuallySelected ? selectedLatLng : currentLatLng, radiusMeters);
                updateCircleOnMap(radiusMeters, isLatLngManuallySelected ? selectedLatLng : currentLatLng, map);
                Log.d(TAG, radiusMeters + " ");
                // Reaching 15000 (e.g. 14000 plus 1000) disables further growth.
                if (radiusMeters > 14999) {
                    radiusPlus.setEnabled(false);
                }
            }
        });
        radiusMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Below 1500 the step is 200, else 1000: from 4000 it goes 3000, 2000, 1000, then
                // 800, 600, 400, 200.
                if (radiusMeters < 1500) {
                    radiusMeters = radiusMeters - 200;
                } else {
                    radiusMeters = radiusMeters - 1000;
                }
                // Any decrease from the 15000 cap re-enables the plus button.
                if (radiusMeters < 15000) {
                    radiusPlus.setEnabled(true);
                }
                animateAndZoomToLocationOnMap(map, isLatLngManuallySelected ? selectedLatLng : currentLatLng, radiusMeters);
                updateCircleOnMap(radiusMeters, isLatLngManuallySelected ? selectedLatLng : currentLatLng, map);
                Log.d(TAG, radiusMeters + " ");
                // At 400 the button stays enabled; the next click gives 200, which disables it.
                if (radiusMeters < 400) {
                    radiusMinus.setEnabled(false);
                }
            }
        });
    }

    /**
     * Returns the last known position only when both location service and network location are
     * enabled, and starts reverse geocoding to fill the toolbar address. Otherwise it starts the
     * settings request and returns null.
     */
    @Nullable
    private LatLng getLastLocation() {
        LatLng latLng = null;
        if (GPS.isLocationServiceEnabled(getApplicationContext()) && GPS.isNetworkLocationEnabled(getApplicationContext())) {
            latLng = GPS.getLastLocation(getApplicationContext());
            if (latLng != null) {
                GPS.reverseGeocoding(getApplicationContext(), new ReverseGeoCodingListener());
            }
        } else {
            Log.e(TAG, "Location Service disabled");
            //  Try to enable location services
            showLocationPermissionRequest();
        }
        return latLng;
    }

    /**
     * Registers this activity for location updates via the GPS helper; called from onPostCreate,
     * onRestart and after the settings dialog is accepted.
     */
    private void subscribeOnLocation() {
        if (GPS.isLocationServiceEnabled(getApplicationContext()) && GPS.isNetworkLocationEnabled(getApplicationContext())) {
            GPS.getLocation(getApplicationContext(), this);
        } else {
            Log.e(TAG, "Location Service disabled");
        }
    }

    /**
     * Always stores the new position, but moves the camera, circle and address only when no point
     * was tapped, so a manual choice is not overridden.
     */
    @Override
    public void onLocationUpdated(Location location) {
        Log.d(TAG, "onLocationUpdated");
        currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        checkNoLocationWarning();
        if (!isLatLngManuallySelected) {
            // The map and toolbar are changed inside runOnUiThread so those calls are made on the
            // main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    animateAndZoomToLocationOnMap(map, currentLatLng, radiusMeters);
                    updateCircleOnMap(radiusMeters, currentLatLng, map);
                    GPS.reverseGeocoding(getApplicationContext(), new ReverseGeoCodingListener());
                }
            });
        }
        showCurrentLocationButton();
    }

    /**
     * Keeps the map and turns off its own location, toolbar and zoom buttons, since the screen has
     * its own buttons for these.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        map.getUiSettings().setMyLocationButtonEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        map.getUiSettings().setZoomControlsEnabled(false);
        // A tap makes the tapped point the center: the camera and circle move there and its
        // address is looked up. The radius and search buttons are revealed and the no-location
        // overlay is hidden.
        map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                selectedLatLng = latLng;
                Log.d(TAG, "Clicked latLng = " + latLng);
                isLatLngManuallySelected = true;
                animateAndZoomToLocationOnMap(map, latLng, radiusMeters);
                updateCircleOnMap(radiusMeters, latLng, map);
                // Reverse geocoding takes a Location, so one is built from the tapped coordinates.
                Location location = new Location("NETWORK");
                location.setLatitude(latLng.latitude);
                location.setLongitude(latLng.longitude);
                //Get address if possible
                GPS.reverseGeocoding(MainActivityNew.this.getApplicationContext(), location, new ReverseGeoCodingListener());
                animateRadiusButtons();
                buttonSearch.setVisibility(View.VISIBLE);
                checkNoLocationWarning();
            }
        });
        // If a position is already known the map starts on it; otherwise it shows the country from
        // the country code.
        if (currentLatLng != null) {
            animateAndZoomToLocationOnMap(map, currentLatLng, radiusMeters);
            updateCircleOnMap(radiusMeters, currentLatLng, map);
            showCurrentLocationButton();
        } else {
            Log.d(TAG, "onMapReady currentLatLng != null");
            setupMapViewWithoutLatLng(map);
        }
    }

    /**
     * Reveals the search and current-location buttons and slides up the radius buttons.
     */
    private void showCurrentLocationButton() {
        animateRadiusButtons();
        buttonSearch.setVisibility(View.VISIBLE);
        actionCurrentLocation.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the radius holder up by 72 dp converted to pixels; after the first call the flag keeps
     * it in place.
     */
    private void animateRadiusButtons() {
        if (!isRadiusButtonsAnimated) {
            rlRadiusButtonsHolder.animate()
                    .translationY(ConverterDipToPx.convert(getApplicationContext(), -72f))
                    .start();
        }
        isRadiusButtonsAnimated = true;
    }

    /**
     * Needs the searchBox view from the layout set in onCreate, which is why it runs from
     * onPostCreate.
     */
    private void initSearchBox() {
        searchBox = (SearchBox) findViewById(R.id.searchBox);
        searchBox.setMenuListener(new MenuListener());
        searchBox.setSearchListener(new SearchListener());
        searchBox.setLogoText(getString(R.string.search_box_logo_text));
        searchBox.setLogoTextColor(getResources().getColor(R.color.text_black_secondary_icon_54));
        searchBox.setHint("Enter name or category");
        // Case-insensitive substring match, e.g. the term "bar" keeps both "Bar" and "Wine Bar".
        searchBox.setSearchFilter(new SearchBox.SearchFilter() {
            @Override
            public boolean onFilter(SearchResult searchResult, String searchTerm) {
                return searchResult.title.toLowerCase().contains(searchTerm.toLowerCase());
            }
        });
    }

    /**
     * Builds the account header and a drawer holding an "all categories" item, a divider and the
     * category items from DrawerItemsTools.
     */
    private void initDrawer() {
        new AccountHeaderBuilder()
                .withActivity(this)
                .withHeaderBackground(R.drawable.image_nav_drawer_account_background)
                .build();
        if (categoryHelper == null) {
        }
        //Getting categories to show in menu
        DrawerItemsTools drawerItemsTools = new DrawerItemsTools(categoryHelper);
        PrimaryDrawerItem[] items = drawerItemsTools.getPrimaryDrawerItems(getApplicationContext());
        // The all-categories icon is tinted grey; a failure here only sends an analytics event and
        // the drawer is still built.
        Drawable allCatsIcon = getResources().getDrawable(R.drawable.category_icon);
        try {
            allCatsIcon.setColorFilter(getResources().getColor(R.color.grey_600), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            trackEvent("CRITICAL ERROR setColorFilter", "MainActivity", "ERROR");
        }

        //Setting up drawer
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withSelectedItem(-1)
                .addDrawerItems(new PrimaryDrawerItem().withIcon(allCatsIcon).withName(R.string.all_categories))
                .addDrawerItems(new DividerDrawerItem())
                .addDrawerItems(items)

                .withOnDrawerItemClickListener(new DrawerItemClickListener())
                .build();

    }

    /**
     * Sends a screen-view hit; the Application must be the Analytics class, or the cast fails.
     */
    private void trackAnalytics(String screenName) {
        Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Sends an analytics event with the given category, action and label; used here to report
     * drawer and map errors.
     */
    private void trackEvent(String action, String category, String label) {
        Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
        t.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    /**
     * Search suggestion that keeps the category id next to its title, so a clicked suggestion can
     * search by id while showing the name.
     */
    public class SearchCategory extends SearchResult {
        String id;

        public SearchCategory(String title, String id) {
            super(title);
            this.id = id;
        }
    }

    /**
     * Builds a Play services client and asks the settings API whether a high-accuracy request,
     * with a 30 s interval and 5 s fastest, can be met. The answer comes to onResult, and any
     * exception falls back to the GPS helper's message.
     */
    private void showLocationPermissionRequest() {
        //Show message with suggestion to enable location
        try {
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(getApplicationContext())
                    .addApi(LocationServices.API)
                    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
                        @Override
                        public void onConnectionFailed(ConnectionResult connectionResult) {
                            Log.e(TAG, "On connection failed");
                        }
                    }).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(this);
        } catch (Exception e) {
            GPS.showMessageEnabledNetworkLocation(this);
        }
    }

    /**
     * Only RESOLUTION_REQUIRED leads to action: it opens the system dialog, whose reply comes back
     * through onActivityResult. Success and unavailable are only logged, and other codes are
     * ignored.
     */
    @Override
    public void onResult(LocationSettingsResult locationSettingsResult) {
        Log.d(TAG, "OnResult LocationSettings");
        final Status status = locationSettingsResult.getStatus();

        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i(TAG, "All location settings are satisfied.");
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.w(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");
                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result in onActivityResult().
                    status.startResolutionForResult(MainActivityNew.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    GPS.showMessageEnabledNetworkLocation(this);
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.e(TAG, "Error");
                break;
        }
    }

    /**
     * Only an accepted settings dialog starts location updates; declining leaves the screen
     * without a device position.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHECK_SETTINGS && resultCode == Activity.RESULT_OK) {
            subscribeOnLocation();
        }
    }

    /**
     * Shows the dialog with this activity as the context.
     */
    private void showNoLocationMessage() {
        showNoLocationMessage(this);
    }

    /** Tells the user to choose a place first; MainActivity's searches show it too. */
    static void showNoLocationMessage(Context context) {
        // Single OK button that only dismisses the dialog.
        new AlertDialogWrapper.Builder(context)
                .setTitle(R.string.app_name)
                .setMessage(R.string.select_location)
                .setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Refreshes the search results list, then picks the center: the tapped point if one is set,
     * else the device position. With neither it shows the message and starts nothing. Type 1
     * carries a free-text query, type 2 a category id; the radius is sent in meters.
     */
    private void startSearch(String query, int searchType, String title) {
        ListView results = (ListView) searchBox.findViewById(R.id.results);
        ArrayAdapter adapter = (ArrayAdapter) results.getAdapter();
        adapter.notifyDataSetChanged();

        Intent intent = new Intent();
        if (isLatLngManuallySelected && selectedLatLng != null) {
            intent.putExtra(LAT_LNG_KEY, selectedLatLng);
        } else if (currentLatLng != null) {
            intent.putExtra(LAT_LNG_KEY, currentLatLng);
        } else {
            showNoLocationMessage();
            return;
        }

        intent.putExtra(SEARCH_TYPE_KEY, searchType);
        intent.putExtra(QUERY_KEY, query);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra(RADIUS_KEY, radiusMeters);
        intent.setClass(getApplicationContext(), SearchResultActivity.class);
        startActivity(intent);
    }

    /**
     * Called before onMapReady the map is null, so the move is skipped and reported; otherwise
     * MapTools turns the radius into a zoom level.
     */
    private void animateAndZoomToLocationOnMap(GoogleMap map, LatLng latLng, int radiusMeters) {
        if (map == null) {
            Log.e(TAG, "animateToLocationOnMap map = null");
            trackEvent("animateToLocationOnMap map = null", "MapSetupActivity", "Error");
        } else {
            int zoom = MapTools.getZoomForRadius(radiusMeters);
            MapTools.animateCamera(latLng, zoom, map);
        }
    }

    /**
     * The country code from Global is uppercased before both lookups, which give the center and
     * zoom for the country.
     */
    private void setupMapViewWithoutLatLng(GoogleMap map) {
        String countryCode = Global.getCountryCode(this);
        LatLng latLng = CountryCodeToLocation.getLatLng(countryCode.toUpperCase());
        int zoom = CountryCodeToLocation.getZoomLevel(countryCode.toUpperCase());
        MapTools.animateCamera(latLng, zoom, map);
    }

    /**
     * MapTools reports whether the circle could be changed; a failure is only sent as an analytics
     * event.
     */
    private void updateCircleOnMap(int newRadiusMeters, LatLng startLatLng, GoogleMap map) {
        //Update circle on map
        boolean success = MapTools.changeCircleRadius(newRadiusMeters, startLatLng, map);
        //Log if circle changing went successfully
        if (!success) {
            trackEvent("change circle radius error", "MapSetupActivity", "Error");
        }
    }

    /**
     * Stops updates while the screen is not visible; onRestart subscribes again.
     */
    @Override
    protected void onStop() {
        super.onStop();
        GPS.stopLocation(getApplicationContext());
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back from another screen: onStop ended the location updates.
        subscribeOnLocation();
    }

    /**
     * The search box menu icon opens the same drawer as the search button.
     */
    private class MenuListener implements SearchBox.MenuListener {

        @Override
        public void onMenuClick() {
            drawer.openDrawer();
        }

    }

    /**
     * Keeps the results list refreshed on every search box event and loads the category
     * suggestions lazily.
     */
    private class SearchListener implements SearchBox.SearchListener {
        boolean isSearchablesFilled;

        @Override
        public void onSearchOpened() {
            ListView results = (ListView) searchBox.findViewById(R.id.results);
            ArrayAdapter adapter = (ArrayAdapter) results.getAdapter();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSearchCleared() {
            ListView results = (ListView) searchBox.findViewById(R.id.results);
            ArrayAdapter adapter = (ArrayAdapter) results.getAdapter();
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onSearchClosed() {
            ListView results = (ListView) searchBox.findViewById(R.id.results);
            ArrayAdapter adapter = (ArrayAdapter) results.getAdapter();
            adapter.notifyDataSetChanged();
        }

        /**
         * Once the term has two or more characters and no suggestions are loaded, every category
         * from CategoryHelper is added as a SearchCategory. A shorter term clears them, so they
         * load again on the next longer term.
         */
        @Override
        public void onSearchTermChanged(String term) {
            ListView results = (ListView) searchBox.findViewById(R.id.results);
            ArrayAdapter adapter = (ArrayAdapter) results.getAdapter();
            adapter.notifyDataSetChanged();
            if (term.length() > 1) {
                //Fill searchables with categories, shortest names first
                if (searchBox.getSearchables().isEmpty()) {
                    Map<String, Category> categoryMap = CategoryHelper.getCategoryMap();
                    for (Category category : categoryMap.values()) {
                        searchBox.addSearchable(new SearchCategory(category.getName(), category.getId()));
                    }
                    isSearchablesFilled = true;
                    // Orders suggestions by title length so short names come first, e.g. "Bar" (3)
                    // before "Wine Bar" (8).
                    Collections.sort(searchBox.getSearchables(), new Comparator<SearchResult>() {
                        @Override
                        public int compare(SearchResult searchResult, SearchResult t1) {
                            return searchResult.title.length() - t1.title.length();
                        }
                    });
                }
            } else {
                searchBox.clearSearchable();
            }
        }

        /**
         * Free-text search: type 1, with the typed term as both query and title.
         */
        @Override
        public void onSearch(String searchTerm) {
            int searchType = 1;
            startSearch(searchTerm, searchType, searchTerm);
        }

        /**
         * Every suggestion added here is a SearchCategory, so the cast gives the id for a type 2
         * search, titled with the category name.
         */
        @Override
        public void onResultClick(SearchResult result) {
            ListView results = (ListView) searchBox.findViewById(R.id.results);
            ArrayAdapter adapter = (ArrayAdapter) results.getAdapter();
            adapter.notifyDataSetChanged();
            Log.d(TAG, "onResultClick");
            SearchCategory category = (SearchCategory) result;
            startSearch(category.id, 2, category.title);
        }
    }

    /**
     * Category items start a type 2 search by category id, titled with the name from
     * categoryHelper. Any other item opens SearchByCategoryActivity with only the center and
     * radius, and needs a known point first.
     */
    private class DrawerItemClickListener implements Drawer.OnDrawerItemClickListener {

        @Override
        public boolean onItemClick(View view, int i, IDrawerItem iDrawerItem) {

            if(iDrawerItem instanceof DrawerItemsTools.DrawerItemCategory){
                DrawerItemsTools.DrawerItemCategory category = (DrawerItemsTools.DrawerItemCategory) iDrawerItem;
                if (selectedLatLng == null && currentLatLng == null) {
                    showNoLocationMessage();
                } else {
                    Intent intent = new Intent();
                    if (isLatLngManuallySelected) {
                        intent.putExtra(MainActivityNew.LAT_LNG_KEY, selectedLatLng);}
                    else if(currentLatLng!= null){
                        intent.putExtra(MainActivityNew.LAT_LNG_KEY, currentLatLng);
                    }else {
                        showNoLocationMessage();
                        return false;
                    }
                    // categoryHelper is rebuilt from the phone country if it is missing, so the
                    // name lookup has a helper.
                    if(categoryHelper == null){
                        categoryHelper = new CategoryHelper(getApplicationContext(), Global.getPhoneCountry(getApplicationContext()));
                    }
                    startSearch(category.getId(), 2, categoryHelper.getCategoryNameById(category.getId()));
                }
                } else {

                    if (selectedLatLng == null && currentLatLng == null) {
                        showNoLocationMessage();
                    } else {
                        Intent intent = new Intent();

                        // Same precedence as startSearch: the tapped point first, then the device
                        // position.
                        if (isLatLngManuallySelected && selectedLatLng != null) {
                            intent.putExtra(MainActivityNew.LAT_LNG_KEY, selectedLatLng);
                        } else if (currentLatLng != null) {
                            intent.putExtra(MainActivityNew.LAT_LNG_KEY, currentLatLng);
                        }


                        intent.putExtra(MainActivityNew.RADIUS_KEY, radiusMeters);
                        intent.setClass(getApplicationContext(), SearchByCategoryActivity.class);
                        startActivity(intent);
                    }
                }

            return false;
        }
    }
    /**
     * Puts the first resolved address into the toolbar title as street, city and country, leaving
     * out null parts. A null or empty list leaves the title unchanged.
     */
    private class ReverseGeoCodingListener implements OnReverseGeocodingListener {
        @Override
        public void onAddressResolved(Location location, final List<Address> addresses) {
            if (addresses != null && addresses.size() > 0) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String thoroughfare = "";
                            String locality = "";
                            String country = "";

                            // Each present part but the last carries ", ", e.g. street null,
                            // locality "Paris", country "France" gives "Paris, France".
                            if (addresses.get(0).getThoroughfare() != null) {
                                thoroughfare = addresses.get(0).getThoroughfare() + ", ";
                            }
                            if (addresses.get(0).getLocality() != null) {
                                locality = addresses.get(0).getLocality() + ", ";
                            }
                            if (addresses.get(0).getCountryName() != null) {
                                country = addresses.get(0).getCountryName();
                            }

                            TextView tvAddress = (TextView) toolbar.findViewById(R.id.titleAddress);
                            tvAddress.setText(thoroughfare + locality + country);
                        } catch (Exception e) {
                            Log.e(TAG, "Error in ReverseGeocoding");
                            Log.e(TAG, e.toString());
                        }
                    }
                });

            }
        }
    }
}
