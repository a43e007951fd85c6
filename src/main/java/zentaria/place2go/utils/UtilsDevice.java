/*
 * Screen width and height in pixels, taken from the resources' display metrics for the current
 * configuration.
 */
package zentaria.place2go.utils;

import android.content.Context;

public class UtilsDevice {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
