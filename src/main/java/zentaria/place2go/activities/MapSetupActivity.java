/*
 * Lets the user pick a search centre and radius on a Google map, then hands both back to the
 * calling screen. onCreate reads the starting position and radius from intent extras, or falls
 * back to a location for the device's country, then sets up the slider and buttons, asks for a
 * device location fix and requests the map asynchronously. Map taps, the current-location button,
 * the slider and location fixes all write the shared latLng and radiusMeters fields and redraw the
 * circle and camera through MapTools. Leaving the screen saves both values to preferences and
 * returns them as the result intent under the same keys it reads on entry.
 */
package zentaria.place2go.activities;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import zentaria.place2go.Global;
import zentaria.place2go.R;
import zentaria.place2go.analytics.Analytics;
import zentaria.place2go.map.CountryCodeToLocation;
import zentaria.place2go.map.MapTools;
import zentaria.place2go.utils.GPS;
import zentaria.place2go.utils.Preferences;

import com.gc.materialdesign.views.Slider;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

public class MapSetupActivity extends AppCompatActivity implements OnMapReadyCallback, OnLocationUpdatedListener {

    private static final String TAG = MapSetupActivity.class.getSimpleName();

    private GoogleMap mMap;

    private Slider slider;

    private LatLng latLng;

    private FloatingActionButton actionCurrentLocation;
    private FloatingActionButton actionDone;

    /**
     * True while the centre is still the country fallback; in that state location fixes recentre
     * the map and the zoom comes from the country table instead of the radius.
     */
    private boolean isCountryLatLng = false;
    private boolean isCustomUserLocation = false;
    private boolean mapSetupDone = false;
    /**
     * Search radius in metres, shared by the slider, the drawn circle, the saved preferences and
     * the result intent; onCreate replaces this default according to the unit system.
     */
    private int radiusMeters = 4000;

