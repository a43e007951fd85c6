/*
 * Maps two-letter codes to one map coordinate and a camera zoom level. The coordinates live in the
 * CSV string constant. getLatLng parses that string into a static HashMap the first time it is
 * called, and from then on reads from that cache. getZoomLevel does not use the table and decides
 * from a fixed switch instead. Both lookups match case-sensitively, so callers such as MapTools
 * upper-case the code before asking.
 */
package zentaria.place2go.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.Map;

public class CountryCodeToLocation {

    /**
     * Each row has the form CODE,latitude,longitude, with rows joined by \n and no trailing
     * newline, so splitting on \n yields exactly one entry per row. Latitude is signed degrees
     * north and longitude signed degrees east, as LatLng expects; for example the row
     * DE,51.0000,9.0000 becomes new LatLng(51.0, 9.0). Codes are upper case, so a row written in
     * lower case would only be found by a lower-case lookup.
     */
    public static final String CSV = "AD,42.5000,1.5000\n" +
            "AE,24.0000,54.0000\n" +
            "AF,33.0000,65.0000\n" +
            "AG,17.0500,-61.8000\n" +
            "AI,18.2500,-63.1667\n" +
            "AL,41.0000,20.0000\n" +
            "AM,40.0000,45.0000\n" +
            "AN,12.2500,-68.7500\n" +
            "AO,-12.5000,18.5000\n" +
            "AP,35.0000,105.0000\n" +
            "AQ,-90.0000,0.0000\n" +
            "AR,-34.0000,-64.0000\n" +
            "AS,-14.3333,-170.0000\n" +
            "AT,47.3333,13.3333\n" +
            "AU,-27.0000,133.0000\n" +
            "AW,12.5000,-69.9667\n" +
            "AZ,40.5000,47.5000\n" +
            "BA,44.0000,18.0000\n" +
            "BB,13.1667,-59.5333\n" +
            "BD,24.0000,90.0000\n" +
            "BE,50.8333,4.0000\n" +
            "BF,13.0000,-2.0000\n" +
            "BG,43.0000,25.0000\n" +
            "BH,26.0000,50.5500\n" +
            "BI,-3.5000,30.0000\n" +
            "BJ,9.5000,2.2500\n" +
            "BM,32.3333,-64.7500\n" +
            "BN,4.5000,114.6667\n" +
            "BO,-17.0000,-65.0000\n" +
            "BR,-10.0000,-55.0000\n" +
            "BS,24.2500,-76.0000\n" +
            "BT,27.5000,90.5000\n" +
            "BV,-54.4333,3.4000\n" +
            "BW,-22.0000,24.0000\n" +
            "BY,53.0000,28.0000\n" +
            "BZ,17.2500,-88.7500\n" +
            "CA,60.0000,-95.0000\n" +
            "CC,-12.5000,96.8333\n" +
            "CD,0.0000,25.0000\n" +
            "CF,7.0000,21.0000\n" +
            "CG,-1.0000,15.0000\n" +
            "CH,47.0000,8.0000\n" +
            "CI,8.0000,-5.0000\n" +
            "CK,-21.2333,-159.7667\n" +
            "CL,-30.0000,-71.0000\n" +
            "CM,6.0000,12.0000\n" +
            "CN,35.0000,105.0000\n" +
            "CO,4.0000,-72.0000\n" +
            "CR,10.0000,-84.0000\n" +
            "CU,21.5000,-80.0000\n" +
            "CV,16.0000,-24.0000\n" +
            "CX,-10.5000,105.6667\n" +
            "CY,35.0000,33.0000\n" +
            "CZ,49.7500,15.5000\n" +
            "DE,51.0000,9.0000\n" +
            "DJ,11.5000,43.0000\n" +
            "DK,56.0000,10.0000\n" +
            "DM,15.4167,-61.3333\n" +
            "DO,19.0000,-70.6667\n" +
            "DZ,28.0000,3.0000\n" +
            "EC,-2.0000,-77.5000\n" +
            "EE,59.0000,26.0000\n" +
            "EG,27.0000,30.0000\n" +
            "EH,24.5000,-13.0000\n" +
            "ER,15.0000,39.0000\n" +
            "ES,40.0000,-4.0000\n" +
            "ET,8.0000,38.0000\n" +
            "EU,47.0000,8.0000\n" +
            "FI,64.0000,26.0000\n" +
            "FJ,-18.0000,175.0000\n" +
            "FK,-51.7500,-59.0000\n" +
            "FM,6.9167,158.2500\n" +
            "FO,62.0000,-7.0000\n" +
            "FR,46.0000,2.0000\n" +
            "GA,-1.0000,11.7500\n" +
            "GB,54.0000,-2.0000\n" +
            "GD,12.1167,-61.6667\n" +
            "GE,42.0000,43.5000\n" +
            "GF,4.0000,-53.0000\n" +
            "GH,8.0000,-2.0000\n" +
            "GI,36.1833,-5.3667\n" +
            "GL,72.0000,-40.0000\n" +
            "GM,13.4667,-16.5667\n" +
            "GN,11.0000,-10.0000\n" +
            "GP,16.2500,-61.5833\n" +
            "GQ,2.0000,10.0000\n" +
            "GR,39.0000,22.0000\n" +
            "GS,-54.5000,-37.0000\n" +
            "GT,15.5000,-90.2500\n" +
            "GU,13.4667,144.7833\n" +
            "GW,12.0000,-15.0000\n" +
            "GY,5.0000,-59.0000\n" +
            "HK,22.2500,114.1667\n" +
            "HM,-53.1000,72.5167\n" +
            "HN,15.0000,-86.5000\n" +
            "HR,45.1667,15.5000\n" +
            "HT,19.0000,-72.4167\n" +
            "HU,47.0000,20.0000\n" +
            "ID,-5.0000,120.0000\n" +
            "IE,53.0000,-8.0000\n" +
            "IL,31.5000,34.7500\n" +
            "IN,20.0000,77.0000\n" +
            "IO,-6.0000,71.5000\n" +
            "IQ,33.0000,44.0000\n" +
            "IR,32.0000,53.0000\n" +
            "IS,65.0000,-18.0000\n" +
            "IT,42.8333,12.8333\n" +
            "JM,18.2500,-77.5000\n" +
            "JO,31.0000,36.0000\n" +
            "JP,36.0000,138.0000\n" +
            "KE,1.0000,38.0000\n" +
            "KG,41.0000,75.0000\n" +
            "KH,13.0000,105.0000\n" +
            "KI,1.4167,173.0000\n" +
            "KM,-12.1667,44.2500\n" +
            "KN,17.3333,-62.7500\n" +
            "KP,40.0000,127.0000\n" +
            "KR,37.0000,127.5000\n" +
            "KW,29.3375,47.6581\n" +
            "KY,19.5000,-80.5000\n" +
            "KZ,48.0000,68.0000\n" +
            "LA,18.0000,105.0000\n" +
            "LB,33.8333,35.8333\n" +
            "LC,13.8833,-61.1333\n" +
            "LI,47.1667,9.5333\n" +
            "LK,7.0000,81.0000\n" +
            "LR,6.5000,-9.5000\n" +
            "LS,-29.5000,28.5000\n" +
            "LT,56.0000,24.0000\n" +
            "LU,49.7500,6.1667\n" +
            "LV,57.0000,25.0000\n" +
            "LY,25.0000,17.0000\n" +
            "MA,32.0000,-5.0000\n" +
            "MC,43.7333,7.4000\n" +
            "MD,47.0000,29.0000\n" +
            "ME,42.0000,19.0000\n" +
            "MG,-20.0000,47.0000\n" +
            "MH,9.0000,168.0000\n" +
            "MK,41.8333,22.0000\n" +
            "ML,17.0000,-4.0000\n" +
            "MM,22.0000,98.0000\n" +
            "MN,46.0000,105.0000\n" +
            "MO,22.1667,113.5500\n" +
            "MP,15.2000,145.7500\n" +
            "MQ,14.6667,-61.0000\n" +
            "MR,20.0000,-12.0000\n" +
            "MS,16.7500,-62.2000\n" +
            "MT,35.8333,14.5833\n" +
            "MU,-20.2833,57.5500\n" +
            "MV,3.2500,73.0000\n" +
            "MW,-13.5000,34.0000\n" +
            "MX,23.0000,-102.0000\n" +
            "MY,2.5000,112.5000\n" +
            "MZ,-18.2500,35.0000\n" +
            "NA,-22.0000,17.0000\n" +
            "NC,-21.5000,165.5000\n" +
            "NE,16.0000,8.0000\n" +
            "NF,-29.0333,167.9500\n" +
            "NG,10.0000,8.0000\n" +
            "NI,13.0000,-85.0000\n" +
            "NL,52.5000,5.7500\n" +
            "NO,62.0000,10.0000\n" +
            "NP,28.0000,84.0000\n" +
            "NR,-0.5333,166.9167\n" +
            "NU,-19.0333,-169.8667\n" +
            "NZ,-41.0000,174.0000\n" +
            "OM,21.0000,57.0000\n" +
            "PA,9.0000,-80.0000\n" +
            "PE,-10.0000,-76.0000\n" +
            "PF,-15.0000,-140.0000\n" +
            "PG,-6.0000,147.0000\n" +
            "PH,13.0000,122.0000\n" +
            "PK,30.0000,70.0000\n" +
            "PL,52.0000,20.0000\n" +
            "PM,46.8333,-56.3333\n" +
            "PR,18.2500,-66.5000\n" +
            "PS,32.0000,35.2500\n" +
            "PT,39.5000,-8.0000\n" +
            "PW,7.5000,134.5000\n" +
            "PY,-23.0000,-58.0000\n" +
            "QA,25.5000,51.2500\n" +
            "RE,-21.1000,55.6000\n" +
            "RO,46.0000,25.0000\n" +
            "RS,44.0000,21.0000\n" +
            "RU,51.246528,34.613374\n" +
            "RW,-2.0000,30.0000\n" +
            "SA,25.0000,45.0000\n" +
            "SB,-8.0000,159.0000\n" +
            "SC,-4.5833,55.6667\n" +
            "SD,15.0000,30.0000\n" +
            "SE,62.0000,15.0000\n" +
            "SG,1.3667,103.8000\n" +
            "SH,-15.9333,-5.7000\n" +
            "SI,46.0000,15.0000\n" +
            "SJ,78.0000,20.0000\n" +
            "SK,48.6667,19.5000\n" +
            "SL,8.5000,-11.5000\n" +
            "SM,43.7667,12.4167\n" +
            "SN,14.0000,-14.0000\n" +
            "SO,10.0000,49.0000\n" +
            "SR,4.0000,-56.0000\n" +
            "ST,1.0000,7.0000\n" +
            "SV,13.8333,-88.9167\n" +
            "SY,35.0000,38.0000\n" +
            "SZ,-26.5000,31.5000\n" +
            "TC,21.7500,-71.5833\n" +
            "TD,15.0000,19.0000\n" +
            "TF,-43.0000,67.0000\n" +
            "TG,8.0000,1.1667\n" +
            "TH,15.0000,100.0000\n" +
            "TJ,39.0000,71.0000\n" +
            "TK,-9.0000,-172.0000\n" +
            "TM,40.0000,60.0000\n" +
            "TN,34.0000,9.0000\n" +
            "TO,-20.0000,-175.0000\n" +
            "TR,39.0000,35.0000\n" +
            "TT,11.0000,-61.0000\n" +
            "TV,-8.0000,178.0000\n" +
            "TW,23.5000,121.0000\n" +
            "TZ,-6.0000,35.0000\n" +
            "UA,49.0000,32.0000\n" +
            "UG,1.0000,32.0000\n" +
            "UM,19.2833,166.6000\n" +
            "US,38.0000,-97.0000\n" +
            "UY,-33.0000,-56.0000\n" +
            "UZ,41.0000,64.0000\n" +
            "VA,41.9000,12.4500\n" +
            "VC,13.2500,-61.2000\n" +
            "VE,8.0000,-66.0000\n" +
            "VG,18.5000,-64.5000\n" +
            "VI,18.3333,-64.8333\n" +
            "VN,16.0000,106.0000\n" +
            "VU,-16.0000,167.0000\n" +
            "WF,-13.3000,-176.2000\n" +
            "WS,-13.5833,-172.3333\n" +
            "YE,15.0000,48.0000\n" +
            "YT,-12.8333,45.1667\n" +
            "ZA,-29.0000,24.0000\n" +
            "ZM,-15.0000,30.0000\n" +
            "ZW,-20.0000,30.0000";

