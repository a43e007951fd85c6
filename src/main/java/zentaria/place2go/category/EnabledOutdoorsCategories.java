/*
 * Builds the sub-category list for the OUTDOORS_AND_RECREATION id by looking up twenty-six fixed
 * ids in the category map.
 */
package zentaria.place2go.category;

import br.com.condesales.models.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnabledOutdoorsCategories {
	/**
	 * Reads only from the map, which CategoryHelper.fillMap must already have filled; the map is
	 * not changed here.
	 */
	public static List<Category> fill(Map<String, Category> map) {
		// A fresh list is made on each call, so the in-place name sort done by
		// getCategoriesByMainId never reorders another caller's list.
		List<Category> categories = new ArrayList<Category>();
		categories.add(map.get("4f4528bc4b90abdf24c9de85"));
		categories.add(map.get("4bf58dd8d48988d1e8941735"));
		categories.add(map.get("4bf58dd8d48988d1e1941735"));
		categories.add(map.get("52e81612bcbc57f1066b7a2f"));
		categories.add(map.get("4f452cd44b9081a197eba860"));
		categories.add(map.get("4bf58dd8d48988d167941735"));
		categories.add(map.get("4bf58dd8d48988d168941735"));
		categories.add(map.get("4cce455aebf7b749d5e191f5"));
		categories.add(map.get("4bf58dd8d48988d1e2941735"));
		categories.add(map.get("52e81612bcbc57f1066b7a22"));
		categories.add(map.get("4bf58dd8d48988d1df941735"));
		categories.add(map.get("50aaa49e4b90af0d42d5de11"));
		categories.add(map.get("4bf58dd8d48988d15c941735"));
		categories.add(map.get("4bf58dd8d48988d15f941735"));
		categories.add(map.get("52e81612bcbc57f1066b7a0f"));
		categories.add(map.get("52e81612bcbc57f1066b7a23"));
		categories.add(map.get("4bf58dd8d48988d15a941735"));
		categories.add(map.get("4bf58dd8d48988d161941735"));
		categories.add(map.get("52e81612bcbc57f1066b7a21"));
		categories.add(map.get("4bf58dd8d48988d162941735"));
		categories.add(map.get("52e81612bcbc57f1066b7a14"));
		categories.add(map.get("4bf58dd8d48988d163941735"));
		categories.add(map.get("4bf58dd8d48988d1e7941735"));
		categories.add(map.get("4bf58dd8d48988d15e941735"));
		categories.add(map.get("4bf58dd8d48988d1e9941735"));
		// An id with no map entry adds null here like the others, keeping the size at twenty-six.
		categories.add(map.get("530e33ccbcbc57f1066bbfe4"));
		return categories;
	}
}
