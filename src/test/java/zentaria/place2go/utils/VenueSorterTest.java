/*
 * Checks VenueSorter.sortByDistance on 32 venues built from JSON with Gson, whose distances cycle
 * 0, 100, 200 by index, and confirms that ties keep their order.
 */
package zentaria.place2go.utils;

import static org.junit.Assert.assertEquals;

import br.com.condesales.models.VenueItem;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class VenueSorterTest {

    @Test
    public void manyPlacesAtTheSameDistancesSortNearestFirst() {
        List<VenueItem> venues = new ArrayList<>();
        for (int i = 0; i < 32; i++) {
            // (i % 3) × 100: i = 0 gives 0, 1 gives 100, 2 gives 200 and 3 gives 0 again. That
            // makes 11 venues at 0 m, 11 at 100 m and 10 at 200 m.
            venues.add(new Gson().fromJson("{\"venue\":{\"name\":\"" + i + "\",\"location\":{\"distance\":" + (i % 3) * 100 + "}}}",
                    VenueItem.class));
        }
        VenueSorter.sortByDistance(venues);
        for (int i = 0; i < 32; i++) {
            // The bounds 11 and 22 follow from those counts.
            assertEquals(i < 11 ? 0 : i < 22 ? 100 : 200, venues.get(i).getVenue().getLocation().getDistance());
        }
        // Places at the same distance keep their order.
        assertEquals("0", venues.get(0).getVenue().getName());
        // Venue "3" comes right after "0", so the sort is stable.
        assertEquals("3", venues.get(1).getVenue().getName());
    }
}
