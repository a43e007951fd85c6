/*
 * Opens the SQLite file through ORMLite and hands out the venue DAO. onCreate creates the single
 * table from VenueItemDTO's annotations. onUpgrade drops and recreates that table, so any change
 * of DATABASE_VERSION discards every stored venue and favorite flag. getVenueDao builds the DAO
 * once and caches it until close clears the cache.
 */
package zentaria.place2go.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/*
* Database helper class used for creating and upgrading the database
* and for providing the venue DAO.
* */

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
    private static final String DATABASE_NAME = "place2go.db.material";
    /**
     * Raising this number makes onUpgrade run on existing databases, which empties the venues
     * table.
     */
    private static final int DATABASE_VERSION = 10;
    private static final String TAG = DatabaseHelper.class.getSimpleName();

    private VenueItemDAO venueDao = null;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, VenueItemDTO.class);
        } catch (SQLException e) {
            Log.e(TAG, "error creating DB " + DATABASE_NAME);
            // Rethrown unchecked because the overridden signature cannot declare SQLException, so
            // opening the database fails outright.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVer, int newVer) {
        try {
            // The true flag ignores errors, so a missing table does not stop the recreate that
            // follows.
            TableUtils.dropTable(connectionSource, VenueItemDTO.class, true);
            onCreate(sqLiteDatabase, connectionSource);
        } catch (SQLException e) {
            Log.e(TAG, "error upgrading db " + DATABASE_NAME + "from ver " + oldVer);
            throw new RuntimeException(e);
        }
    }

    public VenueItemDAO getVenueDao() throws SQLException {
        if (venueDao == null)
            venueDao = new VenueItemDAO(getConnectionSource(), VenueItemDTO.class);
        return venueDao;
    }

    @Override
    public void close() {
        super.close();
        // Cleared so the next getVenueDao call builds a fresh DAO instead of returning the one
        // created before close.
        venueDao = null;
    }
}
