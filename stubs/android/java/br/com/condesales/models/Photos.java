// Stand-in for the Foursquare client library's Photos model (that library is not served here):
// a venue's photos, in groups; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Photos implements Serializable {

    private int count;
    private ArrayList<PhotosGroup> groups;

    public int getCount() {
        return count;
    }

    public ArrayList<PhotosGroup> getGroups() {
        return groups;
    }
}
