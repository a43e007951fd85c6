package zentaria.place2go;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * The app's start on its host (Robolectric): launches a launcher entry of the manifest as the
 * launcher does (MainActivityNew, or -Dstart.activity=MainActivity), lets a location fix arrive
 * (-Dstart.lat, -Dstart.lng) and saves a picture of the screen as target/&lt;activity&gt;.png, once
 * the nearby list, where there is one, shows its first photo.
 * With -Dstart.search=&lt;name&gt; it then types the name in the search box, presses enter, taps the
 * first result and its tips button, saving a picture of each screen on the way.
 * Not part of the test run: `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h820dp")
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        String name = System.getProperty("start.activity", "MainActivityNew");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent start = null;
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
            if (info.activityInfo.name.endsWith("." + name)) {
                start = new Intent(launcher).setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
        }
        assertNotNull("no launcher entry " + name, start);

        TestSupport.setLocationEnabled(true);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, start).setup().get();
        TestSupport.deliverFix(Double.parseDouble(System.getProperty("start.lat", "45.899")),
                Double.parseDouble(System.getProperty("start.lng", "6.129")));
        waitForFirstPhoto(activity);
        save(activity);

        String search = System.getProperty("start.search");
        if (search != null) {
            EditText text = TestSupport.searchText(activity);
            text.requestFocus();
            text.setText(search);
            text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            Activity results = save(next(activity));
            TestSupport.list(results, R.id.recyclerViewResults).getChildAt(0).findViewById(R.id.card_view).performClick();
            Activity venue = save(next(results));
            venue.findViewById(R.id.btn_tips).performClick();
            save(next(venue));
        }
    }

    /** Starts the activity that the given one started. */
    @SuppressWarnings("unchecked")
    private static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getLocalClassName() + " started nothing", intent);
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits, up to ten seconds, for the nearby list's first photo, as a user sees it a moment later. */
    private static void waitForFirstPhoto(Activity activity) throws InterruptedException {
        View list = activity.findViewById(R.id.recyclerViewNearby);
        for (int waited = 0; list != null && waited < 10000; waited += 100) {
            shadowOf(Looper.getMainLooper()).idle();
            View first = ((ViewGroup) list).getChildAt(0);
            if (first != null && first.findViewById(R.id.image).getVisibility() == View.VISIBLE) {
                // lets the photo's fade-in end
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            }
            Thread.sleep(100);
        }
    }

    private static Activity save(Activity activity) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target", activity.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
        return activity;
    }
}
