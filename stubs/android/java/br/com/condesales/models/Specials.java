// Stand-in for the Foursquare client library's Specials model (that library is not served here):
// a venue's specials; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Specials implements Serializable {

    private int count;
    private ArrayList<SpecialItem> items;

    public int getCount() {
        return count;
    }

    public ArrayList<SpecialItem> getItems() {
        return items;
    }
}
