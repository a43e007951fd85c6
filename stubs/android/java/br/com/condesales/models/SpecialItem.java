// Stand-in for the Foursquare client library's SpecialItem model (that library is not served here):
// one special offered by a venue; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;

public class SpecialItem implements Serializable {

    private String message;
    private Photo photo;

    public String getMessage() {
        return message;
    }

    public Photo getPhoto() {
        return photo;
    }
}
