/*
 * Only static members, and the class keeps one piece of shared state: the providers map.
 * getLocation adds to that map and stopLocation empties it, so one stopLocation call ends the
 * updates for every listener at once. The state checks and last-fix lookups build a throwaway
 * provider each time and never touch the map.
 */
package zentaria.place2go.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.maps.model.LatLng;

import io.nlopez.smartlocation.OnLocationUpdatedListener;
import io.nlopez.smartlocation.OnReverseGeocodingListener;
import io.nlopez.smartlocation.SmartLocation;
import io.nlopez.smartlocation.location.config.LocationParams;
import io.nlopez.smartlocation.location.providers.LocationManagerProvider;
import io.nlopez.smartlocation.utils.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import zentaria.place2go.R;

/**
 * Location helpers: the device's location providers (through SmartLocation), reverse geocoding and
 * the dialogs that send the user to the location settings.
 */
public class GPS {

    /**
     * SmartLocation keeps one provider, with one listener, per context, so a second listener would
     * replace the first: each listener gets a provider of its own.
     */
    private static final Map<OnLocationUpdatedListener, LocationManagerProvider> providers = new HashMap<>();

    private static SmartLocation.LocationControl location(Context context) {
        // A fresh provider on each call, used only for one-off queries and never started.
        return SmartLocation.with(context).location(new LocationManagerProvider());
    }

    public static boolean isLocationServiceEnabled(Context context) {
        return location(context).state().locationServicesEnabled();
    }

    public static boolean isNetworkLocationEnabled(Context context) {
        return location(context).state().isNetworkAvailable();
    }

    /**
     * Returns the last known fix, or null when there is none.
     */
    public static LatLng getLastLocation(Context context) {
        Location last = location(context).getLastLocation();
        return last == null ? null : new LatLng(last.getLatitude(), last.getLongitude());
    }

    public static void getLocation(Context context, OnLocationUpdatedListener listener) {
        // Calling again with the same listener restarts its existing provider. That provider keeps
        // the context from its first call, because init runs only when it is created.
        LocationManagerProvider provider = providers.get(listener);
        if (provider == null) {
            provider = new LocationManagerProvider();
            provider.init(context, LoggerFactory.buildLogger(false));
            providers.put(listener, provider);
        }
        // false asks SmartLocation for continuing updates rather than a single one.
        provider.start(listener, LocationParams.BEST_EFFORT, false);
    }

    public static void stopLocation(Context context) {
        // The context is not used; every provider is stopped, whichever screen started it.
        for (LocationManagerProvider provider : providers.values()) {
            provider.stop();
        }
        // Clearing the map means the next getLocation creates and inits a new provider.
        providers.clear();
    }

    /**
     * Resolves the address of the last known fix; nothing happens when there is none.
     */
    public static void reverseGeocoding(Context context, OnReverseGeocodingListener listener) {
        Location last = location(context).getLastLocation();
        // With no last fix the listener is never called, so callers must not wait for an answer.
        if (last != null) {
            reverseGeocoding(context, last, listener);
        }
    }

    public static void reverseGeocoding(Context context, Location location, OnReverseGeocodingListener listener) {
        SmartLocation.with(context).geocoding().reverse(location, listener);
    }

    public static void showMessageEnabledNetworkLocation(Activity activity) {
        showLocationSettingsMessage(activity, R.string.mobile_location_is_off);
    }

    public static void showMessageTurnOnGps(Activity activity) {
        showLocationSettingsMessage(activity, R.string.gps_is_off_message);
    }

    private static void showLocationSettingsMessage(final Activity activity, int message) {
        // A positive answer opens the system location settings; a negative one only closes the
        // dialog, because its listener is null.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
