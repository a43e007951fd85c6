// Stand-in for the Maps SDK's GoogleMap (the real map library can't be used here). It keeps what
// is drawn (circles, markers, camera, info window) and has public hooks to read it back and to
// simulate taps.
package com.google.android.gms.maps;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapSurface surface;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2f;
    private OnMapClickListener onMapClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private Marker infoWindowMarker;
    private View infoWindowView;

    GoogleMap(Context context) {
        surface = new MapSurface(context, this);
    }

    View getView() {
        return surface;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        surface.invalidate();
        return circle;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        surface.invalidate();
        return marker;
    }

    public void clear() {
        hideInfoWindow(infoWindowMarker);
        circles.clear();
        markers.clear();
        surface.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    /** Moves at once (no animation) and then calls callback.onFinish(). */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        if (update.bounds != null) {
            cameraTarget = update.bounds.getCenter();
            cameraZoom = zoomToFit(update.bounds, update.padding);
        } else {
            cameraTarget = update.target;
            cameraZoom = Math.max(0f, Math.min(MAX_ZOOM, update.zoom));
        }
        surface.invalidate();
        if (callback != null) callback.onFinish();
    }

    /** Web-mercator zoom at which the bounds fill the view (or the screen before layout). */
    private float zoomToFit(LatLngBounds bounds, int padding) {
        DisplayMetrics metrics = surface.getResources().getDisplayMetrics();
        int width = surface.getWidth() > 0 ? surface.getWidth() : metrics.widthPixels;
        int height = surface.getHeight() > 0 ? surface.getHeight() : metrics.heightPixels;
        double tileWidth = 256 * metrics.density;
        double lngSpan = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latSpan = MapSurface.mercatorY(bounds.southwest.latitude) - MapSurface.mercatorY(bounds.northeast.latitude);
        double zoomX = log2(Math.max(1, width - 2 * padding) / tileWidth / lngSpan);
        double zoomY = log2(Math.max(1, height - 2 * padding) / tileWidth / latSpan);
        return (float) Math.max(0, Math.min(MAX_ZOOM, Math.min(zoomX, zoomY)));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    // Used by Circle and Marker.

    public void removeCircle(Circle circle) {
        circles.remove(circle);
        surface.invalidate();
    }

    /** Asks the InfoWindowAdapter for the window (getInfoWindow, else getInfoContents) and keeps it. */
    public void showInfoWindow(Marker marker) {
        hideInfoWindow(infoWindowMarker);
        View window = null;
        boolean framed = false;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
                framed = true;
            }
        }
        if (window == null && marker.getTitle() != null) {
            window = surface.defaultWindow(marker);
            framed = true;
        }
        if (window == null) return;
        hideInfoWindow(infoWindowMarker);
        infoWindowMarker = marker;
        infoWindowView = window;
        surface.showWindow(window, framed);
    }

    public void hideInfoWindow(Marker marker) {
        if (marker == null || marker != infoWindowMarker) return;
        infoWindowMarker = null;
        infoWindowView = null;
        surface.showWindow(null, false);
    }

    // Test hooks.

    /** The circles now drawn, oldest first. */
    public List<Circle> getCircles() {
        return Collections.unmodifiableList(new ArrayList<>(circles));
    }

    /** The markers now drawn, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    public float getCameraZoom() {
        return cameraZoom;
    }

    /** The marker whose info window is open, or null. */
    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    /** The open info window's view as the adapter gave it, or null. */
    public View getInfoWindowView() {
        return infoWindowView;
    }

    /** A tap on the map at latLng: closes the info window and calls the OnMapClickListener. */
    public void performClick(LatLng latLng) {
        hideInfoWindow(infoWindowMarker);
        if (onMapClickListener != null) onMapClickListener.onMapClick(latLng);
    }

    /** A tap on marker's info window: calls the OnInfoWindowClickListener. */
    public void clickInfoWindow(Marker marker) {
        if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
    }
}
