package zentaria.place2go.database;

import android.content.Context;

/**
 * Holds the one DatabaseHelper of the process; null until setHelper is called.
 */
public class HelperFactory {
    private static DatabaseHelper databaseHelper;

    public static DatabaseHelper getHelper() {
        return databaseHelper;
    }

    public static void setHelper(Context context) {
        databaseHelper = new DatabaseHelper(context.getApplicationContext());
    }
}
