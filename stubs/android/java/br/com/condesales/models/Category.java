// Stand-in for the Foursquare client library's Category model (that library is not served here):
// a venue category and its subcategories; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;
import java.util.ArrayList;

public class Category implements Serializable {

    private String id;
    private String name;
    private String pluralName;
    private ArrayList<Category> categories;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPluralName() {
        return pluralName;
    }

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
