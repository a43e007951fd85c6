// Stand-in for the Foursquare client library's Photo model (that library is not served here):
// a user's or a special's picture (prefix and suffix around the size); field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;

public class Photo implements Serializable {

    private String prefix;
    private String suffix;

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }
}
