/*
 * Maps one row of the "venues" table. The row holds the venue id as primary key, the whole venue
 * serialized as JSON text, and a favorite flag in its own column. VenueItemDTOConverter builds
 * these rows and reads them back, applying the column's flag over the value parsed from the JSON.
 */
package zentaria.place2go.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "venues")
public class VenueItemDTO {
    public static final String VENUE_ID_FIELD = "NATIVE_VENUE_ID";
    public static final String VENUE_ITEM_JSON_FIELD = "VENUE_ITEM_JSON";
    public static final String VENUE_ITEM_IS_FAVORITE= "IS_VENUE_ITEM_FAVORITE";

    /**
     * Primary key, so a DTO saved with an existing id refers to the same row.
     */
    @DatabaseField(id = true, columnName = VENUE_ID_FIELD)
    String id;
    /**
     * Declared non-null, so storing a row whose venueJson is null fails.
     */
    @DatabaseField(dataType = DataType.STRING, columnName = VENUE_ITEM_JSON_FIELD, canBeNull = false)
    String venueJson;
    @DatabaseField(dataType = DataType.BOOLEAN, columnName = VENUE_ITEM_IS_FAVORITE, canBeNull = false)
    boolean isFavorite;



    /**
     * No-argument constructor, which ORMLite needs in order to build objects when it reads rows.
     */
    public VenueItemDTO() {
    }


    public VenueItemDTO(String id, String venueJson, boolean isFavorite) {
        this.id = id;
        this.venueJson = venueJson;
        this.isFavorite = isFavorite;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVenueJson() {
        return venueJson;
    }

    public void setVenueJson(String venueJson) {
        this.venueJson = venueJson;
    }

    public boolean isFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
    }


}
