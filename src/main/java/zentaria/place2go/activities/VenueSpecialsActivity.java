/*
 * Shows the specials of one venue in a list. onCreate takes the venue id from the Gson JSON in the
 * "PLACE2GO_VENUE_TRANSFER" preferences and then reloads the full venue from the database by that
 * id. The activity finishes at once when loading fails or the venue has no special items.
 */
package zentaria.place2go.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import zentaria.place2go.R;
import zentaria.place2go.adapters.RecyclerAdapterVenueSpecials;
import zentaria.place2go.analytics.Analytics;
import zentaria.place2go.database.HelperFactory;
import zentaria.place2go.database.VenueItemDAO;
import zentaria.place2go.database.VenueItemDTOConverter;
import zentaria.place2go.utils.Preferences;

import br.com.condesales.models.VenueItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

public class VenueSpecialsActivity extends AppCompatActivity {

    private final static String TAG = VenueSpecialsActivity.class.getSimpleName();
    RecyclerView recyclerView;
    /**
     * The DAO is created lazily in loadFromDatabase and kept for reuse.
     */
    VenueItemDAO dao;
    /**
     * Reports a screen view under the given name to the application's analytics tracker; the cast
     * requires the application object to be an Analytics instance.
     */
    private void trackAnalytics(String className) {
        Analytics application = (Analytics) getApplication();
        Tracker mTracker = application.getTracker(Analytics.TrackerName.APP_TRACKER);
        mTracker.setScreenName(className);
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specials);
        trackAnalytics(TAG);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewSpecials);
        VenueItem venueItem;
        // Both loading steps run in one try block, so a failure in either logs the error and
        // closes the screen.
        try {
            VenueItem transferredVenueItem = loadFromPrefs();
            venueItem = loadFromDatabase(transferredVenueItem.getVenue().getId());
        } catch (Exception e) {
            Log.e(TAG, "Error trying load venue from prefs" + e);
            finish();
            return;
        }

        // Each link of the chain down to the specials list is checked, and an empty items list
        // also finishes the activity.
        if (venueItem != null && venueItem.getVenue() != null && venueItem.getVenue().getSpecials() != null && venueItem.getVenue().getSpecials().getItems().size() != 0) {
            RecyclerAdapterVenueSpecials adapter = new RecyclerAdapterVenueSpecials(venueItem.getVenue().getSpecials().getItems(), this);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else {
            finish();
        }
    }


    /**
     * Creates the shared helper with the base context if needed, and converts only the first row
     * for the id; no rows makes get(0) throw, which onCreate catches.
     */
    private VenueItem loadFromDatabase(String venueId) throws Exception {
        if (dao == null) {
            if (HelperFactory.getHelper() == null) {
                HelperFactory.setHelper(getBaseContext());
            }
            dao = HelperFactory.getHelper().getVenueDao();
        }
        return VenueItemDTOConverter.convert(dao.getVenueById(venueId).get(0));
    }

    private VenueItem loadFromPrefs() throws Exception {
        Gson gson = new Gson();
        // A stored value of "null", or a missing key that falls back to it, is rejected before
        // Gson parses anything.
        String json = Preferences.getFromPrefs(VenueSpecialsActivity.this, "PLACE2GO_VENUE_TRANSFER", "VENUE_GSON_TRANSFER_KEY", "null");
        if (json.equals("null"))
            throw new IllegalArgumentException("Json is null");
        return gson.fromJson(json, VenueItem.class);
    }

}
