/*
 * Empty type whose instances mark ad slots inside mixed item lists.
 */
package zentaria.place2go.models;

public class ListAdElement {
}
