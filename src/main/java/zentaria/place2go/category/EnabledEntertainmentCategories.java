/*
 * Builds the sub-category list that CategoryHelper.getCategoriesByMainId returns for the
 * ART_ENTERTAINMENT id, by looking up twenty fixed ids in the category map.
 */
package zentaria.place2go.category;

import br.com.condesales.models.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnabledEntertainmentCategories {
	/**
	 * The map must already be filled by CategoryHelper.fillMap. Each call builds a new list, which
	 * the caller then sorts by name in place.
	 */
	public static List<Category> fill(Map<String, Category> map) {
		List<Category> categories = new ArrayList<Category>();
		categories.add(map.get("4fceea171983d5d06c3e9823"));
		categories.add(map.get("4bf58dd8d48988d1e1931735"));
		categories.add(map.get("4bf58dd8d48988d1e2931735"));
		categories.add(map.get("4bf58dd8d48988d1e4931735"));
		categories.add(map.get("4bf58dd8d48988d17c941735"));
		categories.add(map.get("52e81612bcbc57f1066b79e7"));
		categories.add(map.get("5032792091d4c4b30a586d5c"));
		categories.add(map.get("4bf58dd8d48988d1f1931735"));
		categories.add(map.get("52e81612bcbc57f1066b79ea"));
		categories.add(map.get("4deefb944765f83613cdba6e"));
		categories.add(map.get("4bf58dd8d48988d17f941735"));
		categories.add(map.get("4bf58dd8d48988d181941735"));
		categories.add(map.get("4bf58dd8d48988d1f2931735"));
		categories.add(map.get("4bf58dd8d48988d1e3931735"));
		categories.add(map.get("4bf58dd8d48988d184941735"));
		categories.add(map.get("4bf58dd8d48988d193941735"));
		categories.add(map.get("4bf58dd8d48988d17b941735"));
		categories.add(map.get("52e81612bcbc57f1066b79e9"));
		categories.add(map.get("4bf58dd8d48988d1f4931735"));
		// An id absent from the map adds null at its position, so the list always holds twenty
		// elements.
		categories.add(map.get("4bf58dd8d48988d1e5931735"));
		return categories;
	}
}
