/*
 * Draws a search radius and marker on a GoogleMap and moves its camera. changeCircleRadius clears
 * the map and redraws a circle plus a default marker. setLocation centres the camera either on a
 * given point, at a zoom derived from the radius, or on the user's country taken from
 * CountryCodeToLocation.
 */
package zentaria.place2go.map;

import android.content.Context;

import zentaria.place2go.Global;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapTools {

    private static final int DEFAULT_MAP_ZOOM = 11;

    public static void clearMap(GoogleMap map) {
        if (map != null) map.clear();
    }

    /**
     * Returns false without touching the map when either argument is null. Otherwise it clears
     * everything on the map before drawing, so only the new circle and marker remain.
     */
    public static boolean changeCircleRadius(int radius, LatLng latLng, GoogleMap map) {
        if (map == null || latLng == null) return false;
        clearMap(map);
        addCircle(latLng, radius, map);
        addMarker(latLng, null, map);
        return true;
    }

    public static Circle addCircle(LatLng latLng, int radius, GoogleMap map) {
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(latLng);
        circleOptions.radius(radius);
        // Stroke and fill share the same ARGB colour and differ only in the alpha byte, so the
        // fill is fainter than the outline.
        circleOptions.strokeColor(0x80_33_99_ff);
        circleOptions.fillColor(0x20_33_99_ff);
        circleOptions.strokeWidth(2f);
        return map.addCircle(circleOptions);
    }

    public static void animateCamera(LatLng latLng, int zoom, GoogleMap map) {
        // A null position skips the move; the animation runs for 1300 milliseconds with no
        // completion callback.
        if (latLng != null) map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom), 1300, null);
    }

    public static void addMarker(LatLng latLng, MarkerOptions marker, GoogleMap map) {
        if (marker == null) map.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE)));
        else map.addMarker(marker);
    }

    public static void setLocation(int radiusMeters, GoogleMap map, LatLng homeLatLng, Context context) {
        if (map == null) return;
        if (homeLatLng == null) {
            String countryCode = Global.getCountryCode(context.getApplicationContext());
            // The code is upper-cased before both lookups because CountryCodeToLocation matches
            // case-sensitively.
            LatLng defaultLatLng = CountryCodeToLocation.getLatLng(countryCode.toUpperCase());
            if (defaultLatLng == null) defaultLatLng = new LatLng(37.827802, 44.738566);
            int defaultZoom = CountryCodeToLocation.getZoomLevel(countryCode.toUpperCase());
            animateCamera(defaultLatLng, defaultZoom, map);
        } else {
            animateCamera(homeLatLng, getZoomForRadius(radiusMeters), map);
        }
    }

    public static void setLocation(GoogleMap map, LatLng homeLatLng, Context context) {
        // A radius of 0 makes getZoomForRadius keep the default zoom.
        setLocation(0, map, homeLatLng, context);
    }

    public static int getZoomForRadius(int radiusMeters) {
        int zoom = DEFAULT_MAP_ZOOM;
        // Larger radii zoom further out: for example 250 m gives 16, 2500 m gives 12 and 20000 m
        // gives 10. A zero or negative radius keeps DEFAULT_MAP_ZOOM of 11.
        if (radiusMeters > 0 && radiusMeters <= 300) zoom = 16;
        else if (radiusMeters > 300 && radiusMeters <= 1000) zoom = 14;
        else if (radiusMeters > 1000 && radiusMeters <= 4000) zoom = 12;
        else if (radiusMeters > 4_000 && radiusMeters <= 9_000) zoom = 11;
        else if (radiusMeters > 9_000) zoom = 10;
        return zoom;
    }
}
