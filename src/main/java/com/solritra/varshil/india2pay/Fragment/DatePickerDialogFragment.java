/*
 * Shows a date picker that opens on today's date and passes the chosen date to a registered
 * listener as a dd/MM/yyyy string.
 */
package com.solritra.varshil.india2pay.Fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DatePickerDialogFragment extends DialogFragment
        implements DatePickerDialog.OnDateSetListener {
    public interface OnDateSelectedListener {
        void onDateSelected(String selectedDate);
    }

    /**
     * Not kept in the fragment's saved state, so after recreation it is null until set again and
     * selections are dropped.
     */
    private OnDateSelectedListener listener;

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog dialog = new DatePickerDialog(requireContext(), this, year, month, day);
        // Touching outside the dialog no longer dismisses it; back and the dialog's buttons still
        // can.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The picker's month is zero-based like Calendar's, so it passes through unchanged; month
        // 2 and day 5 format as 05/03/yyyy.
        calendar.set(year, month, dayOfMonth);

        // Format the selected date as a string ("dd/MM/yyyy")
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String formattedDate = dateFormat.format(calendar.getTime());

        // With no listener set, the chosen date is formatted and then discarded.
        if (listener != null) {
            listener.onDateSelected(formattedDate);
        }
    }
}
