/*
 * Lists the four failure kinds the app distinguishes when reporting errors.
 */
package zentaria.place2go;

public enum ErrorMessage {
    NO_INTERNET,
    LOCATION_DISABLED,
    NETWORK_LOCATION_DISABLED,
    UNKNOWN_ERROR
}
