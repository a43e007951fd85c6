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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The app's start on its host (Robolectric): launches a launcher entry of the manifest as the
 * launcher does (MainActivityNew, or -Dstart.activity=MainActivity), lets a location fix arrive
 * (-Dstart.lat, -Dstart.lng) and saves a picture of the screen as target/&lt;activity&gt;.png.
 * Not part of the test run: `mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(activityClass, start).setup().get();
        TestSupport.deliverFix(Double.parseDouble(System.getProperty("start.lat", "45.899")),
                Double.parseDouble(System.getProperty("start.lng", "6.129")));
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target", name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file.getAbsolutePath());
    }
}
