// Stand-in for the Foursquare client library's VenuesCriterias (that library is not served
// here): where to search, the point, the radius in metres and the locale of the answer.
package br.com.condesales.criterias;

public class VenuesCriterias {

    private final int radius;
    private final double latitude;
    private final double longitude;
    private final String locale;

    public VenuesCriterias(int radius, double latitude, double longitude, String locale) {
        this.radius = radius;
        this.latitude = latitude;
        this.longitude = longitude;
        this.locale = locale;
    }

    public int getRadius() {
        return radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocale() {
        return locale;
    }
}
