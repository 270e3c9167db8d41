package com.galnoro.lrkmusic.localmusic.interfaces;

/**
 * A tab of the music library that the search field filters.
 */
public interface SearchableFragment {
    /**
     * Called on each edit with the whole text of the field; it is empty once cleared.
     */
    void onSearchQueryChanged(String query);
}
