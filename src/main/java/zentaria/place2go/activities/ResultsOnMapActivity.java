/*
 * Shows venue search results as markers on a Google map, with a circle marking the search radius
 * around the saved centre. onCreate reads the radius, centre and results JSON from shared
 * preferences on a background task, and only then asks the map fragment for the map, so onMapReady
 * runs after those fields are set. Each marker is stored with its venue item in mapMarkerVenue.
 * The info window adapter uses that lookup to fill in name, first category, rating and a photo,
 * and the click handler uses it to pass the chosen venue to VenueActivity through preferences. The
 * camera then zooms to fit every marker.
 */
package zentaria.place2go.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zentaria.place2go.R;
import zentaria.place2go.analytics.Analytics;
import zentaria.place2go.map.MapTools;
import zentaria.place2go.utils.ConverterDipToPx;
import zentaria.place2go.utils.Preferences;

import br.com.condesales.models.Category;
import br.com.condesales.models.PhotoItem;
import br.com.condesales.models.PhotosGroup;
import br.com.condesales.models.Venue;
import br.com.condesales.models.VenueItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ResultsOnMapActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final String TAG = ResultsOnMapActivity.class.getSimpleName();

    private List<VenueItem> list;
    /**
     * Filled by addMarkersOnMap and read by the info window adapter and its click listener; a
     * marker that was not added here makes get return null there.
     */
    private Map<Marker, VenueItem> mapMarkerVenue = new HashMap<>();
    private GoogleMap mMap;
    private int radius;
    private LatLng latLng;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * The marker whose info window was built last; the image callback uses it to redraw that
     * window once the photo arrives.
     */
    private Marker marker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results_on_map);

        trackAnalytics(TAG);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getString(R.string.map));
        }


        // Preferences are read off the UI thread; if any value fails to parse, the activity
        // finishes and the map is never requested.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    loadDataFromPrefs();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(TAG, "Error at loadDataFromPrefs() " + e);
                    finish();
                    return null;
                }

                // getMapAsync has to be called on the main thread, and calling it only after
                // loading guarantees onMapReady sees list, radius and latLng.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                                .findFragmentById(R.id.map);
                        mapFragment.getMapAsync(ResultsOnMapActivity.this);
                    }
                });

                return null;
            }
        }.execute();

        imageLoader = ImageLoader.getInstance();
        // The shared loader is set up with the default configuration; the options cache images in
        // memory and on disk, and fade them in over 300 ms when they come from the network or
        // disk, but not from memory.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300, true, true, false))
                .build();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        // The markers must exist before the bounds below, which are built from mapMarkerVenue's
        // keys.
        addMarkersOnMap(list, mMap);

        // The search radius, in metres.
        MapTools.addCircle(latLng, radius, googleMap);


        // Returning null from getInfoWindow keeps the default frame, and the map then asks
        // getInfoContents for the body.
        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.map_venue_info, null);
                Venue venue = mapMarkerVenue.get(marker).getVenue();

                TextView tvName = (TextView) v.findViewById(R.id.map_info_name);
                tvName.setText(venue.getName());

                TextView tvCategory = (TextView) v.findViewById(R.id.map_info_category);
                // Shows only the first category; a venue without one shows none.
                tvCategory.setText(venue.getCategories().isEmpty() ? "" : venue.getCategories().get(0).getName());

                TextView tvRating = (TextView) v.findViewById(R.id.rating);
                RelativeLayout ratingHolder = (RelativeLayout) v.findViewById(R.id.ratingHolder);
                // A map info window is drawn as a static snapshot, so an image set after this
                // method returns only appears if the window is shown again; the marker is kept for
                // that.
                ResultsOnMapActivity.this.marker = marker;
                setRating(mapMarkerVenue.get(marker).getVenue(), ratingHolder, tvRating);

                try {
                    // Uses the first photo of the first group; a missing group or item throws and
                    // is handled by the catch below. The size is 50 dp in pixels, so if the
                    // converter returns 100 the URL is prefix + "100x100" + suffix.
                    PhotoItem photo = venue.getPhotos().getGroups().get(0).getItems().get(0);
                    String photoUri = photo.getPrefix() +
                            ConverterDipToPx.convert(getApplicationContext(), 50) + "x" +
                            ConverterDipToPx.convert(getApplicationContext(), 50) +
                            photo.getSuffix();
                    imageLoader.displayImage(photoUri, (ImageView) v.findViewById(R.id.map_info_image), options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Re-show the info window so it is redrawn with the loaded image
                            if (ResultsOnMapActivity.this.marker != null && ResultsOnMapActivity.this.marker.isInfoWindowShown()) {
                                ResultsOnMapActivity.this.marker.hideInfoWindow();
                                ResultsOnMapActivity.this.marker.showInfoWindow();
                            }
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });


                } catch (Exception e) {
                    Log.e(TAG, "No image for venue : " + venue.getName() + ". Error: " + e);

                    if (ResultsOnMapActivity.this.marker != null && ResultsOnMapActivity.this.marker.isInfoWindowShown()) {
                                ResultsOnMapActivity.this.marker.hideInfoWindow();
                                ResultsOnMapActivity.this.marker.showInfoWindow();
                            }
                }


                // Set again each time a window is built, replacing the previous listener. The
                // venue travels through preferences rather than as an extra, and
                // FLAG_ACTIVITY_NEW_TASK is needed because the start uses the application context.
                mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                    @Override
                    public void onInfoWindowClick(Marker marker) {
                        saveForTransfer(mapMarkerVenue.get(marker));
                        Intent intent = new Intent();
                        intent.setClass(getApplicationContext(), VenueActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

                return v;
            }
        });


        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : mapMarkerVenue.keySet()) {
            builder.include(marker.getPosition());
        }
        // build() needs at least one included point; the 100 below is padding in pixels around the
        // fitted bounds.
        LatLngBounds bounds = builder.build();

        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));


    }


    /**
     * Adds one marker per item at the venue's coordinates, with the name as title and the address
     * as snippet.
     */
    private void addMarkersOnMap(List<VenueItem> list, GoogleMap map) {

        for (VenueItem item : list) {
            Marker marker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(item.getVenue().getLocation().getLat(),
                            item.getVenue().getLocation().getLng()))
                    .title(item.getVenue().getName())
                    .snippet(item.getVenue().getLocation().getAddress())
            );

            mapMarkerVenue.put(marker, item);
        }

    }

    private void setPhoto(Venue venue, ImageView iv, Marker marker) {

    }

    /**
     * The holder's background must be a GradientDrawable. A rating of 0 or a missing colour shows
     * "-" on a transparent background; otherwise the colour gets a "#" prefix, so "00B551" becomes
     * "#00B551", and Color.parseColor throws on a malformed value.
     */
    private void setRating(Venue venue, RelativeLayout relativeLayout, TextView textView) {
        GradientDrawable drawable = (GradientDrawable) relativeLayout.getBackground();
        if (venue.getRating() != 0 && venue.getRatingColor() != null) {
            textView.setText(String.valueOf(venue.getRating()));
            drawable.setColor(Color.parseColor("#" + venue.getRatingColor()));
        } else {
            textView.setText("-");
            drawable.setColor(Color.parseColor("#00000000"));
        }
    }

    /**
     * Every value comes from the "PLACE2GO_LOCATION_MAP_VIEW" store. Absent keys give radius 0 and
     * centre (0,0), and the string "null" marks absent results. Parse errors propagate to the
     * caller.
     */
    private void loadDataFromPrefs() throws Exception {
        // Loading radius
        radius = Integer.parseInt(Preferences.getFromPrefs(getApplicationContext(), "PLACE2GO_LOCATION_MAP_VIEW", "MAP_VIEW_RADIUS_KEY", "0"));

        // Loading center
        String lat = Preferences.getFromPrefs(getApplicationContext(), "PLACE2GO_LOCATION_MAP_VIEW", "MAP_VIEW_LATITUDE", "0");
        double latitude = Double.parseDouble(lat);
        String lng = Preferences.getFromPrefs(getApplicationContext(), "PLACE2GO_LOCATION_MAP_VIEW", "MAP_VIEW_LONGITUDE", "0");
        double longitude = Double.parseDouble(lng);
        latLng = new LatLng(latitude, longitude);

        // Loading list
        String json = Preferences.getFromPrefs(getApplicationContext(), "PLACE2GO_LOCATION_MAP_VIEW", "MAP_VIEW_RESULTS_JSON_KEY", "null");

        if (json.equals("null")) {
            list = null;
        } else {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic type List<VenueItem>, which Gson
            // needs in order to build VenueItem elements.
            Type listType = new TypeToken<List<VenueItem>>() {
            }.getType();
            list = gson.fromJson(json, listType);
        }
    }

    private void saveForTransfer(VenueItem venueItem) {
        Gson gson = new Gson();

        String venueItemJson = gson.toJson(venueItem);
        Preferences.saveToPrefs(getApplicationContext(), "PLACE2GO_VENUE_TRANSFER", "VENUE_GSON_TRANSFER_KEY", venueItemJson);
    }

    /**
     * Requires the application object to be an Analytics instance, otherwise the cast throws;
     * sends one screen view under the given name.
     */
    private void trackAnalytics(String screenName) {
        // Get tracker.
        Tracker t = ((Analytics) getApplication()).getTracker(
                Analytics.TrackerName.APP_TRACKER);

        // Set screen name.
        t.setScreenName(screenName);

        // Send a screen view.
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
