/*
 * Mutable holder for list filter settings: a price array, a minimum rating, a distance-sort flag
 * and three more boolean flags, each read and written through a plain getter and setter. Nothing
 * is validated, so unset fields keep Java defaults: null, 0 or false.
 */
package zentaria.place2go.models;

public class OfflineFilter {
    /**
     * Stored and returned by reference, so the setter's caller and every getter caller share one
     * array; null until setPrices is called.
     */
    private int[] prices;
    /**
     * No range check; any int the setter receives is kept.
     */
    private int minRating;
    private boolean isSortByDistance;
    private boolean manualRating;
    private boolean manualOpenNow;
    private boolean manualPrice;

    public boolean isSortByDistance() {
        return isSortByDistance;
    }

    public void setSortByDistance(boolean sortByDistance) {
        isSortByDistance = sortByDistance;
    }

    public boolean isManualRating() {
        return manualRating;
    }

    public void setManualRating(boolean manualRating) {
        this.manualRating = manualRating;
    }

    public boolean isManualOpenNow() {
        return manualOpenNow;
    }

    public void setManualOpenNow(boolean manualOpenNow) {
        this.manualOpenNow = manualOpenNow;
    }

    public boolean isManualPrice() {
        return manualPrice;
    }

    public void setManualPrice(boolean manualPrice) {
        this.manualPrice = manualPrice;
    }

    public int getMinRating() {
        return minRating;
    }

    public void setMinRating(int minRating) {
        this.minRating = minRating;
    }

    public int[] getPrices() {
        return prices;
    }

    public void setPrices(int[] prices) {
        this.prices = prices;
    }
}
