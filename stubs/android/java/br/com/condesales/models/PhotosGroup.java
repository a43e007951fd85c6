// Stand-in for the Foursquare client library's PhotosGroup model (that library is not served here):
// one group of a venue's photos; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;
import java.util.ArrayList;

public class PhotosGroup implements Serializable {

    private ArrayList<PhotoItem> items;

    public ArrayList<PhotoItem> getItems() {
        return items;
    }
}
