/*
 * Drives SearchByCategoryActivity, which lists main categories and opens a sorted subcategory list
 * when one is tapped. It then starts SearchResultActivity with the chosen category and the point
 * and radius it was started with. foodPlaces is the shared path MainActivityTest uses: it runs a
 * Food search from a caller's intent and reads the results. The fields mainCategories,
 * categoryHelper and btnSearch are accessed directly from the tests.
 */
package zentaria.place2go.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import zentaria.place2go.R;
import zentaria.place2go.TestSupport;
import zentaria.place2go.category.CategoryFilter;
import zentaria.place2go.category.CategoryHelper;

@RunWith(RobolectricTestRunner.class)
public class SearchByCategoryActivityTest {

    /**
     * Reads text only from child views the list has laid out, so items beyond the laid-out ones
     * are left out.
     */
    private static List<String> names(RecyclerView list, int textId) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return names;
    }

    /** Searches the Food category on the screen that a caller started; returns the places listed. */
    static List<String> foodPlaces(Intent started) {
        // Built from the caller's intent, so the point and radius come from that caller.
        SearchByCategoryActivity activity = Robolectric.buildActivity(SearchByCategoryActivity.class, started).setup().get();
        RecyclerView main = TestSupport.list(activity, R.id.recycler_main_cats);
        // Food's position in mainCategories is used as the child index, which relies on the
        // children being laid out in list order from 0.
        int food = activity.mainCategories.indexOf(CategoryHelper.getCategoryMap().get(CategoryHelper.FOOD));
        main.getChildAt(food).findViewById(R.id.rl_category_holder).performClick();
        activity.btnSearch.performClick();
        // The result screen is built from the intent the search started. Idling the main looper
        // runs the tasks queued there, so the results are in the list before the names are read.
        SearchResultActivity results = Robolectric.buildActivity(SearchResultActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return names(TestSupport.list(results, R.id.recyclerViewResults), R.id.name);
    }

    @Test
    public void aMainCategoryListsSortedSubcategoriesAndSearchesTheChosenOne() {
        LatLng point = new LatLng(45.899, 6.129);
        // The point and the 3000 m radius passed in here must reach the search intent unchanged.
        Intent start = new Intent().putExtra(MainActivityNew.LAT_LNG_KEY, point).putExtra(MainActivityNew.RADIUS_KEY, 3000);
        SearchByCategoryActivity activity = Robolectric.buildActivity(SearchByCategoryActivity.class, start).setup().get();

        RecyclerView main = TestSupport.list(activity, R.id.recycler_main_cats);
        // Seven main categories, and every shown one must not be disabled by CategoryFilter; the
        // select-category button stays hidden.
        assertEquals(7, main.getAdapter().getItemCount());
        for (int i = 0; i < main.getChildCount(); i++) {
            assertFalse(CategoryFilter.isCategoryDisabled(activity.mainCategories.get(i).getId()));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.selectCategoryButton).getVisibility());

        int food = activity.mainCategories.indexOf(activity.categoryHelper.getCategoryMap().get(CategoryHelper.FOOD));
        main.getChildAt(food).findViewById(R.id.rl_category_holder).performClick();
        // Advancing the main looper one second lets the subcategory list appear before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView sub = TestSupport.list(activity, R.id.recyclerViewSubCategories);
        assertEquals(View.VISIBLE, sub.getVisibility());
        List<String> names = names(sub, R.id.sub_category_text);
        // More than ten subcategories, in Collections.sort's String order.
        assertTrue(names.size() > 10);
        List<String> sorted = new ArrayList<>(names);
        java.util.Collections.sort(sorted);
        assertEquals(sorted, names);

        // The main category itself is searched until a subcategory is tapped.
        activity.btnSearch.performClick();
        // Before any subcategory is tapped, the query is Food's own id.
        assertEquals(CategoryHelper.FOOD, shadowOf(activity).getNextStartedActivity().getStringExtra(MainActivityNew.QUERY_KEY));

        int pizza = names.indexOf("Pizza Place");
        // After Pizza Place is tapped and the same delay has passed, the search carries type 2,
        // that id, the name as the title, the point and 3000.
        sub.getChildAt(pizza).findViewById(R.id.rl_subcategory).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.btnSearch.performClick();
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(2, search.getIntExtra(MainActivityNew.SEARCH_TYPE_KEY, 0));
        assertEquals("4bf58dd8d48988d1ca941735", search.getStringExtra(MainActivityNew.QUERY_KEY));
        assertEquals("Pizza Place", search.getStringExtra(MainActivityNew.TITLE_KEY));
        assertEquals(point, search.getParcelableExtra(MainActivityNew.LAT_LNG_KEY));
        assertEquals(3000, search.getIntExtra(MainActivityNew.RADIUS_KEY, 0));
    }
}
