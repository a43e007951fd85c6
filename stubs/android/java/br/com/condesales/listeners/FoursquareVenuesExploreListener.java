// Stand-in for the Foursquare client library's explore listener (that library is not served
// here): receives the venues of an explore request, or the reason it failed.
package br.com.condesales.listeners;

import br.com.condesales.models.VenueItem;

import java.util.ArrayList;

public interface FoursquareVenuesExploreListener {

    void onVenuesFetched(ArrayList<VenueItem> venues);

    void onError(String errorMsg);
}
