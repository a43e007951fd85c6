// Stand-in for the Foursquare client library's ResponseCategories (that library is not served
// here): the "response" object of a category list, read by Gson.
package br.com.condesales.models.categoryStructure;

import br.com.condesales.models.Category;

import java.io.Serializable;
import java.util.ArrayList;

public class ResponseCategories implements Serializable {

    private ArrayList<Category> categories;

    public ArrayList<Category> getCategories() {
        return categories;
    }
}
