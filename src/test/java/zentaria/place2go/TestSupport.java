package zentaria.place2go;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import foursquarestub.FoursquareServer;
import io.nlopez.smartlocation.geocoding.providers.AndroidGeocodingProvider;
import io.nlopez.smartlocation.location.utils.LocationState;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

/** Shared steps of the tests: location, geocoding, the map and the Foursquare stand-in server. */
public class TestSupport {

    /** Turns location on (or off) with permission granted, as on a device. */
    public static void setLocationEnabled(boolean enabled) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(enabled);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, enabled);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, enabled);
        // The library keeps the first test's location state (its LocationManager) in a static.
        ReflectionHelpers.setStaticField(LocationState.class, "instance", null);
    }

    public static Location location(double lat, double lng) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** Makes a fix the last known one, as a device that had a fix before the app started. */
    public static void setLastKnown(double lat, double lng) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = location(lat, lng);
            location.setProvider(provider);
            shadowOf(lm).setLastKnownLocation(provider, location);
        }
    }

    /** A fix arrives through the location manager, a few seconds after the one before. */
    public static void deliverFix(double lat, double lng) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        setLastKnown(lat, lng);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = location(lat, lng);
            location.setProvider(provider);
            shadowOf(lm).simulateLocation(location);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Answers the reverse geocoding requests that the app started with one address. The
     * library's service posts the answer as on a device; the request's own point is not kept by
     * Robolectric (the library clears it once sent), so the answer carries the point given here.
     */
    public static void resolveAddresses(double lat, double lng, String thoroughfare, String locality, String country) {
        Application app = RuntimeEnvironment.getApplication();
        Address address = new Address(Locale.getDefault());
        address.setThoroughfare(thoroughfare);
        address.setLocality(locality);
        address.setCountryName(country);
        Intent request;
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            AndroidGeocodingProvider.AndroidGeocodingService service = Robolectric
                    .buildService(AndroidGeocodingProvider.AndroidGeocodingService.class, request).create().get();
            ReflectionHelpers.callInstanceMethod(service, "sendReverseGeocodingBroadcast",
                    ReflectionHelpers.ClassParameter.from(Location.class, location(lat, lng)),
                    ReflectionHelpers.ClassParameter.from(ArrayList.class, new ArrayList<>(Collections.singletonList(address))));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A list of the activity, laid out tall enough for all its rows. */
    public static RecyclerView list(Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 20000);
        return list;
    }

    /** The text field of the activity's search box. */
    public static EditText searchText(Activity activity) {
        return findEditText((ViewGroup) activity.findViewById(R.id.searchBox));
    }

    private static EditText findEditText(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            EditText found = child instanceof ViewGroup ? findEditText((ViewGroup) child) : null;
            if (found != null || child instanceof EditText) {
                return found != null ? found : (EditText) child;
            }
        }
        return null;
    }

    public static GoogleMap map(FragmentActivity activity) {
        return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    /**
     * Starts the Foursquare stand-in on a free port and points the app's client at it. Requests
     * then run inline, their answers reaching the app when the main looper idles.
     */
    public static FoursquareServer startServer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FoursquareServer server = FoursquareServer.start(0, new File("stubs/foursquare/venues.json"),
                new File("src/main/res/raw/cat_en.json"));
        System.setProperty("foursquare.api.url", server.getBaseUrl());
        return server;
    }

    /** A rule that runs each test with the Foursquare stand-in server: see {@link #startServer()}. */
    public static class Server extends ExternalResource {
        private FoursquareServer server;

        @Override
        protected void before() throws Exception {
            server = startServer();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}