    private Location currentUserLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location_setup);

        trackAnalytics(TAG);

        // Both defaults land on a whole slider step: 4000 / 1000 = 4 km and 4800 / 1600 = 3 miles.
        if (Global.isMetric(getApplicationContext())) {
            radiusMeters = 4000;
        } else {
            radiusMeters = 4800;
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            double lat = bundle.getDouble("key_location_map_setup_latitude", 0);
            double lng = bundle.getDouble("key_location_map_setup_longitude", 0);
            // A radius extra overrides the unit default only when the caller supplied one.
            radiusMeters = bundle.getInt("key_location_map_setup_radius_meters", radiusMeters);

            // A latitude of exactly 0, which is also what a missing extra yields, counts as no
            // position, so the centre falls back to the device country's location.
            if (lat == 0) {
                String countryCode = Global.getCountryCode(this);
                latLng = CountryCodeToLocation.getLatLng(countryCode.toUpperCase());
                isCountryLatLng = true;
            } else {
                latLng = new LatLng(lat, lng);
                isCountryLatLng = false;
            }

        } else {
            Log.e(TAG, "No bundle error");
            trackEvent("Bundle is null", "MapSetupActivity", "Error");
            latLng = CountryCodeToLocation.getLatLng(Global.getCountryCode(this).toUpperCase());
            isCountryLatLng = true;
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.map));
        }

        actionCurrentLocation = (FloatingActionButton) findViewById(R.id.btn_set_current_location);
        actionDone = (FloatingActionButton) findViewById(R.id.action_search);
        // Stays hidden until onLocationUpdated delivers a fix, because its click handler needs
        // currentUserLocation.
        actionCurrentLocation.setVisibility(View.GONE);

        setupSlider(radiusMeters);
        setClickListeners();
        // A fix can arrive before onMapReady; mMap is then still null, so the camera move only
        // logs and tracks an error, and onMapReady later draws from the stored latLng.
        getLocation();

        // Obtain the SupportMapFragment and get notified when the map is ready to be used.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The slider counts whole kilometres or miles, so integer division truncates: 4800 / 1600 = 3
     * and 2500 / 1000 = 2.
     */
    private void setupSlider(int radiusMeters) {

        if (slider == null) {
            slider = (Slider) findViewById(R.id.radius_bar);
        }

        if (Global.isMetric(getApplicationContext())) {
            slider.setValue(radiusMeters / 1000);
            slider.setMax(25); // 25 Km
        } else {
            slider.setValue(radiusMeters / 1600);
            slider.setMax(15); // 15 Miles
        }
    }

    private void setClickListeners() {
        slider.setOnValueChangedListener(new Slider.OnValueChangedListener() {
            @Override
            public void onValueChanged(int i) {
                // Turns slider steps back into metres at 1000 per km or 1600 per mile, e.g. 5
                // miles becomes 8000 m.
                updateRadiusValueAndCircle(Global.isMetric(getApplicationContext()) ? i * 1000 : i * 1600);
            }
        });

        actionCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clicks before any fix has arrived do nothing.
                if (currentUserLocation != null) {
                    updateLatLng(new LatLng(currentUserLocation.getLatitude(), currentUserLocation.getLongitude()));
                    Log.d(TAG, "Current user location = " + latLng);
                    isCountryLatLng = false;
                    // isCountryLatLng is cleared before this call so the zoom is derived from the
                    // radius, not the country.
                    animateAndZoomToLocationOnMap(mMap, latLng, radiusMeters);
                    updateRadiusValueAndCircle(radiusMeters);
                }
            }
        });

        actionDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void updateLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    /**
     * Both savers store values as strings under the PLACE2GO_SEARCH_PARAMS preference name.
     */
    public static void saveRadiusToPrefs(int radiusMeters, Context context) {
        Preferences.saveToPrefs(context, "PLACE2GO_SEARCH_PARAMS", "SEARCH_CUSTOM_RADIUS", String.valueOf(radiusMeters));
    }

    public static void saveLatLngToPrefs(LatLng ll, Context context) {
        Preferences.saveToPrefs(context, "PLACE2GO_SEARCH_PARAMS", "SEARCH_LATITUDE_KEY", String.valueOf(ll.latitude));
        Preferences.saveToPrefs(context, "PLACE2GO_SEARCH_PARAMS", "SEARCH_LONGITUDE_KEY", String.valueOf(ll.longitude));
    }

    /**
     * Draws the circle around the current latLng; radiusMeters is updated even when MapTools
     * reports failure, so the chosen radius is still saved and returned.
     */
    private void updateRadiusValueAndCircle(int newRadiusMeters) {

        boolean success = MapTools.changeCircleRadius(newRadiusMeters, latLng, mMap);
        if (!success) {
            Log.e(TAG, "Error while changeRadius : r=" + newRadiusMeters + " latLng=" + latLng + " mMap=" + mMap);
            trackEvent("changeRadius : r=" + newRadiusMeters + " latLng=" + latLng + " mMap=" + mMap, "MapSetupActivity", "Error");
        }
        radiusMeters = newRadiusMeters;
    }

    private void getLocation() {
        // Needs both the location service and network location enabled; otherwise no fix is
        // requested and the current-location button stays hidden.
        if (GPS.isLocationServiceEnabled(this) && GPS.isNetworkLocationEnabled(this)) {
            GPS.getLocation(getApplicationContext(), this);
        } else {
            Log.e(TAG, "GPS is not enabled");
        }
    }

    private void animateAndZoomToLocationOnMap(GoogleMap map, LatLng latLng, int rMeters) {
        if (map == null) {
            Log.e(TAG, "Error animateToLocationOnMap map = null");
            trackEvent("Error animateToLocationOnMap map = null", "MapSetupActivity", "Error");
        } else {

            // The country fallback uses a per-country zoom; any chosen point uses a zoom that fits
            // the radius.
            int zoom;
            if (isCountryLatLng) {
                String countryCode = Global.getCountryCode(this);
                zoom = CountryCodeToLocation.getZoomLevel(countryCode.toUpperCase());
            } else {
                zoom = MapTools.getZoomForRadius(rMeters);
            }

            MapTools.animateCamera(latLng, zoom, map);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // First drawing of circle and camera, using the latLng and radius set in onCreate or by an
        // earlier fix.
        updateRadiusValueAndCircle(radiusMeters);
        animateAndZoomToLocationOnMap(mMap, latLng, radiusMeters);

        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                Log.d(TAG, "Clicked latLng = " + latLng);
                // A tap takes the centre off the country fallback, so later fixes no longer move
                // it and the zoom follows the radius.
                isCountryLatLng = false;
                updateLatLng(latLng);
                animateAndZoomToLocationOnMap(mMap, latLng, radiusMeters);
                updateRadiusValueAndCircle(radiusMeters);
            }
        });
    }

    @Override
    public void onLocationUpdated(Location location) {

        currentUserLocation = location;

        // The flag is not cleared here, so each later fix also recentres the map until the user
        // taps the map or the current-location button.
        if (isCountryLatLng) {
            latLng = new LatLng(location.getLatitude(),
                    location.getLongitude());
            animateAndZoomToLocationOnMap(mMap, latLng, radiusMeters);
            updateRadiusValueAndCircle(radiusMeters);
        }

        actionCurrentLocation.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the same extra keys onCreate reads, so this result can be passed back in to reopen at
     * the same centre and radius.
     */
    private Intent generateIntent() {
        Intent intent = new Intent();
        intent.putExtra("key_location_map_setup_latitude", latLng.latitude);
        intent.putExtra("key_location_map_setup_longitude", latLng.longitude);
        intent.putExtra("key_location_map_setup_radius_meters", radiusMeters);
        return intent;
    }

    /**
     * The done button also routes here, so leaving this way always saves to preferences and
     * returns RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        saveRadiusToPrefs(radiusMeters, getApplicationContext());
        saveLatLngToPrefs(latLng, getApplicationContext());

        setResult(RESULT_OK, generateIntent());
        finish();
    }

    /**
     * Analytics
     */
    private void trackAnalytics(String screenName) {
        // Get tracker.
        Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
        // Set screen name.
        t.setScreenName(screenName);
        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    /**
     * Callers pass the message as the action, the class name as the category and "Error" as the
     * label.
     */
    private void trackEvent(String action, String category, String label) {
        // Get tracker.
        Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
        // Build and send an Event.
        t.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel
                (label).build());
    }
}
