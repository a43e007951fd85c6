/*
 * Declares an empty public class with no fields or methods.
 */
package zentaria.place2go.fragments;

public class FragmentSpecials {
}
