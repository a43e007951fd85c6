/*
 * Reads and writes string and boolean values in named SharedPreferences files. The PREFS_*
 * constants name the files and the other constants name keys within them. Each call opens the
 * requested file in private mode; writes go through apply, and reads return the caller's default
 * when the key is absent or holds another type. The constants' string values, not their Java
 * names, identify stored data, so changing a value leaves earlier saves unreachable.
 */
package zentaria.place2go.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class Preferences {
    private static final String TAG = Preferences.class.getSimpleName();
    public static final String PREFS_NEARBY_LAST = "PLACE2GO_LAST_NEARBY";
    public static final String PREFS_SPECIALS_LAST = "PLACE2GO_LAST_SPECIALS";
    public static final String PREFS_VENUE_TRANSFER = "PLACE2GO_VENUE_TRANSFER";
    public static final String PREFS_PHOTO_TRANSFER = "PLACE2GO_PHOTO_TRANSFER";
    public static final String PREFS_SEARCH_PARAMS = "PLACE2GO_SEARCH_PARAMS";
    public static final String PREFS_QUICK_SEARCH = "PLACE2GO_QUICK_SEARCH";
    public static final String PREFS_LOCATION_FOR_MAP_VIEW = "PLACE2GO_LOCATION_MAP_VIEW";

    public static final String VENUE_GSON_TRANSFER_KEY = "VENUE_GSON_TRANSFER_KEY";
    /**
     * The stored key is "VENUE_PHOTO_TRANSFER_KEY", which differs from the constant's name; data
     * is found by this string.
     */
    public static final String PHOTO_GSON_TRANSFER_KEY = "VENUE_PHOTO_TRANSFER_KEY";
    public static final String NEARBY_GSON_KEY = "NEARBY_GSON_KEY";
    public static final String NEARBY_DATE_KEY = "NEARBY_DATE_KEY";
    public static final String NEARBY_LOCATION_LATITUDE_KEY = "NEARBY_LATITUDE_KEY";
    /**
     * The stored key string "NEARBY_LOCATION_KEY" differs from this constant's name.
     */
    public static final String NEARBY_LOCATION_LONGITUDE_KEY = "NEARBY_LOCATION_KEY";
    public static final String SPECIALS_GSON_KEY = "SPECIALS_GSON_KEY";
    public static final String SPECIALS_DATE_KEY = "SPECIALS_DATE_KEY";
    public static final String SPECIALS_LOCATION_LATITUDE_KEY = "SPECIALS_LATITUDE_KEY";
    /**
     * The stored key string "SPECIALS_LOCATION_KEY" differs from this constant's name.
     */
    public static final String SPECIALS_LOCATION_LONGITUDE_KEY = "SPECIALS_LOCATION_KEY";
    public static final String SEARCH_LATITUDE_KEY = "SEARCH_LATITUDE_KEY";
    public static final String SEARCH_LONGITUDE_KEY = "SEARCH_LONGITUDE_KEY";
    public static final String SEARCH_QUERY_KEY = "SEARCH_QUERY_KEY";
    public static final String SEARCH_TYPE_KEY = "SEARCH_TYPE_KEY";
    public static final String SEARCH_RESULT_TITLE_KEY = "SEARCH_RESULT_TITLE_KEY";
    public static final String QUICK_SEARCH_LANGUAGE = "QUICK_SEARCH_LANGUAGE";
    public static final String QUICK_SEARCH_JSON = "QUICK_SEARCH_JSON";
    public static final String MAP_VIEW_LATITUDE_KEY = "MAP_VIEW_LATITUDE";
    public static final String MAP_VIEW_LONGITUDE_KEY = "MAP_VIEW_LONGITUDE";
    public static final String MAP_VIEW_RADIUS_KEY = "MAP_VIEW_RADIUS_KEY";
    public static final String MAP_VIEW_RESULTS_JSON_KEY = "MAP_VIEW_RESULTS_JSON_KEY";
    public static final String SEARCH_CUSTOM_LOCATION = "SEARCH_IS_CUSTOM_LOCATION";
    public static final String SEARCH_CUSTOM_RADIUS = "SEARCH_CUSTOM_RADIUS";

    public static void saveToPrefs(Context context, String prefsName, String key, String value){
        // MODE_PRIVATE restricts the file to this app; the same name always opens the same file.
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPrefs.edit();
        ed.putString(key, value);
        // apply updates the in-memory copy at once and writes to disk in the background, reporting
        // no success or failure.
        ed.apply();
    }

    public static void saveToPrefs(Context context, String prefsName, String key, boolean value){
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sharedPrefs.edit();
        ed.putBoolean(key, value);
        ed.apply();
    }

    public static String getFromPrefs(Context context, String prefsName, String key, String defaultValue){
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            // getString throws ClassCastException when the key holds a non-string value; the
            // handler logs it, and the caller's default is returned.
            defaultValue = sharedPrefs.getString(key, defaultValue);
        } catch (Exception e){
            Log.e(TAG, "Error while get data from prefs - prefsName : " + prefsName + ", key : " + key +
                    ". Exception = " + e);
        }
        // Holds the stored value on success and the untouched default otherwise.
        return defaultValue;
    }

    public static boolean getFromPrefs(Context context, String prefsName, String key, boolean defaultValue){
        SharedPreferences sharedPrefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        try {
            // A key that holds a string or another non-boolean value throws here, and the default
            // is returned after logging.
            defaultValue = sharedPrefs.getBoolean(key, defaultValue);
        } catch (Exception e){
            Log.e(TAG, "Error while get data from prefs - prefsName : " + prefsName + ", key : " + key +
                    ". Exception = " + e);
        }
        return defaultValue;
    }
}
