/*
 * Supplies the list of categories for quick search and caches it in shared preferences, keyed by
 * locale. fill first asks getList for a cached list. getList returns the saved list only when the
 * saved locale string equals currentLocale, and an empty list otherwise. On an empty result, fill
 * builds a default list from thirteen fixed ids looked up in allCategories. saveToPrefs then
 * writes the locale, and the list as JSON wrapped in QuickSearchObject, under
 * "PLACE2GO_QUICK_SEARCH". A change of locale therefore discards the cached list at the next call.
 */
package zentaria.place2go.category;

import android.content.Context;

import zentaria.place2go.utils.Preferences;

import br.com.condesales.models.Category;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuickSearchCategories {

    public static List<Category> fill(Map<String, Category> allCategories, String currentLocale, Context context) {

        List<Category> list = getList(currentLocale, context);

        // A cached list is reused only when it was saved for currentLocale and holds at least one
        // entry. Otherwise the default list below is rebuilt and saved.
        if (list.size() > 0) {
            return list;
        }
        // Map.get returns null for an id that allCategories lacks, so such an id adds a null entry
        // instead of being skipped. The list keeps the order of the calls below.
        list = new ArrayList<>();
        list.add(allCategories.get("4bf58dd8d48988d1c4941735"));
        list.add(allCategories.get("4bf58dd8d48988d1fa931735"));
        list.add(allCategories.get("4bf58dd8d48988d17f941735"));
        list.add(allCategories.get("4bf58dd8d48988d1ca941735"));
        list.add(allCategories.get("4bf58dd8d48988d1d2941735"));
        list.add(allCategories.get("4bf58dd8d48988d1e0931735"));
        list.add(allCategories.get("4bf58dd8d48988d116941735"));
        list.add(allCategories.get("4bf58dd8d48988d16e941735"));
        list.add(allCategories.get("4d4b7105d754a06377d81259"));
        list.add(allCategories.get("4d4b7104d754a06370d81259"));
        list.add(allCategories.get("4bf58dd8d48988d113951735"));
        list.add(allCategories.get("4bf58dd8d48988d163941735"));
        list.add(allCategories.get("4bf58dd8d48988d181941735"));

        saveToPrefs(list, currentLocale, context);
        return list;
    }

    private static void saveToPrefs(List<Category> list, String currentLocale, Context context) {
        Gson gson = new Gson();
        // getList trusts the saved JSON only after this stored locale string compares equal to the
        // caller's locale.
        Preferences.saveToPrefs(context, "PLACE2GO_QUICK_SEARCH", "QUICK_SEARCH_LANGUAGE", currentLocale);
        Preferences.saveToPrefs(context, "PLACE2GO_QUICK_SEARCH", "QUICK_SEARCH_JSON", gson.toJson(new QuickSearchObject(list)));
    }

    private static List<Category> getList(String currentLocale, Context context) {
        List<Category> list;

        try {
            // The "non" default means that with no saved locale, nothing matches unless
            // currentLocale is literally "non".
            String savedLocale = Preferences.getFromPrefs(context, "PLACE2GO_QUICK_SEARCH", "QUICK_SEARCH_LANGUAGE", "non");
            if (currentLocale.equals(savedLocale)) {
                Gson gson = new Gson();
                // With no saved JSON, the "null" default makes Gson return null. The getList()
                // call then throws a NullPointerException, which the catch below turns into an
                // empty list.
                list = gson.fromJson(Preferences.getFromPrefs(context, "PLACE2GO_QUICK_SEARCH", "QUICK_SEARCH_JSON", "null"), QuickSearchObject.class).getList();
            } else {
                list = new ArrayList<>();
            }
        } catch (Exception e) {
            list = new ArrayList<>();
        }

        return list;
    }
}
