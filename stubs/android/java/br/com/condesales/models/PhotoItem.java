// Stand-in for the Foursquare client library's PhotoItem model (that library is not served here):
// one venue photo; its URL is prefix + width + "x" + height + suffix; field names follow Foursquare's v2 JSON so Gson reads it.
package br.com.condesales.models;

import java.io.Serializable;

public class PhotoItem implements Serializable {

    private String prefix;
    private String suffix;
    private int width;
    private int height;

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
