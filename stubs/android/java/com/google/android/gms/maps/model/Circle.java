// Stand-in for the Maps SDK's Circle (the real map library can't be used here).
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

/** A circle drawn on a stand-in GoogleMap, made by GoogleMap.addCircle. */
public final class Circle {

    private final GoogleMap map;
    private final CircleOptions options;

    public Circle(GoogleMap map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public void remove() {
        map.removeCircle(this);
    }

    public LatLng getCenter() {
        return options.getCenter();
    }

    /** Radius in metres. */
    public double getRadius() {
        return options.getRadius();
    }

    public int getStrokeColor() {
        return options.getStrokeColor();
    }

    public int getFillColor() {
        return options.getFillColor();
    }

    public float getStrokeWidth() {
        return options.getStrokeWidth();
    }
}
