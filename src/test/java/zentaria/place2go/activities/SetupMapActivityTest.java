/*
 * Exercises SetupMapActivity. A point is tapped on the map and a radius set on the slider, then
 * the search action opens a MaterialDialog of search types. Each choice stores the point and the
 * radius in the search preferences and starts the next screen. Global.isMetric decides whether the
 * slider counts kilometres or miles; because it is static, each test sets it and forgetUnits
 * clears it afterwards.
 */
package zentaria.place2go.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static zentaria.place2go.activities.MainActivityTest.assertStarted;
import static zentaria.place2go.activities.MainActivityTest.pref;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gc.materialdesign.views.Slider;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import zentaria.place2go.Global;
import zentaria.place2go.R;
import zentaria.place2go.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SetupMapActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    private SetupMapActivity activity;

    /**
     * Taps the search action, then picks the given row of the dialog it opens. As the test shows,
     * row 0 leads to a name search, row 1 to the food categories, and row 2 starts a search at
     * once.
     */
    private void choose(int searchType) {
        activity.findViewById(R.id.action_search).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, searchType, 0);
    }

    @After
    public void forgetUnits() {
        // Static state outlives the test, so without this reset a later test would inherit this
        // one's units.
        Global.isMetric = null;
    }

    @Test
    public void aTappedPointIsNeededThenEachSearchTypeStarts() {
        Global.isMetric = true;
        activity = Robolectric.buildActivity(SetupMapActivity.class).setup().get();
        activity.findViewById(R.id.action_search).performClick();
        // Without a tapped point the action only shows a toast; the null dialog shows no chooser
        // opened.
        assertEquals(activity.getString(R.string.no_manual_location), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        LatLng tapped = new LatLng(45.91, 6.14);
        TestSupport.map(activity).performClick(tapped);
        assertEquals(String.valueOf(tapped.latitude), pref("SEARCH_LATITUDE_KEY"));
        assertEquals(String.valueOf(tapped.longitude), pref("SEARCH_LONGITUDE_KEY"));

        // The slider counts kilometers, or miles, and the radius is stored with the point.
        Slider slider = (Slider) activity.findViewById(R.id.radius_bar);
        // 4 km in metric units, later stored as "4000".
        slider.setValue(4);
        choose(0);
        MainActivityTest.searchByName("Trattoria");
        assertStarted(activity, SearchResultActivity.class);
        choose(1);
        assertEquals("4000", pref("SEARCH_CUSTOM_RADIUS"));
        // Food places within 4000 m of the tapped point, nearest first.
        assertEquals(Arrays.asList("Trattoria del Lago", "Café des Arts", "Brûlerie du Thiou", "Pizzeria Les Marquisats",
                "Sushi Kyo"), SearchByCategoryActivityTest.foodPlaces(shadowOf(activity).getNextStartedActivity()));
        Global.isMetric = false;
        // 2 miles is 2 × 1609.344 = 3218.688 m, stored rounded as "3219".
        slider.setValue(2);
        choose(2);
        assertEquals("3219", pref("SEARCH_CUSTOM_RADIUS"));
        // Choice 2 stores a name search with an empty query, titled "Places".
        assertEquals(Arrays.asList("1", "", "Places"), MainActivityTest.storedSearch());
        assertStarted(activity, SearchResultActivity.class);
    }
}
