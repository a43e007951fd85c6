/*
 * Drives MapSetupActivity, where a slider sets the radius in whole miles or kilometres and map
 * taps move the circle. The search action finishes the activity with the point and radius as
 * result extras and also writes them to the search preferences. Global.isMetric picks the unit in
 * each test and is cleared afterwards.
 */
package zentaria.place2go.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static zentaria.place2go.activities.MainActivity.KEY_LOCATION_FOR_MAP_SETUP_LAT;
import static zentaria.place2go.activities.MainActivity.KEY_LOCATION_FOR_MAP_SETUP_LNG;
import static zentaria.place2go.activities.MainActivity.KEY_LOCATION_FOR_MAP_SETUP_RADIUS_METERS;

import android.app.Activity;
import android.content.Intent;

import com.gc.materialdesign.views.Slider;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zentaria.place2go.Global;
import zentaria.place2go.R;
import zentaria.place2go.TestSupport;
import zentaria.place2go.map.CountryCodeToLocation;

@RunWith(RobolectricTestRunner.class)
public class MapSetupActivityTest {
    private static final LatLng FIX = MainActivityTest.FIX;

    @After
    public void forgetUnits() {
        // Reset to null after each test so a unit forced here does not carry into later tests.
        Global.isMetric = null;
    }

    /** Started as MainActivity starts it; checks the slider's start and moves it to value. */
    private static MapSetupActivity startAndSlide(int radius, int start, int max, int value) {
        // The intent carries the same three extras MainActivity sends. The slider's starting value
        // and maximum are checked, then the slider is moved to value.
        Intent intent = new Intent().putExtra(KEY_LOCATION_FOR_MAP_SETUP_LAT, FIX.latitude)
                .putExtra(KEY_LOCATION_FOR_MAP_SETUP_LNG, FIX.longitude).putExtra(KEY_LOCATION_FOR_MAP_SETUP_RADIUS_METERS, radius);
        MapSetupActivity activity = Robolectric.buildActivity(MapSetupActivity.class, intent).setup().get();
        Slider slider = (Slider) activity.findViewById(R.id.radius_bar);
        assertEquals(start, slider.getValue());
        assertEquals(max, slider.getMax());
        slider.setValue(value);
        return activity;
    }

    @Test
    public void sliderSetsTheRadiusInMilesOrKmAndDoneReturnsTheTappedPoint() {
        // Miles: 4800 m opens the slider at 3 with a maximum of 15, so one step is 1600 m, and
        // moving it to 5 gives 5 × 1600 = 8000 m.
        Global.isMetric = false;
        GoogleMap map = TestSupport.map(startAndSlide(4800, 3, 15, 5));
        assertEquals(8000, map.getCircles().get(0).getRadius(), 0);

        // Kilometres: 4000 m opens the slider at 4 with a maximum of 25, and moving it to 7 gives
        // 7000 m.
        Global.isMetric = true;
        MapSetupActivity activity = startAndSlide(4000, 4, 25, 7);
        map = TestSupport.map(activity);
        LatLng tapped = new LatLng(45.91, 6.14);
        // A tap moves the circle and the camera to that point and keeps the 7000 m radius.
        map.performClick(tapped);
        Circle circle = map.getCircles().get(0);
        assertEquals(tapped, circle.getCenter());
        assertEquals(7000, circle.getRadius(), 0);
        assertEquals(tapped, map.getCameraTarget());

        // The search action finishes the activity with RESULT_OK. The radius is also stored as the
        // string "7000" in SEARCH_CUSTOM_RADIUS, with the point under the latitude and longitude
        // keys.
        activity.findViewById(R.id.action_search).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(tapped.latitude, result.getDoubleExtra(KEY_LOCATION_FOR_MAP_SETUP_LAT, 0), 0);
        assertEquals(tapped.longitude, result.getDoubleExtra(KEY_LOCATION_FOR_MAP_SETUP_LNG, 0), 0);
        assertEquals(7000, result.getIntExtra(KEY_LOCATION_FOR_MAP_SETUP_RADIUS_METERS, 0));
        assertEquals("7000", MainActivityTest.pref("SEARCH_CUSTOM_RADIUS"));
        assertEquals(String.valueOf(tapped.latitude), MainActivityTest.pref("SEARCH_LATITUDE_KEY"));
        assertEquals(String.valueOf(tapped.longitude), MainActivityTest.pref("SEARCH_LONGITUDE_KEY"));
    }

    @Test
    public void withoutAPointTheCountryCentreGivesWayToTheFirstFix() {
        TestSupport.setLocationEnabled(true);
        // Started with no extras, the circle begins at the US country location. The first
        // delivered location moves it there, and the search action then returns that location.
        MapSetupActivity activity = Robolectric.buildActivity(MapSetupActivity.class).setup().get();
        GoogleMap map = TestSupport.map(activity);
        assertEquals(CountryCodeToLocation.getLatLng("US"), map.getCircles().get(0).getCenter());
        TestSupport.deliverFix(FIX.latitude, FIX.longitude);
        assertEquals(FIX, map.getCircles().get(0).getCenter());

        activity.findViewById(R.id.action_search).performClick();
        assertEquals(FIX.latitude, shadowOf(activity).getResultIntent().getDoubleExtra(KEY_LOCATION_FOR_MAP_SETUP_LAT, 0), 0);
    }
}
