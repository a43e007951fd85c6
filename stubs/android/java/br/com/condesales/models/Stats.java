// Stand-in for the Foursquare client library's Stats model (that library is not served here):
// a venue's counts; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;

public class Stats implements Serializable {

    private int tipCount;

    public int getTipCount() {
        return tipCount;
    }
}
