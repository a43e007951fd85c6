/*
 * Builds the sub-category list for the TRAVEL_AND_TRANSPORT id by looking up fourteen fixed ids in
 * the category map filled by CategoryHelper.fillMap.
 */
package zentaria.place2go.category;

import br.com.condesales.models.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnabledTravelAndTransport {
	/**
	 * Returns a new list per call with one element per id in lookup order, null where an id is
	 * absent; getCategoriesByMainId sorts it by name.
	 */
	public static List<Category> fill(Map<String, Category> map) {
		List<Category> categories = new ArrayList<Category>();
		categories.add(map.get("4bf58dd8d48988d1ed931735"));
		categories.add(map.get("4e4c9077bd41f78e849722f9"));
		categories.add(map.get("4bf58dd8d48988d1fe931735"));
		categories.add(map.get("4bf58dd8d48988d1f6931735"));
		categories.add(map.get("4bf58dd8d48988d1fa931735"));
		categories.add(map.get("4bf58dd8d48988d1f8931735"));
		categories.add(map.get("4bf58dd8d48988d1ee931735"));
		categories.add(map.get("4bf58dd8d48988d1fb931735"));
		categories.add(map.get("4bf58dd8d48988d1fd931735"));
		categories.add(map.get("4bf58dd8d48988d1ef941735"));
		categories.add(map.get("4d954b16a243a5684b65b473"));
		categories.add(map.get("4f4530164b9074f6e4fb00ff"));
		categories.add(map.get("4bf58dd8d48988d129951735"));
		categories.add(map.get("4f04b25d2fb6e1c99f3db0c0"));
		return categories;
	}
}
