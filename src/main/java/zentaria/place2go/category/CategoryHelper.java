/*
 * Loads a locale-specific category tree from a raw JSON resource into static fields and answers
 * lookups over it. The constructor parses the file once. getMainCategories then filters the
 * top-level list through CategoryFilter and flattens the whole tree into categoryMap, which
 * getCategoriesByMainId, the name lookups and getQuickSearchCategories read. Each main-category id
 * picks one Enabled* class, which builds that category's sub-list from the map. All state is
 * static, so every instance shares the tree, the caches and the map. getMainCategories or
 * getQuickSearchCategories must run before the map holds any entries.
 */
package zentaria.place2go.category;

import android.content.Context;
import android.util.Log;

import zentaria.place2go.utils.JSONFileReader;

import br.com.condesales.models.Category;
import br.com.condesales.models.categoryStructure.ResponseCategories;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryHelper {
    
    /**
     * Top-level category ids that getCategoriesByMainId switches on. Each one picks one Enabled*
     * list builder, and any other id falls back to the food list.
     */
    public static final String ART_ENTERTAINMENT = "4d4b7104d754a06370d81259";
    public static final String FOOD = "4d4b7105d754a06374d81259";
    public static final String NIGHTLIFE_SPOT = "4d4b7105d754a06376d81259";
    public static final String OUTDOORS_AND_RECREATION = "4d4b7105d754a06377d81259";
    public static final String PROFESSIONAL_AND_OTHER = "4d4b7105d754a06375d81259";
    public static final String SHOP_AND_SERVICE = "4d4b7105d754a06378d81259";
    public static final String TRAVEL_AND_TRANSPORT = "4d4b7105d754a06379d81259";
    
    private static final String TAG = CategoryHelper.class.getSimpleName();
    
    /**
     * These fields are static, so each new instance overwrites context and locale for all callers,
     * while the parsed categories and both caches stay as first built.
     */
    private static Context context;
    private static String locale;
    private static List<Category> categories;

    private static List<Category> mainCategories;
    private static List<Category> quickSearchCategories;

    /**
     * Flat index from id to category at every depth of the tree. fillMap fills it, and the
     * Enabled* builders and the name lookups read it.
     */
    private static Map<String, Category> categoryMap = new HashMap<String, Category>();
    
    public static Map<String, Category> getCategoryMap() {
		return categoryMap;
	}

    /**
     * Creates new Category Helper
     *
     * @param context Context of an application
     * @param locale  Current locale fo load file, corresponding to it
     */
    public CategoryHelper(Context context, String locale) {
        this.context = context;
        // locale must be non-null; it is lowercased before it selects the raw resource to load.
        this.locale = locale.toLowerCase();
        fillCategories();
    }

    private void fillCategories() {
        // Loads only on the first call, so a later instance with another locale keeps the
        // categories already parsed.
        if (categories == null || categories.isEmpty()) {
            String json = JSONFileReader.loadJSONFromRawResource(locale, context);
            // When the file cannot be read, categories stays unset and nothing is parsed.
            if (json == null) {
                Log.e(TAG, "json = null error");
            } else {
                JSONObject jo;
                try {
                    jo = new JSONObject(json);
                    // Unwraps the top-level response object, so {"response":{...}} becomes {...}
                    // before Gson reads it. On a JSON error the stack trace is printed and the
                    // full string goes to Gson unchanged.
                    JSONObject responseJSON = jo.getJSONObject("response");
                    json = responseJSON.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Gson gson = new Gson();
                ResponseCategories response = gson.fromJson(json, ResponseCategories.class);
                categories = response.getCategories();
            }
        }
    }

    /**
     * Fill a {@link java.util.List<br.com.condesales.models.Category>} object with categories from a
     * Locale-Based file of Categories
     *
     * @return a {@link java.util.List<br.com.condesales.models.Category>} object with main categories of
     * the current locale
     */
    public List<Category> getMainCategories() {
        // An empty cached list counts as not built, so it is rebuilt on the next call.
        if (mainCategories != null && !mainCategories.isEmpty()) {
            return mainCategories;
        } else {
            mainCategories = new ArrayList<Category>();
            // Only top-level entries are checked against CategoryFilter; the categories nested
            // under them are not filtered.
            for (Category category : categories) {
            	if(!CategoryFilter.isCategoryDisabled(category.getId())){
            		mainCategories.add(category);
            	}
            }
            // The map is filled from the unfiltered list, so disabled main categories and their
            // subtrees can still be looked up by id.
            fillMap(categories);
            return mainCategories;
        }
    }
    
    /**
     * Walks the tree depth first, recursing into each non-empty child list. A repeated id
     * overwrites the earlier entry.
     */
    private void fillMap(List<Category> categories) {
        for (Category category : categories) {
            categoryMap.put(category.getId(), category);
            if (category.getCategories() != null && category.getCategories().size() > 0)
                fillMap(category.getCategories());
        }
    }

    /**
     * @param categoryId
     * @return sorted a {@link java.util.List<br.com.condesales.models.Category>} object with non-main categories
     * of the defined MainCategory with {@param categoryId}
     * of the current locale
     */
    public List<Category> getCategoriesByMainId(String categoryId) {
    	List<Category> categories = null;
        // This is a switch on a String, so categoryId must be non-null.
        switch (categoryId) {
            case ART_ENTERTAINMENT:
            	categories = getEntertainmentCategories();
            	break;
            case FOOD:
            	categories = getFoodCategories();
            	break;
            case NIGHTLIFE_SPOT:
            	categories = getNightLifeSpotCategories();
            	break;
            case PROFESSIONAL_AND_OTHER:
            	categories = getProfessionalAndOther();
            	break;
            case OUTDOORS_AND_RECREATION:
            	categories = getOutdoors();
            	break;
            case SHOP_AND_SERVICE:
            	categories = getShopAndService();
            	break;
            case TRAVEL_AND_TRANSPORT:
            	categories = getTravelAndTransport();
            	break;
            // Any unrecognised id gets the food list, returned without the name sort that the
            // other cases get.
            default:
            	categories = getFoodCategories();
            	return categories;
        }
        // Sorts the freshly built list in place; only the order of this new list changes, not the
        // map.
        sortByName(categories);
    	return categories;
    }
    
    public String getCategoryNameById(String id) {
        // id must be a key of the filled map, or get returns null before getName is reached.
        return categoryMap == null ? "" : categoryMap.get(id).getName();
    }
    
    public String getCategoryPluralName(String id) {
        // Same lookup as getCategoryNameById, but returns the plural name.
        return categoryMap == null ? "" : categoryMap.get(id).getPluralName();
    }
    
    private List<Category> getEntertainmentCategories() {
    	return EnabledEntertainmentCategories.fill(categoryMap);
    }
    
    private List<Category> getFoodCategories() {
    	return EnabledFoodCategories.fill(categoryMap);
    }
    
    private List<Category> getNightLifeSpotCategories() {
    	return EnabledNightlifeSpotCategories.fill(categoryMap);
    }
    
    private List<Category> getShopAndService() {
    	return EnabledShopAndService.fill(categoryMap);
    }
    
    private List<Category> getProfessionalAndOther() {
    	return EnabledProfessionalAndOther.fill(categoryMap);
    }
    
    private List<Category> getTravelAndTransport() {
    	return EnabledTravelAndTransport.fill(categoryMap);
    }
    
    private List<Category> getOutdoors() {
    	return EnabledOutdoorsCategories.fill(categoryMap);
    }
    
    /**
     * Orders by String.compareTo on names, which compares UTF-16 code units case-sensitively, so
     * "Zoo" sorts before "bar".
     */
    public void sortByName(List<Category> categories) {
        Comparator<Category> comparator = new Comparator<Category>(){
			@Override
			public int compare(Category lhs, Category rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}};
        Collections.sort(categories, comparator);
    }

    public List<Category> getQuickSearchCategories() {
        // Unlike getMainCategories, any non-null result is kept, even an empty one.
        if (quickSearchCategories != null)
            return quickSearchCategories;
        else {
            // Builds the map when getMainCategories has not run yet, because the map is handed to
            // QuickSearchCategories.
            if (categoryMap == null || categoryMap.isEmpty()) {
                fillMap(categories);
            }
            quickSearchCategories = QuickSearchCategories.fill(categoryMap, locale, context);
            return quickSearchCategories;
        }
    }
}
