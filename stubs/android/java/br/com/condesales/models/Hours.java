// Stand-in for the Foursquare client library's Hours model (that library is not served here):
// whether a venue is open now; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;

public class Hours implements Serializable {

    private boolean isOpen;
    private String status;

    public boolean isOpen() {
        return isOpen;
    }

    public String getStatus() {
        return status;
    }
}
