// Stand-in for the Foursquare client library's explore request (that library is not served
// here): GETs venues/explore from the API base URL (system property foursquare.api.url) and
// hands the venues of response.groups[].items[] to the listener on the main thread.
package br.com.condesales.tasks.venues;

import android.os.AsyncTask;

import br.com.condesales.criterias.NameCriteria;
import br.com.condesales.criterias.VenuesCriterias;
import br.com.condesales.listeners.FoursquareVenuesExploreListener;
import br.com.condesales.models.VenueItem;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class FoursquareVenuesExploreRequest extends AsyncTask<Void, Void, ArrayList<VenueItem>> {

    private static final String DEFAULT_API_URL = "https://api.foursquare.com/v2";
    private static final String API_VERSION = "20160101";

    private final FoursquareVenuesExploreListener listener;
    private final VenuesCriterias criterias;
    private String error;

    public FoursquareVenuesExploreRequest(FoursquareVenuesExploreListener listener, VenuesCriterias criterias) {
        this.listener = listener;
        this.criterias = criterias;
    }

    @Override
    protected ArrayList<VenueItem> doInBackground(Void... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(buildUrl()).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + code;
                return null;
            }
            Reader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
            ExploreAnswer answer = new Gson().fromJson(reader, ExploreAnswer.class);
            reader.close();
            if (answer == null || answer.response == null || answer.response.groups == null) {
                error = "Unexpected answer: no response.groups";
                return null;
            }
            ArrayList<VenueItem> venues = new ArrayList<>();
            for (Group group : answer.response.groups) {
                if (group.items != null) {
                    venues.addAll(group.items);
                }
            }
            return venues;
        } catch (IOException | JsonParseException e) {
            error = e.toString();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<VenueItem> venues) {
        if (venues == null) {
            listener.onError(error);
        } else {
            listener.onVenuesFetched(venues);
        }
    }

    private String buildUrl() throws IOException {
        StringBuilder url = new StringBuilder(System.getProperty("foursquare.api.url", DEFAULT_API_URL));
        url.append("/venues/explore?ll=")
                .append(String.format(Locale.US, "%.6f,%.6f", criterias.getLatitude(), criterias.getLongitude()))
                .append("&radius=").append(criterias.getRadius());
        appendParam(url, "locale", criterias.getLocale());
        url.append("&venuePhotos=1&v=").append(API_VERSION);
        if (criterias instanceof NameCriteria) {
            NameCriteria nameCriteria = (NameCriteria) criterias;
            if (nameCriteria.getSearchType() == NameCriteria.SEARCH_BY_NAME) {
                appendParam(url, "query", nameCriteria.getQuery());
            } else if (nameCriteria.getSearchType() == NameCriteria.SEARCH_BY_CATEGORY) {
                appendParam(url, "categoryId", nameCriteria.getQuery());
            }
        }
        appendParam(url, "client_id", System.getProperty("foursquare.client.id"));
        appendParam(url, "client_secret", System.getProperty("foursquare.client.secret"));
        return url.toString();
    }

    /**
     * Adds "&name=value" (URL-encoded) when the value is set.
     */
    private static void appendParam(StringBuilder url, String name, String value) throws IOException {
        if (value != null && !value.isEmpty()) {
            url.append('&').append(name).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
    }

    private static class ExploreAnswer {
        Response response;
    }

    private static class Response {
        ArrayList<Group> groups;
    }

    private static class Group {
        ArrayList<VenueItem> items;
    }
}
