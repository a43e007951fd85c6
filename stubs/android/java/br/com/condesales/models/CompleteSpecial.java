// Stand-in for the Foursquare client library's CompleteSpecial model (that library is not served here):
// a special with its venue; the app only names the type; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;

public class CompleteSpecial implements Serializable {
}
