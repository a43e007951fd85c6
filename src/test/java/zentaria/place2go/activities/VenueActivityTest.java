/*
 * Follows a venue from a tapped search result into VenueActivity, and on to its photo pager, tips
 * and specials screens, with the rule's server answering. open runs a 400 m name search and taps
 * the first card. start optionally clicks a button, then builds whichever activity the previous
 * screen started, after checking its class, so each screen is built from the exact intent its
 * predecessor produced.
 */
package zentaria.place2go.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import zentaria.place2go.R;
import zentaria.place2go.TestSupport;
import zentaria.place2go.models.PhotosWrapper;
import zentaria.place2go.view.HackyViewPager;

@RunWith(RobolectricTestRunner.class)
public class VenueActivityTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    /** The only result of a name search, tapped in the results list. */
    private static VenueActivity open(String query) {
        // Each query used keeps the venue wanted in the first row within 400 m.
        SearchResultActivity results = SearchResultActivityTest.search(query, 400);
        TestSupport.list(results, R.id.recyclerViewResults).getChildAt(0).findViewById(R.id.card_view).performClick();
        // 0 as the button means the card tap above already started the screen.
        return start(VenueActivity.class, results, 0);
    }

    private static <T extends Activity> T start(Class<T> type, Activity from, int button) {
        // Resource ids are never 0, so 0 can safely mean that there is no button to press.
        if (button != 0) {
            from.findViewById(button).performClick();
        }
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with both class names if the wrong screen was started, instead of failing later on
        // a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aTappedResultShowsTheVenueAndItsPhotoOpensAtThatPhoto() {
        VenueActivity venue = open("trattoria");
        assertEquals("Trattoria del Lago", venue.getSupportActionBar().getTitle());
        assertEquals("Italian Restaurant", text(venue, R.id.venue_category));
        assertEquals("7 Quai Perrière, Annecy, France", text(venue, R.id.venue_address));
        assertEquals("9.1", text(venue, R.id.venue_rating));
        assertEquals(venue.getString(R.string.open_now), text(venue, R.id.venue_open));

        ViewGroup photos = (ViewGroup) venue.findViewById(R.id.venue_photos);
        assertEquals(3, photos.getChildCount());
        // Tapping the second of the three photos should open the pager at index 1.
        photos.getChildAt(1).performClick();
        Intent intent = shadowOf(venue).getNextStartedActivity();
        assertEquals(3, ((PhotosWrapper) intent.getSerializableExtra("photos_key")).getList().size());
        // The default 0 differs from the expected 1, so a missing extra fails this check.
        assertEquals(1, intent.getIntExtra("photos_current_key", 0));
        PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        HackyViewPager pager = (HackyViewPager) photo.findViewById(R.id.view_pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void tipsAndSpecialsOfTheVenueAreListedFromTheDatabase() {
        VenueActivity venue = open("trattoria");
        TipsActivity tips = start(TipsActivity.class, venue, R.id.btn_tips);
        RecyclerView tipList = TestSupport.list(tips, R.id.recyclerViewTips);
        assertEquals(2, tipList.getChildCount());
        // The author is shown as the first and last names joined by a comma.
        assertEquals("Marco, Rossi", ((TextView) tipList.getChildAt(0).findViewById(R.id.tip_author)).getText().toString());
        assertEquals("Book a table on the canal side.",
                ((TextView) tipList.getChildAt(0).findViewById(R.id.tip_text)).getText().toString());
        tips.findViewById(R.id.btnAddTip).performClick();
        Intent page = shadowOf(tips).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // Adding a tip opens the venue's web page with a VIEW intent carrying that venue's id.
        assertEquals("https://foursquare.com/v/5b1c0e3a9f4d2a001f6e0a03", page.getDataString());

        VenueSpecialsActivity specials = start(VenueSpecialsActivity.class, venue, R.id.btn_specials);
        RecyclerView specialList = TestSupport.list(specials, R.id.recyclerViewSpecials);
        assertEquals(2, specialList.getChildCount());
        assertEquals("Free tiramisu with any main course on weekdays.",
                ((TextView) specialList.getChildAt(0).findViewById(R.id.special_text)).getText().toString());
        // The row of the special without a photo, reused for the one with a photo, shows it.
        RecyclerView.ViewHolder noPhoto = specialList.getChildViewHolder(specialList.getChildAt(1));
        // The row starts hidden, so the VISIBLE seen after rebinding proves that binding resets
        // the visibility.
        assertEquals(View.GONE, noPhoto.itemView.findViewById(R.id.special_image).getVisibility());
        specialList.getAdapter().bindViewHolder(noPhoto, 0);
        assertEquals(View.VISIBLE, noPhoto.itemView.findViewById(R.id.special_image).getVisibility());
    }

    @Test
    public void tipsAndSpecialsCloseForAVenueWithoutThem() {
        VenueActivity venue = open("thiou");
        assertEquals("Brûlerie du Thiou", venue.getSupportActionBar().getTitle());
        // For a venue with no tips or specials, each screen calls finish during setup, and
        // isFinishing reports it.
        assertTrue(start(TipsActivity.class, venue, R.id.btn_tips).isFinishing());
        assertTrue(start(VenueSpecialsActivity.class, venue, R.id.btn_specials).isFinishing());
    }
}
