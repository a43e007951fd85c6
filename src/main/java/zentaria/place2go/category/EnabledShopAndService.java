/*
 * Builds the sub-category list for the SHOP_AND_SERVICE id by looking up forty-eight fixed ids in
 * the category map. getCategoriesByMainId then sorts it by name.
 */
package zentaria.place2go.category;

import br.com.condesales.models.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adding or removing an id here changes only this main category's list; each Enabled* builder has
 * its own ids.
 */
public class EnabledShopAndService {
	/**
	 * map must be the one CategoryHelper.fillMap filled. That map holds categories at every depth,
	 * so these ids can name nested categories as well as top-level ones.
	 */
	public static List<Category> fill(Map<String, Category> map) {
		// A new ArrayList is made on each call; its elements are the same Category objects held in
		// the map, not copies.
		List<Category> categories = new ArrayList<Category>();
		// Keys are compared with String.equals, so each id must match the stored id exactly, case
		// included.
		categories.add(map.get("5267e446e4b0ec79466e48c4"));
		categories.add(map.get("4bf58dd8d48988d127951735"));
		categories.add(map.get("52f2ab2ebcbc57f1066b8b44"));
		categories.add(map.get("4bf58dd8d48988d124951735"));
		categories.add(map.get("52f2ab2ebcbc57f1066b8b32"));
		categories.add(map.get("4bf58dd8d48988d10a951735"));
		categories.add(map.get("4bf58dd8d48988d114951735"));
		categories.add(map.get("4bf58dd8d48988d117951735"));
		categories.add(map.get("4f04ae1f2fb6e1c99f3db0ba"));
		categories.add(map.get("52f2ab2ebcbc57f1066b8b31"));
		categories.add(map.get("4bf58dd8d48988d103951735"));
		categories.add(map.get("4d954b0ea243a5684a65b473"));
		categories.add(map.get("4bf58dd8d48988d10c951735"));
		categories.add(map.get("52f2ab2ebcbc57f1066b8b1d"));
		categories.add(map.get("503287a291d4c4b30a586d65"));
		categories.add(map.get("52f2ab2ebcbc57f1066b8b16"));
		categories.add(map.get("4bf58dd8d48988d11b951735"));
		categories.add(map.get("4bf58dd8d48988d1f9941735"));
		categories.add(map.get("5370f356bcbc57f1066c94c2"));
		categories.add(map.get("52f2ab2ebcbc57f1066b8b45"));
		categories.add(map.get("52f2ab2ebcbc57f1066b8b46"));
		categories.add(map.get("4bf58dd8d48988d119951735"));
		categories.add(map.get("52f2ab2ebcbc57f1066b8b1c"));
		categories.add(map.get("4eb1c0253b7b52c0e1adc2e9"));
		categories.add(map.get("4bf58dd8d48988d113951735"));
		categories.add(map.get("4bf58dd8d48988d128951735"));
		categories.add(map.get("4bf58dd8d48988d175941735"));
		categories.add(map.get("4bf58dd8d48988d102941735"));
		categories.add(map.get("4bf58dd8d48988d112951735"));
		categories.add(map.get("54541900498ea6ccd0202697"));
		categories.add(map.get("4bf58dd8d48988d1f0941735"));
		categories.add(map.get("4bf58dd8d48988d111951735"));
		categories.add(map.get("52f2ab2ebcbc57f1066b8b33"));
		categories.add(map.get("4bf58dd8d48988d1fc941735"));
		categories.add(map.get("4bf58dd8d48988d1fd941735"));
		categories.add(map.get("50be8ee891d4fa8dcc7199a7"));
		categories.add(map.get("52f2ab2ebcbc57f1066b8b3c"));
		categories.add(map.get("4bf58dd8d48988d1fe941735"));
		categories.add(map.get("4f04aa0c2fb6e1c99f3db0b8"));
		categories.add(map.get("52f2ab2ebcbc57f1066b8b23"));
		categories.add(map.get("5032897c91d4c4b30a586d69"));
		categories.add(map.get("4bf58dd8d48988d100951735"));
		categories.add(map.get("4bf58dd8d48988d110951735"));
		categories.add(map.get("4bf58dd8d48988d123951735"));
		categories.add(map.get("4bf58dd8d48988d1ed941735"));
		categories.add(map.get("4bf58dd8d48988d1de931735"));
		categories.add(map.get("4bf58dd8d48988d1f3941735"));
		// Any id with no match adds null at its position, so the list always has forty-eight
		// elements, in this lookup order until the caller sorts it.
		categories.add(map.get("4bf58dd8d48988d10b951735"));
		return categories;
	}
}
