/*
 * Fills an AppCompatSpinner from a string array with a hint put in front, using the platform's
 * simple spinner layouts; both constructors only pass through, so the spinner can be built in code
 * or inflated from XML.
 */
package com.norvalia.CustomSpinners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A spinner whose first item is a hint, followed by the given values.
 */
public class CustomSpinner extends AppCompatSpinner {

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initializeStringValues(String[] values, String hint) {
        List<String> items = new ArrayList<>();
        // The hint takes position 0, so values[i] sits at position i + 1.
        items.add(hint);
        items.addAll(Arrays.asList(values));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
    }
}
