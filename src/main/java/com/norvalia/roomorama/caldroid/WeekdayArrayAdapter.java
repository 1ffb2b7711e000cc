package com.norvalia.roomorama.caldroid;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.R;

import java.util.List;

/**
 * Fills the weekday header row; its cells show text only and never respond to taps.
 */
public class WeekdayArrayAdapter extends ArrayAdapter<String> {

	LayoutInflater localInflater;

    @SuppressWarnings("unchecked")
	public WeekdayArrayAdapter(Context context, int textViewResourceId,
			List<String> objects, int weekdayTextColorResId) {
		super(context, textViewResourceId, objects);
		// Cache layout inflater to reuse every time the associated Context is needed to inflate a new View
		localInflater = getLayoutInflater(getContext(), weekdayTextColorResId);
	}

	@Override
	public boolean isEnabled(int position) {
        // Returning false disables every header cell, so a tap neither selects nor highlights it.
        return false;
    }

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;

        // Inflate with the themed inflater so the weekday text uses the configured style
        textView = (TextView) localInflater.inflate(R.layout.weekday_textview,null);


        // Update TextView content
        String item = (String) getItem(position);
        textView.setText(item);
        // Return the resulting View object
        return textView;
	}
	
	/**
	 * Create LayoutInflater with new configuration.
	 * @param context 
	 * Context to create LayoutInflater from.
	 * @param styleResourceId
	 * ID of current Caldroid instance style resource
	 * @return
	 * LayoutInflater bound to a context themed with the given style resource.
	 */
	private LayoutInflater getLayoutInflater(Context context, int styleResourceId) {
		// Wrap the context with the style and clone the system inflater into it
		ContextThemeWrapper newThemeContext = new ContextThemeWrapper(context,styleResourceId);
		LayoutInflater inflaterFromContext = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The clone keeps the system inflater's setup but resolves theme attributes against the
		// styled wrapper, so inflated views pick up the calendar style.
		return inflaterFromContext.cloneInContext(newThemeContext);
	}
}
