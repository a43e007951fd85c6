// Stand-in for the analytics SDK's GoogleAnalytics (the analytics service can't be used here):
// it only makes Trackers that log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public final class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics();
        return instance;
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }

    /** configResId names a tracker configuration resource; the stand-in only keeps its number. */
    public Tracker newTracker(int configResId) {
        return new Tracker("config-" + configResId);
    }
}
