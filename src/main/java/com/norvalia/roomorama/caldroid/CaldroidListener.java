/*
 * Base for calendar callbacks: subclasses must handle date taps, while month changes, view
 * creation and long presses default to doing nothing.
 */
package com.norvalia.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {
    public abstract void onSelectDate(Date date, View view);

    public void onChangeMonth(int month, int year) {}

    public void onCaldroidViewCreated() {}

    public void onLongClickDate(Date date, View view) {
    }

}
