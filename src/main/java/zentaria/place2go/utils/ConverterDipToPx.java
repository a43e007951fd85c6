/*
 * Converts density-independent pixels to device pixels with the context's current display metrics.
 */
package zentaria.place2go.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class ConverterDipToPx {
    public static int convert(Context context, float dipValue){
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The int cast truncates toward zero, so a 1.5 px result becomes 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
    }
}
