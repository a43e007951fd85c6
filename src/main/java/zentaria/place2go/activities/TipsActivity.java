/*
 * Shows the tips of one venue in a list. The venue is found through the JSON that the
 * "PLACE2GO_VENUE_TRANSFER" preferences hold. onCreate parses that JSON with Gson only to get the
 * venue id, then loads the full venue from the database by that id and shows its tips. The
 * activity finishes at once if any step fails or the venue has no tips. A floating button opens
 * the venue's web page, built from its id, through an ACTION_VIEW intent.
 */
package zentaria.place2go.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import zentaria.place2go.R;
import zentaria.place2go.adapters.RecyclerAdapterTips;
import zentaria.place2go.analytics.Analytics;
import zentaria.place2go.database.HelperFactory;
import zentaria.place2go.database.VenueItemDAO;
import zentaria.place2go.database.VenueItemDTOConverter;
import zentaria.place2go.utils.Preferences;

import br.com.condesales.models.VenueItem;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

public class TipsActivity extends AppCompatActivity {

    private final static String TAG = TipsActivity.class.getSimpleName();
    RecyclerView recyclerView;
    private VenueItem venueItem;
    /**
     * The DAO is created on first use in loadFromDatabase and then reused.
     */
    VenueItemDAO dao;
    private FloatingActionButton addTipButton;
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
        setContentView(R.layout.activity_tips);
        trackAnalytics(TAG);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }


        recyclerView = (RecyclerView) findViewById(R.id.recyclerViewTips);
        addTipButton = (FloatingActionButton) findViewById(R.id.btnAddTip);
        venueItem = null;
        // A missing transfer entry, a parse failure, or an id with no database rows all throw here
        // and close the screen.
        try {
            VenueItem transferredVenueItem = loadFromPrefs();
            venueItem = loadFromDatabase(transferredVenueItem.getVenue().getId());
        } catch (Exception e) {
            Log.e(TAG, "Error trying load venue from prefs" + e);
            finish();
            return;
        }

        // The add-tip button is wired only when there is at least one tip to show, because the
        // activity finishes otherwise.
        if (venueItem != null && venueItem.getTips() != null && venueItem.getTips().size() != 0) {
            RecyclerAdapterTips adapter = new RecyclerAdapterTips(venueItem.getTips(), this);
            recyclerView.setAdapter(adapter);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            setupButtonAddTip();
        } else {
            finish();
        }
    }

    /**
     * Creates the shared helper with the base context if none exists yet. Only the first row
     * returned for the id is converted, and an empty result throws.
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
        // The literal "null" is the default for a missing key, so both an absent entry and a
        // stored "null" lead to the exception.
        String json = Preferences.getFromPrefs(TipsActivity.this, "PLACE2GO_VENUE_TRANSFER", "VENUE_GSON_TRANSFER_KEY", "null");
        if (json.equals("null"))
            throw new IllegalArgumentException("Json is null");
        return gson.fromJson(json, VenueItem.class);
    }

    private void setupButtonAddTip() {
        addTipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The URL is built from the venue's id, and any failure to start the browser
                    // is ignored.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://foursquare.com/v/" + venueItem.getVenue().getId()));
                    startActivity(browserIntent);
                } catch (Exception e) {

                }
            }
        });
    }
}
