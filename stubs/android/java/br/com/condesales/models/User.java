// Stand-in for the Foursquare client library's User model (that library is not served here):
// a tip's author; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;

public class User implements Serializable {

    private String firstName;
    private String lastName;
    private Photo photo;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    /**
     * The user's picture at size x size pixels: prefix + size + "x" + size + suffix.
     */
    public String getPhotoUrl(int size) {
        return photo.getPrefix() + size + "x" + size + photo.getSuffix();
    }
}
