// Stand-in for the Foursquare client library's Venue model (that library is not served here):
// a venue; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Venue implements Serializable {

    private String id;
    private String name;
    private ArrayList<Category> categories;
    private Location location;
    private Stats stats;
    private Photos photos;
    private double rating;
    private String ratingColor;
    private Specials specials;
    private Hours hours;
    private Menu menu;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }

    public Location getLocation() {
        return location;
    }

    public Stats getStats() {
        return stats;
    }

    public Photos getPhotos() {
        return photos;
    }

    public double getRating() {
        return rating;
    }

    public String getRatingColor() {
        return ratingColor;
    }

    public Specials getSpecials() {
        return specials;
    }

    public Hours getHours() {
        return hours;
    }

    public Menu getMenu() {
        return menu;
    }
}
