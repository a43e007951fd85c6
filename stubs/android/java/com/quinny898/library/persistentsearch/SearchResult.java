// Stand-in for the persistent-search library's SearchResult (that library is not served here):
// one searchable entry, shown in the results list by its title.
package com.quinny898.library.persistentsearch;

public class SearchResult {

    public String title;

    public SearchResult(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return title;
    }
}