    /**
     * Cache keyed by the upper-case codes from CSV. It is empty until the first getLatLng call,
     * and fillMap only adds entries, never removes them.
     */
    private static Map<String, LatLng> map = new HashMap<>();

    /**
     * Returns the coordinate stored for the exact code, or a fixed fallback coordinate when the
     * code is absent, so the result is never null. A null code also gets the fallback, because
     * HashMap.get(null) returns null when no null key has been stored, and fillMap stores none.
     */
    public static LatLng getLatLng(String countryCode) {
        // The map is filled lazily on first use. The size check means the CSV table is parsed only
        // while the map is still empty.
        if (map.size() == 0) fillMap();
        // The map is read twice, once to test and once to return. For example getLatLng("FR")
        // returns LatLng(46.0, 2.0), while getLatLng("fr") or getLatLng("XX") misses the map and
        // returns the fallback, which is the same coordinate MapTools.setLocation uses.
        return map.get(countryCode) != null ? map.get(countryCode) : new LatLng(37.827802, 44.738566);
    }

    /**
     * Returns a Google Maps zoom level for showing a whole country, where a lower number shows
     * more of the globe: 4 for RU and UA, 3 for US, and 1 for anything else. countryCode must not
     * be null, because a switch on a null String throws NullPointerException.
     */
    public static int getZoomLevel(String countryCode) {
        // This starting value is always overwritten, since every branch, including default,
        // assigns zoom.
        int zoom = 4;
        switch (countryCode) {
            // Only these exact upper-case codes get a closer zoom. Every other code falls to 1,
            // including lower-case "us" and codes missing from CSV.
            case "RU":
            case "UA":
                zoom = 4;
                break;
            // US is framed one step further out than RU and UA.
            case "US":
                zoom = 3;
                break;
            default:
                zoom = 1;
                break;
        }
        return zoom;
    }

    /**
     * Splits CSV into rows and each row into fields. With duplicate codes, the later row wins
     * because HashMap.put replaces the earlier entry.
     */
    private static void fillMap() {
        // The table has no header row, so every piece produced by the split is treated as a data
        // row.
        String csvSplitBy = "\n";
        String[] countries = CSV.split(csvSplitBy);
        for (String country : countries) {
            // Each row must split into at least three fields. A shorter row throws
            // ArrayIndexOutOfBoundsException, and a non-numeric coordinate throws
            // NumberFormatException after the earlier rows have already been stored.
            String[] fields = country.split(",");
            // fields[0] is used unchanged as the key, so keys keep exactly the case and spelling
            // written in CSV.
            map.put(fields[0], new LatLng(Double.parseDouble(fields[1]), Double.parseDouble(fields[2])));
        }
    }
}
