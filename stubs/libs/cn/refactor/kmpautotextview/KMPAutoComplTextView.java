/*
 * Stand-in for KMPAutoComplTextView (cn.refactor.kmpautotextview), which no registry serves here:
 * an AutoCompleteTextView over the given strings that reports the picked one, as a String.
 */
package cn.refactor.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;

public class KMPAutoComplTextView extends AppCompatAutoCompleteTextView {

    public interface OnPopupItemClickListener {
        void onPopupItemClick(CharSequence charSequence, int position);
    }

    public KMPAutoComplTextView(Context context) {
        super(context);
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Suggests these strings; the list is copied, so the caller may refill its own. */
    public void setDatas(ArrayList<String> datas) {
        setThreshold(1);
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, new ArrayList<>(datas)));
    }

    public void setOnPopupItemClickListener(final OnPopupItemClickListener listener) {
        setOnItemClickListener((parent, view, position, id) ->
                listener.onPopupItemClick(String.valueOf(parent.getItemAtPosition(position)), position));
    }
}
