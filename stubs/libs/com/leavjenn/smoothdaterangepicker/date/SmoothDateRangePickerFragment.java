/*
 * Stand-in for SmoothDateRangePicker (com.leavjenn.smoothdaterangepicker), which no registry
 * serves here: a platform dialog fragment with a start and an end DatePicker, both on today, that
 * reports the two dates (months zero-based, as Calendar counts them) when OK is pressed.
 */
package com.leavjenn.smoothdaterangepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Calendar;

public class SmoothDateRangePickerFragment extends DialogFragment {

    public interface OnDateRangeSetListener {
        void onDateRangeSet(SmoothDateRangePickerFragment view, int yearStart, int monthStart, int dayStart,
                            int yearEnd, int monthEnd, int dayEnd);
    }

    private OnDateRangeSetListener listener;

    public static SmoothDateRangePickerFragment newInstance(OnDateRangeSetListener listener) {
        SmoothDateRangePickerFragment fragment = new SmoothDateRangePickerFragment();
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Two stacked platform DatePickers stand in for the library's own range calendar.
        final DatePicker start = new DatePicker(getActivity());
        final DatePicker end = new DatePicker(getActivity());
        Calendar today = Calendar.getInstance();
        start.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        end.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        LinearLayout pickers = new LinearLayout(getActivity());
        pickers.setOrientation(LinearLayout.VERTICAL);
        pickers.addView(label("From"));
        pickers.addView(start);
        pickers.addView(label("To"));
        pickers.addView(end);
        ScrollView content = new ScrollView(getActivity());
        content.addView(pickers);
        return new AlertDialog.Builder(getActivity()).setView(content)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onDateRangeSet(SmoothDateRangePickerFragment.this, start.getYear(), start.getMonth(),
                                    start.getDayOfMonth(), end.getYear(), end.getMonth(), end.getDayOfMonth());
                    }
                })
                .setNegativeButton("Cancel", null).create();
    }

    private TextView label(String text) {
        TextView label = new TextView(getActivity());
        label.setText(text);
        return label;
    }
}
