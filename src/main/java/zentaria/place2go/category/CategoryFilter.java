/*
 * Keeps a fixed set of top-level category ids that CategoryHelper.getMainCategories leaves out,
 * built when the class loads.
 */
package zentaria.place2go.category;

import java.util.HashSet;
import java.util.Set;

public class CategoryFilter {
	
	public static Set<String> disabledMainCategories;
	
	static {
		fillDisabledMainCategories();
	}
	
	public static boolean isCategoryDisabled(String categoryId) {
		// The set is public and a caller may null it, so it is rebuilt here before contains is
		// called.
		if(disabledMainCategories == null) {
			fillDisabledMainCategories();
		}
		return disabledMainCategories.contains(categoryId);
	}

	private static void fillDisabledMainCategories() {
		disabledMainCategories = new HashSet<String>();
		disabledMainCategories.add("4d4b7105d754a06372d81259");
		disabledMainCategories.add("4d4b7105d754a06373d81259");
		disabledMainCategories.add("4e67e38e036454776db1fb3a");

	}

}
