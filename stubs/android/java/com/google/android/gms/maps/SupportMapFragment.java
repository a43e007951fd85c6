// Stand-in for the Maps SDK's SupportMapFragment (the real map library can't be used here):
// its view is a plain drawn MapSurface.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private GoogleMap map;
    private final List<OnMapReadyCallback> pending = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        map = new GoogleMap(inflater.getContext());
        return map.getView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
        pending.clear();
        for (OnMapReadyCallback callback : callbacks) {
            callback.onMapReady(map);
        }
    }

    /**
     * Calls back later on the main thread, as the Maps SDK does: once the view exists, otherwise
     * as soon as it is created.
     */
    public void getMapAsync(final OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (map != null && getView() != null) {
                    callback.onMapReady(map);
                } else {
                    pending.add(callback);
                }
            }
        });
    }

    /** The map, or null before the view is created. */
    @Deprecated
    public GoogleMap getMap() {
        return map;
    }
}
