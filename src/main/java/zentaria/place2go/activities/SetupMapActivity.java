/*
 * Lets the user choose a search point and radius on a Google map, then saves them to the
 * "PLACE2GO_SEARCH_PARAMS" preferences and opens one of three search screens. onCreate requests
 * the map asynchronously, and onResume starts a location request. Whichever of onMapReady and
 * onLocationUpdated first runs with a map centers the camera once. The user's own point comes from
 * a map tap or the current-location button, and each one is written to preferences straight away.
 * The search button then saves the radius and shows a dialog listing the three search types.
 */
package zentaria.place2go.activities;

import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import zentaria.place2go.Global;
import zentaria.place2go.R;
import zentaria.place2go.analytics.Analytics;
import zentaria.place2go.map.CountryCodeToLocation;
import zentaria.place2go.map.MapTools;
import zentaria.place2go.utils.DistanceConverter;
import zentaria.place2go.utils.GPS;
import zentaria.place2go.utils.Preferences;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.Slider;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.rengwuxian.materialedittext.MaterialEditText;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

/**
 * Lets the user pick a point on the map and a search radius, stores both under
 * "PLACE2GO_SEARCH_PARAMS" and then opens one of three search screens.
 */
@Deprecated
public class SetupMapActivity extends AppCompatActivity implements OnMapReadyCallback, OnLocationUpdatedListener {

    private final static String TAG = SetupMapActivity.class.getSimpleName();
    /**
     * Default radii are in slider units (kilometers or miles); setupSlider caps the slider at five
     * times the default, so 25 km or 15 mi.
     */
    private static final int DEFAULT_RADIUS_KM = 5;
    private static final int DEFAULT_RADIUS_MI = 3;
    /**
     * The search radius in meters. A value of 0 means the slider has not been set up yet, and
     * onResume re-runs setupSlider when it sees 0.
     */
    private int radius = 0;
    /**
     * Stays null until a map tap or the current-location button sets it, and the search button
     * refuses to continue while it is null.
     */
    private LatLng selectedLatLng;
    private FloatingActionButton actionCurrentLocation, actionSearch;
    /**
     * Becomes true after the first camera move in setCurrentLocationOnMap, so later location
     * updates never pull the camera away from where the user has panned.
     */
    private boolean currentLocationDone = false;
    private Slider slider;
    private GoogleMap mMap;
    /**
     * Holds the most recent fix from onLocationUpdated and is null until the first update arrives.
     */
    private Location location;

