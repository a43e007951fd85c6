// Stand-in for the Foursquare client library's NameCriteria (that library is not served here):
// a search around a point, for all venues (type 0), by name (type 1) or by category id (type 2).
package br.com.condesales.criterias;

public class NameCriteria extends VenuesCriterias {

    public static final int SEARCH_ALL = 0;
    public static final int SEARCH_BY_NAME = 1;
    public static final int SEARCH_BY_CATEGORY = 2;

    private final String query;
    private final int searchType;

    public NameCriteria(int radius, double latitude, double longitude, String query, int searchType, String locale) {
        super(radius, latitude, longitude, locale);
        this.query = query;
        this.searchType = searchType;
    }

    public String getQuery() {
        return query;
    }

    public int getSearchType() {
        return searchType;
    }
}
