/*
 * Stand-in for the search-dialog library (com.ajithvgiri.searchdialog), which no registry serves
 * here: one entry of a SearchableDialog, an id and the title shown and searched.
 */
package com.ajithvgiri.searchdialog;

public class SearchListItem {
    private final int id;
    private final String title;

    public SearchListItem(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The adapter shows and filters on this text. */
    @Override
    public String toString() {
        return title;
    }
}
