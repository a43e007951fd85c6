/*
 * Holds app-wide constants and device-region lookups. isMetric picks the unit system from the SIM
 * country, falls back to the locale country when the SIM reports none, and caches the answer.
 * getCountryCode uses the same SIM-then-locale fallback and maps "ua" to "ru".
 */
package zentaria.place2go;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class Global {
    public static final String API_VERSION = "20150616";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    /**
     * Read once when the class loads; later locale changes are not picked up.
     */
    public static String language = Locale.getDefault().getLanguage();
    /**
     * Null means not yet computed; once isMetric(Context) sets it, it is never recomputed in this
     * process.
     */
    public static Boolean isMetric = null;

    public static boolean isMetric(Context context) {
        String simCountryIso;
        if (isMetric == null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simCountryIso = tm.getSimCountryIso();
            // Only the US counts as non-metric. An empty SIM code with locale country "US" (exact
            // case) gives false; a SIM code "us" in any case gives false; anything else, such as
            // "de", leaves null and becomes true.
            if (simCountryIso.equals("")) {
                if (getPhoneCountry(context).equals("US")) {
                    isMetric = false;
                }
            } else if (simCountryIso.equalsIgnoreCase("US")) {
                isMetric = false;
            }
            if (isMetric == null) {
                isMetric = true;
            }
        }
        return isMetric;
    }
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simCountryIso = tm.getSimCountryIso();
        try {
            // A SIM value keeps its own case (for example "de"), while the locale fallback is
            // usually uppercase, so callers may see either case.
            if (simCountryIso == null || simCountryIso.equals("")) {
                simCountryIso = getPhoneCountry(context);
            }
            else if (simCountryIso.toLowerCase().equals("ua")) {
                simCountryIso = "ru";
            }
        }
        catch (Exception e) {
            simCountryIso = "11";
        }

        return simCountryIso;
    }

    /**
     * Returns the locale's country code, with "ua" mapped to "ru".
     */
    public static String getPhoneCountry(Context context) {
        String countryCode = context.getResources().getConfiguration().locale.getCountry();
        if (countryCode.toLowerCase().equals("ua")) {
            countryCode = "ru";
        }
        return countryCode;
    }
}
