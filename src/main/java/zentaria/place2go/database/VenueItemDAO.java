/*
 * Adds venue lookups by the NATIVE_VENUE_ID column on top of ORMLite's generic DAO for
 * VenueItemDTO rows.
 */
package zentaria.place2go.database;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.List;

public class VenueItemDAO extends BaseDaoImpl<VenueItemDTO, Integer> {
    protected VenueItemDAO(ConnectionSource connectionSource, Class<VenueItemDTO> venueItemDTOClass) throws SQLException {
        super(connectionSource, venueItemDTOClass);
    }

    public List<VenueItemDTO> getAll() throws SQLException {
        return queryForAll();
    }

    public List<VenueItemDTO> getVenueById(String id) throws SQLException {
        return queryForEq(VenueItemDTO.VENUE_ID_FIELD, id);
    }

    public boolean isVenueExist(String id) throws SQLException {
        List<VenueItemDTO> list = getVenueById(id);
        // True only when exactly one row matches. Because the id column is the table's primary
        // key, this means the venue is stored.
        return list.size() == 1;
    }
}
