/*
 * Fills the nearby list for a location and reuses cached results when it can. When
 * FragmentNearbyParent delivers a location, onLocationUpdated calls restoreNearbyVenues, which in
 * turn calls loadFromPrefs here. A usable cache is shown at once. Otherwise a Foursquare explore
 * request runs with this fragment as listener, and its results come back through onVenuesFetched,
 * which calls saveToPrefs. The cache holds one location, a save time in milliseconds and the
 * venues as JSON, all under "PLACE2GO_LAST_NEARBY".
 */
package zentaria.place2go.fragments;

import android.location.Location;
import android.util.Log;
import android.view.View;

import zentaria.place2go.Global;
import zentaria.place2go.R;
import zentaria.place2go.utils.DistanceCalculator;
import zentaria.place2go.utils.Preferences;

import br.com.condesales.criterias.NameCriteria;
import br.com.condesales.criterias.VenuesCriterias;
import br.com.condesales.models.VenueItem;
import br.com.condesales.tasks.venues.FoursquareVenuesExploreRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * This class populate RecyclerView within nearby venues
 */
public class FragmentNearby extends FragmentNearbyParent{

    @Override
    public void onLocationUpdated(Location location) {
        // Stored so that onVenuesFetched can save the fetched venues against the location they
        // were searched around.
        this.location = location;


        if (restoreNearbyVenues(location)) {

            progressView.setVisibility(View.INVISIBLE);
            setupListView(venues);

        } else {

            // Searches within SEARCH_DISTANCE of the location, with an empty name string and the
            // country code from Global.
            VenuesCriterias criterias = new NameCriteria(SEARCH_DISTANCE, location.getLatitude(), location.getLongitude(), "", 0, Global.getCountryCode(getActivity()));
            FoursquareVenuesExploreRequest request = new FoursquareVenuesExploreRequest(FragmentNearby.this, criterias);
            request.execute();
        }
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_tab_nearby;
    }

    @Override
    public String getFacebookAdId() {
        return "YOUR_FACEBOOK_PLACEMENT_ID";
    }

    @Override
    protected void saveToPrefs(ArrayList<VenueItem> venueItemArrayList, Location location) {
        Gson gson = new Gson();
        Preferences.saveToPrefs(getActivity(), "PLACE2GO_LAST_NEARBY", "NEARBY_LATITUDE_KEY", String.valueOf(location.getLatitude()));
        // The NEARBY_LOCATION_KEY entry holds the longitude, and loadFromPrefs reads the longitude
        // back from it.
        Preferences.saveToPrefs(getActivity(), "PLACE2GO_LAST_NEARBY", "NEARBY_LOCATION_KEY", String.valueOf(location.getLongitude()));
        Preferences.saveToPrefs(getActivity(), "PLACE2GO_LAST_NEARBY", "NEARBY_DATE_KEY", String.valueOf(System.currentTimeMillis()));
        Preferences.saveToPrefs(getActivity(), "PLACE2GO_LAST_NEARBY", "NEARBY_GSON_KEY", gson.toJson(venueItemArrayList));
    }

    @Override
    protected ArrayList<VenueItem> loadFromPrefs(Location location) throws Exception {
        // Each failed check below throws IllegalArgumentException, which restoreNearbyVenues logs
        // as a warning and treats as having no cache. The "1" default makes a missing time count
        // as stale. A non-numeric value throws NumberFormatException, which is itself an
        // IllegalArgumentException.
        long timeFromPrefs = Long.valueOf(Preferences.getFromPrefs(getActivity(), "PLACE2GO_LAST_NEARBY", "NEARBY_DATE_KEY", "1"));

        // The cache is stale when saved more than ACTUAL_DURATION (one hour) ago. For example, a
        // save at 1,000,000 ms read back at 4,700,000 ms gives 4,700,000 − 3,600,000 = 1,100,000,
        // which exceeds 1,000,000, so the cache is rejected.
        if ((System.currentTimeMillis() - ACTUAL_DURATION) > timeFromPrefs) {
            throw new IllegalArgumentException("Last loaded venues too old");
        }

        double latPrefs = Double.valueOf(Preferences.getFromPrefs(getActivity(), "PLACE2GO_LAST_NEARBY", "NEARBY_LATITUDE_KEY", "0"));
        double lonPrefs = Double.valueOf(Preferences.getFromPrefs(getActivity(), "PLACE2GO_LAST_NEARBY", "NEARBY_LOCATION_KEY", "0"));

        // A zero coordinate counts as no saved location, since zero is the default when the key is
        // missing.
        if (latPrefs == 0 || lonPrefs == 0
                || DistanceCalculator.distance(latPrefs, lonPrefs, location.getLatitude(), location.getLongitude()) > ACTUAL_DISTANCE) {
            throw new IllegalArgumentException("Last loaded venues too far");
        }

        String json = Preferences.getFromPrefs(getActivity(), "PLACE2GO_LAST_NEARBY", "NEARBY_GSON_KEY", "null");

        // Compares against the default string, so a missing JSON entry is rejected here.
        if (json.equals("null")) {
            throw new IllegalArgumentException("Json is null");
        }

        Log.i(TAG, "Loading venues from preferences");
        return new Gson().fromJson(json, new TypeToken<List<VenueItem>>() {}.getType());

    }
}
