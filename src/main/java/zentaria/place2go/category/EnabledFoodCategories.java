/*
 * Builds the sub-category list for the FOOD id from sixty-one fixed ids looked up in the category
 * map. CategoryHelper.getCategoriesByMainId also returns this list for any id it does not
 * recognise.
 */
package zentaria.place2go.category;

import br.com.condesales.models.Category;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EnabledFoodCategories {
	/**
	 * Each call makes a new ArrayList holding the same Category objects stored in the map. Sorting
	 * the list therefore leaves the map alone, but changing a category changes it everywhere.
	 */
	public static List<Category> fill(Map<String, Category> map) {
		// The map must be filled by CategoryHelper.fillMap first; with an empty map all sixty-one
		// elements are null.
		List<Category> categories = new ArrayList<Category>();
		// This id equals CategoryHelper.FOOD, so the main category itself is included in its own
		// sub-list.
		categories.add(map.get("4d4b7105d754a06374d81259"));
		categories.add(map.get("4bf58dd8d48988d14e941735"));
		categories.add(map.get("4bf58dd8d48988d142941735"));
		categories.add(map.get("4bf58dd8d48988d1c8941735"));
		categories.add(map.get("4bf58dd8d48988d111941735"));
		categories.add(map.get("4bf58dd8d48988d1d2941735"));
		categories.add(map.get("4bf58dd8d48988d113941735"));
		categories.add(map.get("4bf58dd8d48988d149941735"));
		categories.add(map.get("4bf58dd8d48988d14a941735"));
		categories.add(map.get("4bf58dd8d48988d169941735"));
		categories.add(map.get("4bf58dd8d48988d1df931735"));
		categories.add(map.get("4bf58dd8d48988d179941735"));
		categories.add(map.get("4bf58dd8d48988d16a941735"));
		categories.add(map.get("52e81612bcbc57f1066b79f1"));
		categories.add(map.get("4bf58dd8d48988d16b941735"));
		categories.add(map.get("52e81612bcbc57f1066b79f4"));
		categories.add(map.get("4bf58dd8d48988d16c941735"));
		categories.add(map.get("4bf58dd8d48988d128941735"));
		categories.add(map.get("4bf58dd8d48988d16d941735"));
		categories.add(map.get("4bf58dd8d48988d145941735"));
		categories.add(map.get("4bf58dd8d48988d1e0931735"));
		categories.add(map.get("52e81612bcbc57f1066b7a00"));
		categories.add(map.get("52f2ae52bcbc57f1066b8b81"));
		categories.add(map.get("4bf58dd8d48988d1d0941735"));
		categories.add(map.get("4bf58dd8d48988d147941735"));
		categories.add(map.get("4bf58dd8d48988d109941735"));
		categories.add(map.get("52e81612bcbc57f1066b7a05"));
		categories.add(map.get("4bf58dd8d48988d16e941735"));
		categories.add(map.get("4edd64a0c7ddd24ca188df1a"));
		categories.add(map.get("4bf58dd8d48988d120951735"));
		categories.add(map.get("4bf58dd8d48988d1cb941735"));
		categories.add(map.get("4bf58dd8d48988d10c941735"));
		categories.add(map.get("4d4ae6fc7a7b7dea34424761"));
		categories.add(map.get("4bf58dd8d48988d155941735"));
		categories.add(map.get("4bf58dd8d48988d10d941735"));
		categories.add(map.get("4c2cd86ed066bed06c3c5209"));
		categories.add(map.get("4bf58dd8d48988d10e941735"));
		categories.add(map.get("4bf58dd8d48988d16f941735"));
		categories.add(map.get("4bf58dd8d48988d10f941735"));
		categories.add(map.get("52e81612bcbc57f1066b7a06"));
		categories.add(map.get("4bf58dd8d48988d110941735"));
		categories.add(map.get("52e81612bcbc57f1066b79fd"));
		categories.add(map.get("52e81612bcbc57f1066b79fc"));
		categories.add(map.get("4bf58dd8d48988d1be941735"));
		categories.add(map.get("4bf58dd8d48988d1c1941735"));
		categories.add(map.get("4bf58dd8d48988d115941735"));
		categories.add(map.get("52e81612bcbc57f1066b79f9"));
		categories.add(map.get("4bf58dd8d48988d1ca941735"));
		categories.add(map.get("52e81612bcbc57f1066b7a04"));
		categories.add(map.get("4bf58dd8d48988d1c4941735"));
		categories.add(map.get("5293a7563cf9994f4e043a44"));
		categories.add(map.get("4bf58dd8d48988d1ce941735"));
		categories.add(map.get("4bf58dd8d48988d1cd941735"));
		categories.add(map.get("4bf58dd8d48988d107941735"));
		categories.add(map.get("4bf58dd8d48988d150941735"));
		categories.add(map.get("4bf58dd8d48988d1cc941735"));
		categories.add(map.get("4bf58dd8d48988d1dc931735"));
		categories.add(map.get("4f04af1f2fb6e1c99f3db0bb"));
		categories.add(map.get("52e928d0bcbc57f1066b7e96"));
		categories.add(map.get("4bf58dd8d48988d1d3941735"));
		// Lookups are exact, case-sensitive string matches against the ids fillMap stored. An id
		// with no match adds null at its position.
		categories.add(map.get("4bf58dd8d48988d14b941735"));
		// For the FOOD id the caller sorts this list by name. In the fallback case it is returned
		// in exactly the order built here, so the order of these lines is then the order the
		// caller receives.
		return categories;
	}
}
