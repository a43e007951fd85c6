/*
 * Converts between meters and miles using 1609.344 meters per international mile, and rounds
 * doubles half-even.
 */
package zentaria.place2go.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class DistanceConverter {
    public static double convertMetersToMiles(double metersValue){
        return metersValue / 1609.344;
    }

    public static double convertMilesToMeters(double milesValue){
        return milesValue * 1609.344;
    }

    public static String roundTo(double value, int decimalPlaces) {
        // new BigDecimal(double) keeps the exact binary value, so 2.675 becomes 2.67 at two
        // places.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(decimalPlaces, RoundingMode.HALF_EVEN);
        return bd.toString();
    }

    public static int round(double value) {
        BigDecimal bd = new BigDecimal(value);
        // Exact halves go to the even neighbour: 2.5 gives 2, 3.5 gives 4.
        bd = bd.setScale(0, RoundingMode.HALF_EVEN);
        return bd.intValue();
    }

}
