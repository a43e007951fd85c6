// Stand-in for the Foursquare client library's VenueItem model (that library is not served here):
// one explore result, a venue with its tips, plus the app's favorite flag; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;
import java.util.ArrayList;

public class VenueItem implements Serializable {

    private Venue venue;
    private ArrayList<Tip> tips;
    private boolean isFavorite;

    public Venue getVenue() {
        return venue;
    }

    public ArrayList<Tip> getTips() {
        return tips;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }
}
