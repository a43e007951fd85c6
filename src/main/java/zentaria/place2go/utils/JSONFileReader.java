/*
 * Picks a bundled category JSON raw resource by a short language or country code, reads all its
 * bytes and returns them decoded as a UTF-8 string. Unknown codes fall back to the English
 * resource, and an IOException is logged and turned into a null result, so callers only need to
 * check for null.
 */
package zentaria.place2go.utils;

import android.content.Context;
import android.util.Log;

import zentaria.place2go.R;

import java.io.IOException;
import java.io.InputStream;

public class JSONFileReader {
    /**
     * Returns the category JSON for a country or language code, or null if reading fails.
     */
    public static String loadJSONFromRawResource(String language, Context context) {
        String json = null;
        try {

            InputStream is;
            // A null language throws NullPointerException here, which the IOException handler does
            // not catch.
            switch (language) {
                case "en":
                    is = context.getResources().openRawResource(R.raw.cat_en);
                    break;
                case "es":
                    is = context.getResources().openRawResource(R.raw.cat_es);
                    break;
                case "fr":
                    is = context.getResources().openRawResource(R.raw.cat_fr);
                    break;
                case "de":
                    is = context.getResources().openRawResource(R.raw.cat_de);
                    break;
                case "it":
                    is = context.getResources().openRawResource(R.raw.cat_it);
                    break;
                // "jp" and "ja" share the Japanese resource, just as "kr" and "ko" share the
                // Korean one, so either a country or a language code works.
                case "jp":
                case "ja":
                    is = context.getResources().openRawResource(R.raw.cat_ja);
                    break;
                case "th":
                    is = context.getResources().openRawResource(R.raw.cat_th);
                    break;
                case "tr":
                    is = context.getResources().openRawResource(R.raw.cat_tr);
                    break;
                case "kr":
                case "ko":
                    is = context.getResources().openRawResource(R.raw.cat_ko);
                    break;
                case "ru":
                    is = context.getResources().openRawResource(R.raw.cat_ru);
                    break;
                case "pt":
                    is = context.getResources().openRawResource(R.raw.cat_pt);
                    break;
                case "id":
                    is = context.getResources().openRawResource(R.raw.cat_id);
                    break;
                // Any other code, including an empty string, gets the English file.
                default:
                    is = context.getResources().openRawResource(R.raw.cat_en);
                    break;
            }

            // The buffer is sized from available() and then filled by one read call.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            // close runs only when the read succeeds; an exception skips straight to the handler.
            is.close();
            // Bytes are decoded as UTF-8 whatever the language, so every resource must be stored
            // in that encoding.
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            Log.e(JSONFileReader.class.getSimpleName(), "Error reading json file : " + ex);
            return null;
        }
        return json;
    }

}
