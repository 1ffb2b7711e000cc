/*
 * Stand-in for the search-dialog library (com.ajithvgiri.searchdialog), which no registry serves
 * here: an AlertDialog with a title, a search box that filters the list as it is typed, and the
 * list; tapping an entry reports it and closes the dialog.
 */
package com.ajithvgiri.searchdialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.List;

public class SearchableDialog {
    private final Activity activity;
    private final List<SearchListItem> items;
    private final String title;
    private OnSearchItemSelected onSearchItemSelected;

    public SearchableDialog(Activity activity, List<SearchListItem> items, String title) {
        this.activity = activity;
        this.items = items;
        this.title = title;
    }

    public void setOnItemSelected(OnSearchItemSelected onSearchItemSelected) {
        this.onSearchItemSelected = onSearchItemSelected;
    }

    public void show() {
        final SearchListAdapter adapter = new SearchListAdapter(activity, items);
        EditText search = new EditText(activity);
        search.setHint("Search");
        search.setSingleLine(true);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(search);
        content.addView(list);

        final AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setView(content)
                .setNegativeButton("Close", null).create();
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                if (onSearchItemSelected != null)
                    onSearchItemSelected.onClick(position, adapter.getItem(position));
            }
        });
        dialog.show();
    }
}