    /**
     * Reports a screen view under the given name to the application's analytics tracker; the cast
     * requires the application object to be an Analytics instance.
     */
    private void trackAnalytics(String className) {
        Analytics application = (Analytics) getApplication();
        Tracker mTracker = application.getTracker(Analytics.TrackerName.APP_TRACKER);
        mTracker.setScreenName(className);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_setup);
        trackAnalytics(TAG);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.map));
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Map setup continues in onMapReady, so mMap is still null for the rest of onCreate.
        mapFragment.getMapAsync(this);

        actionCurrentLocation = (FloatingActionButton) this.findViewById(R.id.btn_set_current_location);
        actionSearch = (FloatingActionButton) this.findViewById(R.id.action_search);

        // The slider must be found and set up before setClickListeners attaches a listener to it.
        setupSlider();
        setClickListeners();
    }

    /**
     * Sets both the slider position and the radius field from the unit setting. For example, in
     * metric mode the slider shows 5 with a maximum of 25, and radius becomes 5000 meters.
     */
    private void setupSlider() {
        if (slider == null) slider = (Slider) this.findViewById(R.id.radius_bar);
        if (Global.isMetric(this)) {
            slider.setValue(DEFAULT_RADIUS_KM);
            radius = DEFAULT_RADIUS_KM * 1000;
            slider.setMax(DEFAULT_RADIUS_KM * 5);
        } else {
            slider.setValue(DEFAULT_RADIUS_MI);
            radius = DistanceConverter.round(DistanceConverter.convertMilesToMeters(DEFAULT_RADIUS_MI));
            slider.setMax(DEFAULT_RADIUS_MI * 5);
        }
    }

    private void setClickListeners() {
        slider.setOnValueChangedListener(new Slider.OnValueChangedListener() {
            @Override
            public void onValueChanged(int i) {
                // The slider counts kilometers in metric mode, else miles, passed through
                // convertMilesToMeters and rounded.
                if (Global.isMetric(SetupMapActivity.this)) {
                    radius = i * 1000;
                } else {
                    radius = DistanceConverter.round(
                            DistanceConverter.convertMilesToMeters(i));
                }
            }
        });

        actionCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is hidden until onLocationUpdated stores a fix, and this check also
                // ignores taps if no fix exists yet.
                if (location != null) {
                    setSelectedLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
                    MapTools.animateCamera(selectedLatLng, 10, mMap);
                }
            }
        });


        actionSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedLatLng == null) {
                    Toast.makeText(SetupMapActivity.this,
                            R.string.no_manual_location,
                            Toast.LENGTH_LONG).show();
                } else {
                    // The searches read the radius with the point from the stored search params.
                    MapSetupActivity.saveRadiusToPrefs(radius, SetupMapActivity.this);
                    showSearchTypeMenu();
                }
            }
        });

    }

    /**
     * Stores the point in the field and writes latitude and longitude as strings, so the search
     * screens can read the last chosen point.
     */
    private void setSelectedLatLng(LatLng selectedLatLng) {
        this.selectedLatLng = selectedLatLng;
        Preferences.saveToPrefs(this, "PLACE2GO_SEARCH_PARAMS", "SEARCH_LATITUDE_KEY", String.valueOf(this.selectedLatLng.latitude));
        Preferences.saveToPrefs(this, "PLACE2GO_SEARCH_PARAMS", "SEARCH_LONGITUDE_KEY", String.valueOf(this.selectedLatLng.longitude));
    }


    /**
     * A location request is made only when both GPS checks pass; otherwise location stays null and
     * the map falls back to the country view.
     */
    private void getLocation() {
        if (GPS.isLocationServiceEnabled(this) && GPS.isNetworkLocationEnabled(this))
            GPS.getLocation(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The button is hidden on every resume and shown again only when a new location update
        // arrives.
        actionCurrentLocation.setVisibility(View.GONE);
        // A radius of 0 means setupSlider has not run yet. After the first setup, the radius the
        // user chose is kept across resumes.
        if (radius == 0) setupSlider();

        getLocation();
    }

    private void setUpMapIfNeeded() {
        if (mMap == null) {
            mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();

            if (mMap != null) {

            }
        }
    }

    /**
     * Moves the camera only once, and only with a non-null map. With a null latLng it uses the
     * country's position and zoom, falling back to a fixed position when the country code is not
     * known.
     */
    private void setCurrentLocationOnMap(GoogleMap map, LatLng latLng) {
        if (!currentLocationDone && map != null) {
            if (latLng == null) {
                // No known position: center on the user's country, or a fixed default
                String countryCode = Global.getCountryCode(this);
                LatLng countryLatLng = CountryCodeToLocation.getLatLng(countryCode.toUpperCase());
                if (countryLatLng == null) countryLatLng = new LatLng(37.827802, 44.738566);
                int zoom = CountryCodeToLocation.getZoomLevel(countryCode.toUpperCase());
                MapTools.animateCamera(countryLatLng, zoom, map);
            } else {
                String countryCode = Global.getCountryCode(this);
                // The zoom level still comes from the country code even when an exact position is
                // known.
                int zoom = CountryCodeToLocation.getZoomLevel(countryCode.toUpperCase());
                MapTools.animateCamera(latLng, zoom, map);
            }
            currentLocationDone = true;
        }
    }

    /**
     * The which index in the callback follows the order of the items list: 0 is by name, 1 is by
     * category, and 2 is all places.
     */
    private void showSearchTypeMenu() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title(getString(R.string.select_search_type))
                .backgroundColor(Color.parseColor("#FFFFFFFF"))
                .titleColor(Color.parseColor("#FF4B4B4B"))
                .items(
                        getString(R.string.map_by_name),
                        getString(R.string.map_by_category),
                        getString(R.string.all_places)
                )
                .widgetColor(Color.parseColor("#ffff0373"))
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        switch (which) {
                            case 0:
                                showSearchByNameDialog();
                                break;
                            case 1:
                                showSearchByCategory();
                                break;
                            case 2:
                                showAllPlaces();
                                break;
                        }

                    }
                });
        builder.show();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The map is stored so that onLocationUpdated and the current-location button can move the
        // camera later.
        mMap = googleMap;

        if (location == null) {
            setCurrentLocationOnMap(googleMap, null);
        } else {
            setCurrentLocationOnMap(googleMap, new LatLng(location.getLatitude(), location.getLongitude()));
        }

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d(TAG, "Clicked latLng = " + latLng);
                // Each tap replaces the chosen point and saves it to preferences at once, before
                // any search is started.
                setSelectedLatLng(latLng);
                MapTools.animateCamera(latLng, 10, googleMap);
            }
        });
    }

    @Override
    public void onLocationUpdated(Location location) {
        this.location = location;
        setCurrentLocationOnMap(mMap, new LatLng(location.getLatitude(), location.getLongitude()));
        actionCurrentLocation.setVisibility(View.VISIBLE);
    }

    /**
     * The positive button saves a search type of "1" and, when the text field is found, uses the
     * typed text as both the query and the result title before opening the results screen.
     */
    private void showSearchByNameDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this)
                .title("Search by name")
                .positiveText("Search")
                .negativeText("Cancel")
                .backgroundColor(Color.parseColor("#FFFFFFFF"))
                .titleColor(Color.parseColor("#FF4B4B4B"))
                .customView(R.layout.alert_search_by_name, false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        MaterialEditText editText = (MaterialEditText)
                                dialog.getCustomView().findViewById(R.id.tvNameToSearch);
                        // If the text field is not found, the query and title keys keep whatever
                        // values they held from an earlier search.
                        Preferences.saveToPrefs(SetupMapActivity.this, "PLACE2GO_SEARCH_PARAMS", "SEARCH_TYPE_KEY", String.valueOf(1));
                        if (editText != null) {
                            Preferences.saveToPrefs(SetupMapActivity.this, "PLACE2GO_SEARCH_PARAMS", "SEARCH_QUERY_KEY", editText.getText().toString());
                            Preferences.saveToPrefs(SetupMapActivity.this, "PLACE2GO_SEARCH_PARAMS", "SEARCH_RESULT_TITLE_KEY", editText.getText().toString());
                        }
                        Intent intent = new Intent();
                        intent.setClass(SetupMapActivity.this, SearchResultActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                    }
                });
        builder.show();
    }

    /**
     * Writes no search keys itself and only opens the category screen; the point and radius saved
     * earlier stay in preferences.
     */
    private void showSearchByCategory() {
        Intent intent = new Intent();
        intent.setClass(this, SearchByCategoryActivity.class);
        startActivity(intent);
    }

    /**
     * Uses the same search type "1" as the name search, but with an empty query and a "Places"
     * title.
     */
    private void showAllPlaces() {
        Preferences.saveToPrefs(SetupMapActivity.this, "PLACE2GO_SEARCH_PARAMS", "SEARCH_TYPE_KEY", String.valueOf(1));
        Preferences.saveToPrefs(SetupMapActivity.this, "PLACE2GO_SEARCH_PARAMS", "SEARCH_QUERY_KEY", "");
        Preferences.saveToPrefs(SetupMapActivity.this, "PLACE2GO_SEARCH_PARAMS", "SEARCH_RESULT_TITLE_KEY", "Places");
        Intent intent = new Intent();
        intent.setClass(SetupMapActivity.this, SearchResultActivity.class);
        startActivity(intent);
    }
}
