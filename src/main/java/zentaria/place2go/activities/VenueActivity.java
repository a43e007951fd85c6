/*
 * Work happens in a set order. onCreate decodes the venue from preferences and finishes at once if
 * there is none. Otherwise it writes the venue to the database, then fills the toolbar, text views
 * and photo strip from the same object. The tips and specials buttons start their activities with
 * no extras, so those screens depend on the database write done first. Each thumbnail's click
 * listener keeps the whole photo list and its own position, which it hands to PhotoActivity.
 */
package zentaria.place2go.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import zentaria.place2go.R;
import zentaria.place2go.analytics.Analytics;
import zentaria.place2go.database.HelperFactory;
import zentaria.place2go.database.VenueItemDTOConverter;
import zentaria.place2go.models.PhotosWrapper;
import zentaria.place2go.utils.ConverterDipToPx;
import zentaria.place2go.utils.Preferences;

import br.com.condesales.models.PhotoItem;
import br.com.condesales.models.Venue;
import br.com.condesales.models.VenueItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the venue saved under "PLACE2GO_VENUE_TRANSFER": name, first category, address, rating,
 * open status and photos, with buttons for its tips and specials. The venue is stored in the
 * database, where TipsActivity and VenueSpecialsActivity read it back by id.
 */
public class VenueActivity extends AppCompatActivity {

    private static final String TAG = VenueActivity.class.getSimpleName();
    /**
     * Used twice: converted to pixels as the on-screen size of each thumbnail, and as the pixel
     * size written into each photo URL ("100x100").
     */
    private static final int THUMBNAIL_DIP = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venue);
        trackAnalytics(TAG);

        // If the key is missing, the default "null" parses as JSON null, and Gson then returns
        // null, which leads to the early finish below.
        String json = Preferences.getFromPrefs(this, Preferences.PREFS_VENUE_TRANSFER, Preferences.VENUE_GSON_TRANSFER_KEY, "null");
        VenueItem venueItem = new Gson().fromJson(json, VenueItem.class);
        if (venueItem == null || venueItem.getVenue() == null) {
            // The return stops the view filling, which would otherwise dereference the missing
            // venue.
            finish();
            return;
        }
        // The write happens before the buttons exist, so the row is in place before TipsActivity
        // or VenueSpecialsActivity can be opened.
        saveToDatabase(venueItem);

        Venue venue = venueItem.getVenue();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(venue.getName());

        // Only the first category is shown; with none, the text view keeps the layout's text.
        if (venue.getCategories() != null && !venue.getCategories().isEmpty()) {
            ((TextView) findViewById(R.id.venue_category)).setText(venue.getCategories().get(0).getName());
        }
        if (venue.getLocation() != null) {
            ((TextView) findViewById(R.id.venue_address)).setText(joinAddress(venue.getLocation().getAddress(),
                    venue.getLocation().getCity(), venue.getLocation().getCountry()));
        }
        ((TextView) findViewById(R.id.venue_rating)).setText(venue.getRating() != 0 ? String.valueOf(venue.getRating()) : "-");
        // With no hours data the open/closed view keeps the layout's text; a rating of 0 shows "-"
        // instead.
        if (venue.getHours() != null) {
            ((TextView) findViewById(R.id.venue_open)).setText(venue.getHours().isOpen() ? R.string.open_now : R.string.closed);
        }
        showPhotos(venue);

        Button tips = (Button) findViewById(R.id.btn_tips);
        tips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras are sent, so the tips screen has to find the venue on its own.
                startActivity(new Intent(VenueActivity.this, TipsActivity.class));
            }
        });
        Button specials = (Button) findViewById(R.id.btn_specials);
        specials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VenueActivity.this, VenueSpecialsActivity.class));
            }
        });
    }

    /**
     * Any failure, including helper creation, is logged and swallowed, so the screen still shows
     * the venue even if it was not stored.
     */
    private void saveToDatabase(VenueItem venueItem) {
        try {
            if (HelperFactory.getHelper() == null) {
                // Creates the shared helper the first time one is needed; HelperFactory builds it
                // from the application context.
                HelperFactory.setHelper(getBaseContext());
            }
            HelperFactory.getHelper().getVenueDao().createOrUpdate(VenueItemDTOConverter.convert(venueItem));
        } catch (Exception e) {
            Log.e(TAG, "Error saving venue to database " + e);
        }
    }

    /**
     * Null parts are skipped, and a comma goes only between parts that were added. Example: ("12
     * Main St", null, "France") gives "12 Main St, France"; all nulls give "".
     */
    private String joinAddress(String... parts) {
        StringBuilder address = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                address.append(address.length() > 0 ? ", " : "").append(part);
            }
        }
        return address.toString();
    }

    /**
     * Thumbnails of the first photo group; a tap opens PhotoActivity at that photo.
     */
    private void showPhotos(Venue venue) {
        // Returns when there are no photo groups; only the first group is shown.
        if (venue.getPhotos() == null || venue.getPhotos().getGroups() == null || venue.getPhotos().getGroups().isEmpty()) {
            return;
        }
        // A final copy, because each click listener captures this list and sends it whole to
        // PhotoActivity.
        final List<PhotoItem> photos = new ArrayList<>(venue.getPhotos().getGroups().get(0).getItems());
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Starts the process-wide loader with the library's default settings if no other screen
        // has started it yet.
        if (!imageLoader.isInited()) {
            imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        }
        LinearLayout holder = (LinearLayout) findViewById(R.id.venue_photos);
        int size = ConverterDipToPx.convert(this, THUMBNAIL_DIP);
        for (int i = 0; i < photos.size(); i++) {
            // Each listener keeps its own position, so PhotoActivity opens at the tapped photo.
            final int index = i;
            ImageView image = new ImageView(this);
            image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(VenueActivity.this, PhotoActivity.class);
                    intent.putExtra("photos_key", new PhotosWrapper(photos));
                    intent.putExtra("photos_current_key", index);
                    startActivity(intent);
                }
            });
            holder.addView(image);
            PhotoItem photo = photos.get(i);
            // The photo URL puts the requested size between the prefix and the suffix. The image
            // is loaded into a view that is already attached to the holder.
            imageLoader.displayImage(photo.getPrefix() + THUMBNAIL_DIP + "x" + THUMBNAIL_DIP + photo.getSuffix(), image);
        }
    }

    /**
     * Same screen-view hit as the other activities; it needs the application to be Analytics.
     */
    private void trackAnalytics(String screenName) {
        Tracker t = ((Analytics) getApplication()).getTracker(Analytics.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }
}
