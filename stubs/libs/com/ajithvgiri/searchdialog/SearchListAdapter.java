/*
 * Stand-in for the search-dialog library (com.ajithvgiri.searchdialog), which no registry serves
 * here: the dialog's list, one title per row, filtered by the words typed (ArrayAdapter's filter).
 */
package com.ajithvgiri.searchdialog;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

public class SearchListAdapter extends ArrayAdapter<SearchListItem> {
    public static final String TAG = SearchListAdapter.class.getSimpleName();

    public SearchListAdapter(Context context, List<SearchListItem> items) {
        super(context, android.R.layout.simple_list_item_1, items);
    }
}
