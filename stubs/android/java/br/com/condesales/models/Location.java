// Stand-in for the Foursquare client library's Location model (that library is not served here):
// a venue's place; distance is in metres from the searched point; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;

public class Location implements Serializable {

    private double lat;
    private double lng;
    private String address;
    private String city;
    private String country;
    private int distance;

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public int getDistance() {
        return distance;
    }
}
