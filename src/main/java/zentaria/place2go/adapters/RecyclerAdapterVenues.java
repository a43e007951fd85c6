/*
 * Turns a mixed list of ad placeholders and venue items into rows for a RecyclerView.
 * getItemViewType picks a layout by each item's class, and onBindViewHolder fills venue rows from
 * the venue's fields through the set* and get*Count helpers. Venue photos load asynchronously
 * through the shared ImageLoader, and the adapter itself is the loading listener that reveals the
 * image or swaps in a fallback. Tapping a venue row serializes that item with Gson into
 * preferences and then starts VenueActivity. destroy() releases the list, cache and context, so it
 * must be the last call made on the adapter.
 */
package zentaria.place2go.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zentaria.place2go.Global;
import zentaria.place2go.R;
import zentaria.place2go.activities.VenueActivity;
import zentaria.place2go.models.ListAdElement;
import zentaria.place2go.utils.Connectivity;
import zentaria.place2go.utils.DistanceConverter;
import zentaria.place2go.utils.Preferences;

import br.com.condesales.models.PhotoItem;
import br.com.condesales.models.Venue;
import br.com.condesales.models.VenueItem;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapterVenues extends RecyclerView.Adapter<RecyclerAdapterVenues.ViewHolder> implements ImageLoadingListener {
    private static final String TAG = RecyclerAdapterVenues.class.getSimpleName();
    /**
     * Only ListAdElement items get TYPE_AD; every other object is treated as a venue, and binding
     * then casts it to VenueItem.
     */
    private static final int TYPE_AD = 1;
    private static final int TYPE_VENUE = 2;
    /**
     * Subtracted once per side, so a row's photo is the display width minus 16 dp.
     */
    private final static int MARGIN_DIP = 8;

    List<Object> items;
    /**
     * Shared across binds and overwritten on every venue bind, so it only ever refers to the most
     * recently bound row's rating background.
     */
    GradientDrawable drawable;
    Context context;

    public ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Photo request size in pixels, computed lazily on the first setPhoto call and reused for
     * every later row.
     */
    private int width, height;
    private int displayWidth;
    /**
     * Sampled once in the constructor, so a connection that changes speed while the list is shown
     * does not change the requested photo size.
     */
    boolean isConnectionFast = false;


    /**
     * The caller's list reference is stored as is, so later changes the caller makes to that list
     * are what this adapter reads.
     */
    public RecyclerAdapterVenues(ArrayList<Object> items, Context context) {
        this.items = items;
        this.context = context;
        this.isConnectionFast = Connectivity.isConnectionFast(context);

        imageLoader = ImageLoader.getInstance();

        // Two loader threads, a 4 MB memory cache (1024*1024*4 bytes), a 28 MB disk cache and at
        // most 150 cached files.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPoolSize(2)
                .memoryCacheSize(1024 * 1024 * 4)
                .diskCacheSize(1024 * 1024 * 28)
                .diskCacheFileCount(150)
                .build();

        imageLoader.init(config);

        // Images are cached in memory and on disk and fade in over 300 ms whether they come from
        // network, disk or memory.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(300, true, true, true))
                .build();

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        // Any unknown view type falls through to the venue layout.
        switch (viewType) {
            case TYPE_AD:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_for_ad, parent, false);
                return new AdViewHolder(itemView);

            case TYPE_VENUE:
            default:
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_venue_list, parent, false);
                return new VenueViewHolder(itemView);

        }
    }

    @Override
    public int getItemViewType(int position) {
        return (items.get(position) instanceof ListAdElement) ? TYPE_AD : TYPE_VENUE;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        // Any exception in binding is only logged, so the row keeps whatever was set before the
        // failing step; a failure before the click listener is attached skips attaching it for
        // this bind.
        try {
            if (holder instanceof VenueViewHolder) {
                final VenueViewHolder venueHolder = (VenueViewHolder) holder;
                venueHolder.cardView.setPreventCornerOverlap(false);
                // The image stays hidden until onLoadingComplete, onLoadingFailed or the fallback
                // in setPhotoQuality makes it visible.
                venueHolder.progressBar.setVisibility(View.VISIBLE);
                venueHolder.image.setVisibility(View.INVISIBLE);

                Venue venue = ((VenueItem) items.get(position)).getVenue();

                venueHolder.name.setText(venue.getName());

                // Only the first category is shown; a venue without one shows none.
                venueHolder.category.setText(venue.getCategories().isEmpty() ? "" : venue.getCategories().get(0).getName());
                venueHolder.tips.setText(getTipsCount(venue));
                venueHolder.photos.setText(getPhotoCount(venue));

                // Resetting the background first gives the cast below a fresh drawable, which must
                // be a GradientDrawable or the cast throws.
                venueHolder.ratingHolder.setBackgroundResource(R.drawable.bg_round_corners);
                setLocation(venue, venueHolder.address, venueHolder.city_country);
                setSpecials(venue, venueHolder.specials);
                setIsOpen(venue, venueHolder.openBg, venueHolder.openMessage, venueHolder.closedHolder, venueHolder.closedMessage);
                setPhoto(venue, venueHolder.image);
                setMenu(venue, venueHolder.menuHolder, venueHolder.menu);
                setDistance(venue, venueHolder.tvDistance);

                drawable = (GradientDrawable) venueHolder.ratingHolder.getBackground();
                // A zero rating or missing color shows "-" on a fully transparent background;
                // otherwise the color string is prefixed with "#", so "FF0000" becomes "#FF0000",
                // and a string Color.parseColor rejects throws into the outer catch.
                if (venue.getRating() == 0 || venue.getRatingColor() == null) {
                    venueHolder.rating.setText("-");
                    drawable.setColor(Color.parseColor("#00000000"));
                } else {
                    venueHolder.rating.setText(String.valueOf(venue.getRating()));
                    drawable.setColor(Color.parseColor("#" + venue.getRatingColor()));
                }

                // The position is captured at bind time, and the click reads items at that index
                // again, so the list must still hold a VenueItem there when tapped.
                final int index = position;

                venueHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The venue is handed to the next screen through preferences rather than
                        // intent extras, and it is saved before the activity starts.
                        saveForTransfer((VenueItem) items.get(index));
                        Intent intent = new Intent();
                        intent.setClass(context.getApplicationContext(), VenueActivity.class);
                        // Starting an activity from a context that is not an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.toString());
        }
    }

    /**
     * Missing stats give "0"; counts below 99 are shown as is, so 98 gives "98" while 99 or more
     * gives "99+".
     */
    private String getTipsCount(Venue venue) {
        String count;
        if (venue.getStats() == null) {
            count = "0";
        } else {
            if (venue.getStats().getTipCount() < 99) {
                count = "" + venue.getStats().getTipCount();
            } else {
                count = "99+";
            }
        }
        return count;
    }

    /**
     * Returns a marker, not a number: "0" when there is no photos object, "+" when the count is
     * positive, and "-" when it is zero or reading it throws.
     */
    private String getPhotoCount(Venue venue) {
        String photoCount;

        if (venue.getPhotos() == null) {
            photoCount = "0";
        } else {
            try {
                if (venue.getPhotos().getCount() > 0) {
                    photoCount = "+";
                } else {
                    photoCount = "-";
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception : " + e.toString());
                photoCount = "-";
            }
        }

        return photoCount;
    }

    /**
     * The menu row shows whenever either the mobile URL or the plain URL is non-empty; both
     * branches set the same label, and a menu with neither URL is hidden like a missing menu.
     */
    private void setMenu(Venue venue, RelativeLayout rl, TextView tvMenu) {
        if (venue.getMenu() == null) {
            rl.setVisibility(View.GONE);
        } else if (venue.getMenu().getMobileUrl() != null && !venue.getMenu().getMobileUrl().equals("")) {
            tvMenu.setText(venue.getMenu().getLabel());
            rl.setVisibility(View.VISIBLE);
        } else if (venue.getMenu().getUrl() != null && !venue.getMenu().getUrl().equals("")) {
            tvMenu.setText(venue.getMenu().getLabel());
            rl.setVisibility(View.VISIBLE);
        } else {
            rl.setVisibility(View.GONE);
        }
    }

    /**
     * Without hours both badges are hidden; otherwise exactly one badge shows, using the venue's
     * own status text when present and a default string only when the status is null.
     */
    private void setIsOpen(Venue venue, View openHolder, TextView textOpen, View closedHolder, TextView textClosed) {
        if ((venue.getHours() == null)) {
            openHolder.setVisibility(View.GONE);
            closedHolder.setVisibility(View.GONE);
        } else if (venue.getHours().isOpen()) {
            openHolder.setVisibility(View.VISIBLE);
            closedHolder.setVisibility(View.GONE);

            if (venue.getHours().getStatus() != null) {
                textOpen.setText(venue.getHours().getStatus());
            } else {
                textOpen.setText(context.getString(R.string.open_now));
            }
        } else {
            openHolder.setVisibility(View.GONE);
            closedHolder.setVisibility(View.VISIBLE);
            if (venue.getHours().getStatus() != null) {
                textClosed.setText(venue.getHours().getStatus());
            } else {
                textClosed.setText(context.getString(R.string.closed));
            }

        }

    }

    /**
     * Metric mode divides meters by 1000 before rounding with 1 as the precision argument, so 1234
     * m becomes 1.234 and then a " km" string; otherwise meters go through convertMetersToMiles
     * and get " mi". Any failure, such as a missing location, blanks the text.
     */
    private void setDistance(Venue venue, TextView view) {
        try {
            String distance;

            if (Global.isMetric(context)) {
                distance = DistanceConverter.roundTo((double) venue.getLocation().getDistance() / 1000, 1)
                        .concat(" km");
            } else {
                distance = DistanceConverter.roundTo(
                        DistanceConverter.convertMetersToMiles(venue.getLocation().getDistance()), 1)
                        .concat(" mi");
            }

            view.setText(distance);
        } catch (Exception e) {
            Log.e(TAG, "Exception at setup distance venue item : " + e);
            view.setText("");
        }
    }

    /**
     * Worked example: with density 2.0 and widthPixels 1080, width is 1080 - 32 = 1048 and height
     * is 2 * 259 = 518.
     */
    private void setPhoto(Venue venue, ImageView view) {

        if (displayWidth == 0 || width == 0) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            displayWidth = metrics.widthPixels;
            width = displayWidth - (int) (metrics.density * 2 * MARGIN_DIP);
            height = (int) (metrics.density * 259);
        }

        setPhotoQuality(venue, view, isConnectionFast, width, height);
    }

    /**
     * The request URL is photo prefix + "WIDTHxHEIGHT" + suffix from the first item of the first
     * photo group, so the fast case asks for "1048x518" and the slow case for "524x259" in the
     * example above.
     */
    private void setPhotoQuality(Venue venue, ImageView view, boolean isConnectionFast, int width, int height) {

        try {
            if (isConnectionFast) {
                PhotoItem photo = venue.getPhotos().getGroups().get(0).getItems().get(0);
                String photoUri = photo.getPrefix()
                        + width
                        + "x"
                        + height
                        + photo.getSuffix();

                imageLoader.displayImage(photoUri, view, options, this);

            } else {

                PhotoItem photo = venue.getPhotos().getGroups().get(0).getItems().get(0);
                // On a slow connection the requested size is half the width and height.
                String photoUri = photo.getPrefix()
                        + (width / 2)
                        + "x"
                        + (height / 2)
                        + photo.getSuffix();

                imageLoader.displayImage(photoUri, view, options, this);

            }

        } catch (Exception e) {

            Log.e(TAG, "No image for venue : " + venue.getName() + ". Error: " + e);
            // A load still pending for this recycled row would show the earlier venue's photo.
            imageLoader.cancelDisplayTask(view);
            view.setImageDrawable(context.getResources().getDrawable(R.drawable.restaurants));
            view.setVisibility(View.VISIBLE);

        }

    }

    /**
     * A null location throws here, and that exception propagates to the catch in onBindViewHolder.
     */
    private void setLocation(Venue venue, TextView tv_address, TextView tv_cityCountry) {

        String address = venue.getLocation().getAddress();
        String city = venue.getLocation().getCity();
        String country = venue.getLocation().getCountry();

        // Joins whichever of city and country exist, giving "City, Country", just one of them, or
        // an empty string.
        String city_country = "";

        if (city != null) {
            if (country != null) {
                city_country = city.concat(", ").concat(country);
            } else {
                city_country = city;

            }
        } else if (country != null) {
            city_country = country;
        }

        // Without a street address the city/country text moves up into the address line and the
        // second line is cleared.
        if (address == null || address.equals("")) {
            tv_address.setText(city_country);
            tv_cityCountry.setText("");

        } else {
            tv_address.setText(address);
            tv_cityCountry.setText(city_country);
        }
    }

    /**
     * A null specials object throws and is treated like a zero count; INVISIBLE rather than GONE
     * keeps the icon's space so the row layout does not shift.
     */
    private void setSpecials(Venue venue, ImageView imageView) {
        try {
            if (venue.getSpecials().getCount() > 0) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error at setSpecials() : " + e);
            imageView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * Shows the same fallback drawable used when no photo URL can be built; a failure while doing
     * so is swallowed.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        Log.e(TAG, "Image loading error. onLoadingFailed : " + failReason + " " + imageUri);
        try {
            ((ImageView) view).setImageDrawable(
                    context.getResources().getDrawable(R.drawable.restaurants));
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {

        }

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Ad rows get no binding in onBindViewHolder; only the layout reference is looked up.
     */
    public static class AdViewHolder extends RecyclerAdapterVenues.ViewHolder {
        public RelativeLayout rlForAd;

        public AdViewHolder(View itemView) {
            super(itemView);
            rlForAd = (RelativeLayout) itemView.findViewById(R.id.rlForAd);

        }
    }

    /**
     * All views are looked up once here so binding never calls findViewById.
     */
    public static class VenueViewHolder extends RecyclerAdapterVenues.ViewHolder {

        public CardView cardView;
        public ImageView image, specials;
        public TextView name, address, tips, photos, rating, category, city_country,
                openMessage, closedMessage, menu, tvDistance;
        public RelativeLayout ratingHolder, openBg, menuHolder, closedHolder;
        public ProgressBar progressBar;

        public VenueViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            name = (TextView) itemView.findViewById(R.id.name);
            address = (TextView) itemView.findViewById(R.id.address_street);
            category = (TextView) itemView.findViewById(R.id.category);
            rating = (TextView) itemView.findViewById(R.id.rating);
            ratingHolder = (RelativeLayout) itemView.findViewById(R.id.rating_holder);
            city_country = (TextView) itemView.findViewById(R.id.city_country);
            tips = (TextView) itemView.findViewById(R.id.tips);
            specials = (ImageView) itemView.findViewById(R.id.specials);
            photos = (TextView) itemView.findViewById(R.id.photos);
            openMessage = (TextView) itemView.findViewById(R.id.tv_open_now);
            openBg = (RelativeLayout) itemView.findViewById(R.id.open_bg);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar2);
            closedMessage = (TextView) itemView.findViewById(R.id.tv_closed);
            menu = (TextView) itemView.findViewById(R.id.item_venue_menu);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            menuHolder = (RelativeLayout) itemView.findViewById(R.id.rl_menu_available);
            closedHolder = (RelativeLayout) itemView.findViewById(R.id.closed_holder);
            tvDistance = (TextView) itemView.findViewById(R.id.tv_item_distance);

        }
    }

    /**
     * Common base so onCreateViewHolder can return either row type from one adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

        }


    }


    /**
     * Gson serializes the whole VenueItem, and the JSON is stored under fixed preference file and
     * key names.
     */
    private void saveForTransfer(VenueItem venueItem) {
        Gson gson = new Gson();
        Preferences.saveToPrefs(context, "PLACE2GO_VENUE_TRANSFER", "VENUE_GSON_TRANSFER_KEY", gson.toJson(venueItem));

    }

    /**
     * Only swaps the reference; the caller must notify the adapter of the change for rows to
     * update.
     */
    public void setItems(List<Object> list) {
        this.items = list;
    }

    /**
     * Clearing each entry needs a list that supports set(), and clearing the shared loader's
     * memory cache affects every user of that singleton. After this, binding or counting items
     * throws on the nulled fields, so it must run only once the adapter is no longer attached.
     */
    public void destroy() {
        for (int i = 0; i < items.size(); i++) {
            items.set(i, null);
        }
        imageLoader.clearMemoryCache();
        imageLoader = null;
        options = null;
        items = null;
        context = null;
    }


}
