/*
 * Stand-in for the Amazon Mobile Associates API's OpenSearchPageRequest (a jar no package
 * registry serves): asks for the retail search page of a search term.
 */
package com.amazon.device.associates;

public class OpenSearchPageRequest {

    private final String mSearchTerm;

    public OpenSearchPageRequest(String searchTerm) {
        mSearchTerm = searchTerm;
    }

    String getSearchTerm() {
        return mSearchTerm;
    }
}
