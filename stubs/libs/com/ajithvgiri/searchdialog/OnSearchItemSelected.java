/*
 * Stand-in for the search-dialog library (com.ajithvgiri.searchdialog), which no registry serves
 * here: told which entry was picked and its position in the filtered list.
 */
package com.ajithvgiri.searchdialog;

public interface OnSearchItemSelected {
    void onClick(int position, SearchListItem searchListItem);
}
