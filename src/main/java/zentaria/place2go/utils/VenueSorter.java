/*
 * Orders venue items by the distance their location reports, nearest first, sorting the caller's
 * list in place and returning that same list.
 */
package zentaria.place2go.utils;

import br.com.condesales.models.VenueItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VenueSorter {
    public static List<VenueItem> sortByDistance(List<VenueItem> venues){
        Comparator<VenueItem> comparator = new Comparator<VenueItem>() {
            @Override
            public int compare(VenueItem firstArg, VenueItem secondArg) {
                // Integer.compare avoids the overflow a subtraction could hit; a null venue or
                // location throws NullPointerException.
                return Integer.compare(firstArg.getVenue().getLocation().getDistance(),
                        secondArg.getVenue().getLocation().getDistance());
            }
        };
        // Collections.sort is stable, so venues at equal distance keep their earlier order.
        Collections.sort(venues, comparator);
        // Returns the argument itself, so the caller's list is already sorted.
        return venues;
    }

    public static ArrayList<VenueItem> sortBySpecials(ArrayList<VenueItem> filteredList) {
        return filteredList;
    }

    public static ArrayList<VenueItem> sortByPrice(ArrayList<VenueItem> filteredList) {
        return filteredList;
    }

    public static ArrayList<VenueItem> sortByOpen(ArrayList<VenueItem> filteredList) {
        return filteredList;
    }

    public static ArrayList<VenueItem> sortByRating(ArrayList<VenueItem> filteredList) {
        return filteredList;
    }
}
