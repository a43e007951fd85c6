// Stand-in for the Maps SDK's OnMapReadyCallback (the real map library can't be used here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
