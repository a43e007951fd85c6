/*
 * Builds the sub-category list for the PROFESSIONAL_AND_OTHER id by looking up fourteen fixed ids
 * in the category map filled by CategoryHelper.fillMap.
 */
package zentaria.place2go.category;

import br.com.condesales.models.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnabledProfessionalAndOther {
	/**
	 * Each call returns a new list of fourteen elements in lookup order, with null where an id is
	 * absent; the caller sorts it by name.
	 */
	public static List<Category> fill(Map<String, Category> map) {
		List<Category> categories = new ArrayList<Category>();
		categories.add(map.get("4e52d2d203646f7c19daa8ae"));
		categories.add(map.get("52e81612bcbc57f1066b7a32"));
		categories.add(map.get("4bf58dd8d48988d171941735"));
		categories.add(map.get("4eb1bea83b7b6f98df247e06"));
		categories.add(map.get("4bf58dd8d48988d126941735"));
		categories.add(map.get("4bf58dd8d48988d12f941735"));
		categories.add(map.get("4bf58dd8d48988d104941735"));
		categories.add(map.get("4e52adeebd41615f56317744"));
		categories.add(map.get("4bf58dd8d48988d124941735"));
		categories.add(map.get("4c38df4de52ce0d596b336e1"));
		categories.add(map.get("4bf58dd8d48988d172941735"));
		categories.add(map.get("5032856091d4c4b30a586d63"));
		categories.add(map.get("4bf58dd8d48988d13b941735"));
		categories.add(map.get("4bf58dd8d48988d131941735"));
		return categories;
	}
}
