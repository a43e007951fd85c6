/*
 * Builds the sub-category list for the NIGHTLIFE_SPOT id by looking up seventeen fixed ids in the
 * category map filled by CategoryHelper.fillMap.
 */
package zentaria.place2go.category;

import br.com.condesales.models.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnabledNightlifeSpotCategories {
	/**
	 * Returns a new list per call in lookup order; getCategoriesByMainId sorts it by name
	 * afterwards.
	 */
	public static List<Category> fill(Map<String, Category> map) {
		List<Category> categories = new ArrayList<Category>();
		categories.add(map.get("4bf58dd8d48988d116941735"));
		categories.add(map.get("52e81612bcbc57f1066b7a0d"));
		categories.add(map.get("4bf58dd8d48988d1d8941735"));
		categories.add(map.get("4bf58dd8d48988d119941735"));
		categories.add(map.get("4bf58dd8d48988d1d5941735"));
		categories.add(map.get("4bf58dd8d48988d120941735"));
		categories.add(map.get("4bf58dd8d48988d11b941735"));
		categories.add(map.get("4bf58dd8d48988d11d941735"));
		categories.add(map.get("4bf58dd8d48988d122941735"));
		categories.add(map.get("4bf58dd8d48988d123941735"));
		categories.add(map.get("50327c8591d4c4b30a586d5d"));
		categories.add(map.get("4bf58dd8d48988d121941735"));
		categories.add(map.get("53e510b7498ebcb1801b55d4"));
		categories.add(map.get("4bf58dd8d48988d11f941735"));
		categories.add(map.get("4bf58dd8d48988d11a941735"));
		categories.add(map.get("4bf58dd8d48988d1d6941735"));
		// A missing id still takes a slot as null, so the result always has seventeen elements.
		categories.add(map.get("4bf58dd8d48988d11e941735"));
		return categories;
	}
}
