/*
 * Declared as the app's Application, so every activity can reach it by casting getApplication().
 * It creates each tracker only on first request and reuses it afterward.
 */
package zentaria.place2go.analytics;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The application. Keeps one analytics tracker per tracker name.
 */
public class Analytics extends Application {
    private static final String PROPERTY_ID = "place2go";

    public enum TrackerName {
        APP_TRACKER
    }

    private final HashMap<TrackerName, Tracker> trackers = new HashMap<>();

    /**
     * synchronized, so two first calls at the same moment still create only one tracker per name.
     */
    public synchronized Tracker getTracker(TrackerName trackerName) {
        if (!trackers.containsKey(trackerName)) {
            trackers.put(trackerName, GoogleAnalytics.getInstance(this).newTracker(PROPERTY_ID));
        }
        return trackers.get(trackerName);
    }
}
