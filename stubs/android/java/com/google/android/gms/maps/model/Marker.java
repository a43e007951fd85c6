// Stand-in for the Maps SDK's Marker (the real map library can't be used here).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/** A marker on a stand-in GoogleMap, made by GoogleMap.addMarker. Equality is identity. */
public final class Marker {

    private final GoogleMap map;
    private final MarkerOptions options;

    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    /** The marker's hue, BitmapDescriptorFactory.HUE_RED unless an icon was given. */
    public float getHue() {
        BitmapDescriptor icon = options.getIcon();
        return icon == null ? BitmapDescriptorFactory.HUE_RED : icon.getHue();
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }
}
