// Stand-in for the Maps SDK's BitmapDescriptor (the real map library can't be used here).
package com.google.android.gms.maps.model;

/** A marker icon. The stand-in only knows default markers, described by their hue. */
public final class BitmapDescriptor {

    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    public float getHue() {
        return hue;
    }
}
