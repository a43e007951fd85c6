// Stand-in for the Foursquare client library's Menu model (that library is not served here):
// a link to a venue's menu; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;

public class Menu implements Serializable {

    private String label;
    private String url;
    private String mobileUrl;

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }
}
