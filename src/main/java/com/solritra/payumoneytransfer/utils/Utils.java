package com.solritra.payumoneytransfer.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritra.payumoneytransfer.R;

/**
 * The pages of the money-transfer pager: an icon and a title each.
 */
public class Utils {

    public static class LibraryObject {
        private final int mRes;
        private final String mTitle;

        public LibraryObject(int res, String title) {
            mRes = res;
            mTitle = title;
        }
    }

    /** Shows the page's icon and title in a view inflated from R.layout.item. */
    public static void setupItem(View view, LibraryObject libraryObject) {
        ((ImageView) view.findViewById(R.id.img_item)).setImageResource(libraryObject.mRes);
        ((TextView) view.findViewById(R.id.txt_item)).setText(libraryObject.mTitle);
    }
}
