/*
 * Converts between VenueItem and its stored VenueItemDTO row, using one lazily created Gson shared
 * by both directions.
 */
package zentaria.place2go.database;

import br.com.condesales.models.VenueItem;

import com.google.gson.Gson;

public class VenueItemDTOConverter {
    private static Gson gson;


    public static VenueItem convert(VenueItemDTO  venueItemDTO) {
        if (gson == null)
            gson = new Gson();
        VenueItem venueItem = gson.fromJson(venueItemDTO.getVenueJson(), VenueItem.class);
        // The flag from the column overrides whatever the JSON held, so the column decides whether
        // a venue is a favorite.
        venueItem.setIsFavorite(venueItemDTO.isFavorite());
        return venueItem;
    }

    public static VenueItemDTO convert(VenueItem venueItem) {
        if (gson == null)
            gson = new Gson();
        // The row key comes from the nested venue's id, so venueItem.getVenue() must not be null.
        return new VenueItemDTO(venueItem.getVenue().getId(), gson.toJson(venueItem), venueItem.isFavorite());
    }
}
