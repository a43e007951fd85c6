/*
 * Loads CategoryHelper's category tree for various country or language codes. The tests check
 * which language the names come out in, and that every category and drawer item the app shows is
 * named in each listed language. CategoryHelper keeps the tree in static fields and a static map,
 * so forgetTree clears them after each test and again before each load; otherwise the first
 * language loaded would answer for every later code.
 */
package zentaria.place2go.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import br.com.condesales.models.Category;

import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import zentaria.place2go.DrawerItemsTools;

@RunWith(RobolectricTestRunner.class)
public class CategoryHelperTest {
    /**
     * Each code is loaded in turn, and every name shown must be non-empty in it.
     */
    private static final String[] LANGUAGES = {"en", "es", "fr", "de", "it", "ja", "th", "tr", "ko", "ru", "pt", "id"};

    /** Forgets the tree, which CategoryHelper keeps for the process, as a fresh start does. */
    @After
    public void forgetTree() {
        for (String field : new String[]{"categories", "mainCategories", "quickSearchCategories"}) {
            // Setting the fields to null makes the next getMainCategories call load the tree
            // afresh.
            ReflectionHelpers.setStaticField(CategoryHelper.class, field, null);
        }
        CategoryHelper.getCategoryMap().clear();
    }

    private CategoryHelper load(String code) {
        forgetTree();
        CategoryHelper helper = new CategoryHelper(RuntimeEnvironment.getApplication(), code);
        // Called so the tree for this code is loaded before any name is looked up.
        helper.getMainCategories();
        return helper;
    }

    @Test
    public void aCodeWithAFileGetsItsLanguageAndAnyOtherEnglish() {
        assertEquals("Essen", load("de").getCategoryNameById(CategoryHelper.FOOD));
        // "us" has no category file of its own, so it falls back to English.
        assertEquals("Food", load("us").getCategoryNameById(CategoryHelper.FOOD));
        // Japan's and Korea's country codes are not their language codes.
        assertEquals("飲食店", load("jp").getCategoryNameById(CategoryHelper.FOOD));
        assertEquals("음식", load("kr").getCategoryNameById(CategoryHelper.FOOD));
    }

    @Test
    public void everyLanguageNamesEveryCategoryTheAppShows() {
        Context context = RuntimeEnvironment.getApplication();
        for (String code : LANGUAGES) {
            CategoryHelper helper = load(code);
            // Copied, so that the later addAll calls leave the helper's own list untouched.
            List<Category> shown = new ArrayList<>(helper.getMainCategories());
            for (Category main : helper.getMainCategories()) {
                shown.addAll(helper.getCategoriesByMainId(main.getId()));
            }
            shown.addAll(helper.getQuickSearchCategories());
            for (Category category : shown) {
                assertNotNull(code, category);
                assertFalse(code + " " + category.getId(), category.getName().isEmpty());
                assertFalse(code + " " + category.getId(), category.getPluralName().isEmpty());
            }
            // DrawerItemsTools builds the drawer from the same helper, so its labels must come in
            // the same language.
            for (PrimaryDrawerItem item : new DrawerItemsTools(helper).getPrimaryDrawerItems(context)) {
                assertFalse(code, item.getName().getText().isEmpty());
            }
        }
    }
}
