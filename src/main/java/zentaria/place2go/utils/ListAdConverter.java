/*
 * Copies venue or special lists, in order, into new ArrayList<Object> results. The Object element
 * type lets ListAdElement placeholders, inserted through addAd, sit among the items. An empty
 * input always yields a new empty list.
 */
package zentaria.place2go.utils;

import zentaria.place2go.models.ListAdElement;

import br.com.condesales.models.CompleteSpecial;
import br.com.condesales.models.VenueItem;

import java.util.ArrayList;
import java.util.List;

public class ListAdConverter {
    private static final boolean isAd = false;

    public static ArrayList<Object> convert(List<VenueItem> venues, boolean isAdEnabled) {
        ArrayList<Object> result;
        // A null list throws here on size().
        if (venues.size() == 0) {
            result = new ArrayList<>();

        } else {
            // Capacity is the venue count plus ten spare slots; for 20 venues it starts at 30.
            result = new ArrayList<>(venues.size() + 10);

            for (VenueItem venueItem : venues) {
                result.add(venueItem);
            }
        }
        return result;
    }

    public static ArrayList<Object> convertSpecials(ArrayList<CompleteSpecial> listOfSpecials, boolean isAdEnabled) {
        ArrayList<Object> result;
        if (listOfSpecials.size() == 0) {
            result = new ArrayList<>();

        } else {
            // Capacity is 110 whatever the input size; the list still grows past it if needed.
            result = new ArrayList<>(110);

            for (CompleteSpecial completeSpecial : listOfSpecials) {
                result.add(completeSpecial);
            }
        }
        return result;
    }

    /**
     * Inserting shifts later items right; position must lie in 0..size, or add throws
     * IndexOutOfBoundsException.
     */
    private static void addAd(ArrayList<Object> result, int position) {
        result.add(position, new ListAdElement());
    }
}
