/*
 * Base for tabs that list venues near the device; subclasses supply the layout, the cache and the
 * location handler. After the view exists, start checks the location settings and asks GPS for a
 * location, which arrives in the subclass's onLocationUpdated. That method either restores cached
 * venues or requests new ones, which come back through onVenuesFetched or onError. setupListView
 * fills the RecyclerView, and the problem panes and progress bar switch between states.
 * setUserVisibleHint and onViewCreated share the fragmentResume, fragmentVisible and
 * fragmentOnCreated flags to decide when loading starts.
 */
package zentaria.place2go.fragments;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zentaria.place2go.ErrorMessage;
import zentaria.place2go.R;
import zentaria.place2go.adapters.PauseOnScrollListener;
import zentaria.place2go.adapters.RecyclerAdapterVenues;
import zentaria.place2go.analytics.Analytics;
import zentaria.place2go.utils.GPS;
import zentaria.place2go.utils.ListAdConverter;

import br.com.condesales.listeners.FoursquareVenuesExploreListener;
import br.com.condesales.models.VenueItem;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import io.nlopez.smartlocation.OnLocationUpdatedListener;

import java.util.ArrayList;

public abstract class FragmentNearbyParent extends Fragment implements FoursquareVenuesExploreListener, OnLocationUpdatedListener {

    /**
     * Passed by the subclass as the search radius of the explore request.
     */
    protected static final int SEARCH_DISTANCE = 2000;
    /**
     * Largest distance, as computed by DistanceCalculator, between the cached location and the
     * current one for which cached venues are reused.
     */
    protected static final int ACTUAL_DISTANCE = 1000;
    /**
     * Age limit of cached venues, in milliseconds (one hour).
     */
    protected static final int ACTUAL_DURATION = 3600000;

    protected View mainView;

    protected ProgressBar progressView;
    protected RecyclerView recyclerView;
    protected RecyclerAdapterVenues adapter;

    // Google AdMob
    protected AdView adMobAdView;

    /**
     * Last location passed to onLocationUpdated; onVenuesFetched saves fetched venues against it.
     */
    protected Location location;
    /**
     * Simple name of the concrete subclass, so log tags and the tracked screen name differ for
     * each tab.
     */
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Set only by restoreNearbyVenues from the cache; fetched venues are not stored here. While it
     * stays null, setUserVisibleHint starts loading after a delay.
     */
    protected ArrayList<VenueItem> venues;

    /**
     * Set when the tab became visible while already resumed, in which case setUserVisibleHint
     * started loading itself.
     */
    protected boolean fragmentResume = false;

    /**
     * Set when the tab became visible before it was resumed; it tells onViewCreated to start
     * loading.
     */
    protected boolean fragmentVisible = false;

    /**
     * Set once a visible hint has been seen. After that, hiding the tab resets the other two
     * flags.
     */
    protected boolean fragmentOnCreated = false;

    // problem page
    protected RelativeLayout rlNoConnection;
    protected RelativeLayout rlNoGps;
    protected TextView noGpsMessage;
    protected ImageView refreshConnection, refreshGps;

    /**
     * Runs on the AsyncTask worker thread when called from asyncTrackAnalytics. The cast requires
     * the application to be an Analytics instance, or it throws ClassCastException.
     */
    protected void trackAnalytics(String screenName) {
        Analytics analytics = (Analytics) getActivity().getApplication();
        Tracker t = analytics.getTracker(Analytics.TrackerName.APP_TRACKER);
        t.setScreenName(screenName);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts only in the case setUserVisibleHint records when the tab is shown before it is
        // resumed. The resumed case is started from setUserVisibleHint itself.
        if (!fragmentResume && fragmentVisible) {
            adapter = new RecyclerAdapterVenues(new ArrayList<>(), getActivity().getApplicationContext());
            start(getActivity().getApplicationContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs before any view is used, so every later method relies on the ids looked up
        // there being present in the subclass layout.
        mainView = inflater.inflate(getViewResource(), container, false);

        init(mainView);
        setClickListeners();
        rlNoConnection.setVisibility(View.GONE);
        rlNoGps.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // A fresh empty adapter for each new view, replacing any adapter from an earlier view.
        adapter = new RecyclerAdapterVenues(new ArrayList<>(), getActivity().getApplicationContext());

        return mainView;
    }

    abstract public int getViewResource();

    protected void init(View mainView) {
        progressView = (ProgressBar) mainView.findViewById(R.id.progressBar);
        recyclerView = (RecyclerView) mainView.findViewById(R.id.recyclerViewNearby);

        // problem page
        rlNoConnection = (RelativeLayout) mainView.findViewById(R.id.rl_no_connection_nearby);
        rlNoGps = (RelativeLayout) mainView.findViewById(R.id.rl_no_gps);
        noGpsMessage = (TextView) mainView.findViewById(R.id.no_gps_text);
        refreshConnection = (ImageView) mainView.findViewById(R.id.refresh_connection);
        refreshGps = (ImageView) mainView.findViewById(R.id.refresh_gps);
    }

    protected void setClickListeners() {
        // Both refresh buttons rerun the full settings check and location request.
        refreshConnection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(getActivity().getApplicationContext());
            }
        });

        refreshGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(getActivity().getApplicationContext());
            }
        });
    }

    protected void initAd(View mainView) {
    }

    protected void initFacebookAd(View view) {
    }

    abstract public String getFacebookAdId();

    abstract public void onLocationUpdated(Location location);

    protected void start(final Context context) {
        // Posted to the UI thread because asyncStart calls this from a background thread, and view
        // changes must happen on the main thread.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                rlNoConnection.setVisibility(View.GONE);
                rlNoGps.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                // Location services are checked before network location. A location is requested
                // only when both are on, with this fragment as the listener that receives
                // onLocationUpdated.
                if (!GPS.isLocationServiceEnabled(context)) {
                    GPS.showMessageTurnOnGps(getActivity());
                    setWarningMessage(ErrorMessage.LOCATION_DISABLED);
                } else {
                    if (!GPS.isNetworkLocationEnabled(context)) {
                        GPS.showMessageEnabledNetworkLocation(getActivity());
                        setWarningMessage(ErrorMessage.NETWORK_LOCATION_DISABLED);
                    } else {
                        GPS.getLocation(getActivity().getApplicationContext(), FragmentNearbyParent.this);
                    }
                }
            }
        });
    }

    protected void setWarningMessage(ErrorMessage errorMessage) {
        // Only the two location errors show the GPS pane. Any other value leaves the progress bar
        // that start made visible.
        switch (errorMessage) {
            case LOCATION_DISABLED:
                rlNoGps.setVisibility(View.VISIBLE);
                noGpsMessage.setText(getActivity().getApplicationContext().getString(R.string.gps_is_off_message));
                progressView.setVisibility(View.INVISIBLE);
                break;
            case NETWORK_LOCATION_DISABLED:
                rlNoGps.setVisibility(View.VISIBLE);
                progressView.setVisibility(View.INVISIBLE);
                noGpsMessage.setText(getActivity().getApplicationContext().getString(R.string.mobile_location_is_off));
                break;
            default:
                break;
        }
    }

    protected abstract void saveToPrefs(ArrayList<VenueItem> venueItemArrayList, Location location);

    /**
     * Checking is it possible to restore last venues
     * from shared preferences if they exists
     */
    protected boolean restoreNearbyVenues(Location location) {
        try {
            venues = loadFromPrefs(location);
            // True only with more than five venues. A cache of exactly five is loaded into venues
            // but still reported false, so a new request is made.
            return !(venues == null || venues.size() <= 5);
        } catch (IllegalArgumentException e) {
            // The subclass reports stale, distant, missing or unparsable cached values with this
            // type, and they are logged only as warnings.
            Log.w(TAG, e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Error while trying to restore data : " + e);

        }
        return false;
    }


    protected abstract ArrayList<VenueItem> loadFromPrefs(Location location) throws Exception;


    protected void setupListView(ArrayList<VenueItem> venues) {

        // The adapter takes the Object list produced by ListAdConverter, not the venues
        // themselves.
        ArrayList<Object> data = ListAdConverter.convert(venues, true);

        if (adapter == null) {
            adapter = new RecyclerAdapterVenues(data, getActivity().getApplicationContext());
        } else {
            // Reuses the existing adapter, so its imageLoader is the one the scroll listener below
            // wraps.
            adapter.setItems(data);
        }

        recyclerView.setAdapter(adapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity().getApplicationContext()));
        recyclerView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.INVISIBLE);

        // Cleared first so that repeated calls keep a single PauseOnScrollListener instead of
        // adding one per load.
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new PauseOnScrollListener(adapter.imageLoader, true, true));
    }

    @Override
    public void onVenuesFetched(final ArrayList<VenueItem> venues) {
        try {
            setupListView(venues);
            // Saved after display, against the location stored by onLocationUpdated, so a later
            // visit within the cache limits skips the request.
            saveToPrefs(venues, location);
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    progressView.setVisibility(View.INVISIBLE);
                }
            });
        } catch (Exception e) {
            // Any failure, such as getActivity returning null after the fragment detaches, is
            // logged and the list stays as it was.
            Log.e(TAG, "Exception : " + e.toString());
        }
    }

    @Override
    public void onError(String errorMsg) {
        try {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    // Shows the no-connection pane, whose refresh button calls start again.
                    rlNoConnection.setVisibility(View.VISIBLE);
                    progressView.setVisibility(View.GONE);

                }
            });

        } catch (Exception e) {
            Log.e(TAG, "Exception : " + e.toString());
        }
    }

    protected void asyncTrackAnalytics() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                try {
                    // Waits three seconds off the main thread and tracks the screen only if the
                    // fragment is still visible then, so a tab swiped past quickly is not
                    // recorded.
                    Thread.sleep(3000);
                    if (isVisible()) {
                        Log.i(TAG, "Tracking...");
                        trackAnalytics(TAG);
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "Error at trackAnalytics call " + e);
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    protected void asyncStart() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Starts after two seconds, unless the fragment has left its screen by then. If
                    // the sleep is interrupted, it starts at once instead.
                    Thread.sleep(2000);

                    if (isAdded()) start(getActivity().getApplicationContext());

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (isAdded()) start(getActivity().getApplicationContext());
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            if (adapter == null) {
                adapter = new RecyclerAdapterVenues(new ArrayList<>(), getActivity().getApplicationContext());
            }

            // Tracking is scheduled every time the tab is shown, whether or not the fragment is
            // resumed.
            asyncTrackAnalytics();

        }

        // Shown while already resumed: loading is handled here, and fragmentVisible is cleared so
        // onViewCreated does not start loading a second time.
        if (isVisibleToUser && isResumed()) {

            fragmentResume = true;
            fragmentVisible = false;
            fragmentOnCreated = true;

            rlNoConnection.setVisibility(View.GONE);
            rlNoGps.setVisibility(View.GONE);

            try {
                // With nothing restored from the cache yet, loading starts after asyncStart's
                // delay.
                if (venues == null) {
                    asyncStart();
                    return;
                }
            } catch (Exception e) {
                start(getActivity().getApplicationContext());
                Log.e(TAG, "Error at trying to start() with delay " + e.toString());
                e.printStackTrace();
            }


            // Otherwise loading restarts only when the list has no adapter or an empty one, so an
            // already filled list is kept when the tab is shown again.
            if (recyclerView != null && recyclerView.getAdapter() != null) {
                if (recyclerView.getAdapter().getItemCount() == 0) {
                    start(getActivity().getApplicationContext());
                }
            } else {
                start(getActivity().getApplicationContext());
            }

            return;
        }

        // Shown before resume: only the flags are set here, and onViewCreated starts loading once
        // the view exists.
        if (isVisibleToUser) {

            fragmentResume = false;
            fragmentVisible = true;
            fragmentOnCreated = true;

        } else {
            // Hiding resets the flags only after the tab has been shown once; hides before that
            // leave the flags at their initial false values.
            if (fragmentOnCreated) {
                fragmentVisible = false;
                fragmentResume = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Destroyed before the view hierarchy goes away; it stays null unless a subclass assigns
        // it.
        if (adMobAdView != null) {
            adMobAdView.destroy();
        }
        super.onDestroyView();
    }

}
