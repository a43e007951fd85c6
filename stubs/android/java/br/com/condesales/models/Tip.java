// Stand-in for the Foursquare client library's Tip model (that library is not served here):
// a user's tip on a venue; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;

public class Tip implements Serializable {

    private String text;
    private User user;

    public String getText() {
        return text;
    }

    public User getUser() {
        return user;
    }
}
