/*
 * Stand-in for FormMaster (me.riddhimanadib.formmaster), which no registry serves here: shows the
 * form elements in a RecyclerView, a title over an input per row (text, digits, or a picker that
 * opens the options in a dialog), keeps each element's value as it is entered, finds elements by
 * tag, and checks that every required element has a value.
 */
package me.riddhimanadib.formmaster;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.riddhimanadib.formmaster.model.BaseFormElement;
import me.riddhimanadib.formmaster.model.FormElementPickerSingle;
import me.riddhimanadib.formmaster.model.FormElementTextNumber;

public class FormBuilder {
    private final List<BaseFormElement> elements = new ArrayList<>();
    private final RecyclerView.Adapter<Row> adapter = new RecyclerView.Adapter<Row>() {
        @NonNull
        @Override
        public Row onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Row(parent.getContext());
        }

        @Override
        public void onBindViewHolder(@NonNull Row row, int position) {
            row.bind(elements.get(position));
        }

        @Override
        public int getItemCount() {
            return elements.size();
        }
    };

    public FormBuilder(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    public void addFormElements(List<BaseFormElement> formElements) {
        elements.addAll(formElements);
        adapter.notifyDataSetChanged();
    }

    public BaseFormElement getFormElement(int tag) {
        for (BaseFormElement element : elements)
            if (element.getTag() == tag) return element;
        return null;
    }

    public boolean isValidForm() {
        for (BaseFormElement element : elements)
            if (element.isRequired() && (element.getValue() == null || element.getValue().trim().isEmpty())) return false;
        return true;
    }

    static class Row extends RecyclerView.ViewHolder {
        final TextView title;
        final EditText input;
        BaseFormElement element;

        Row(Context context) {
            super(new LinearLayout(context));
            LinearLayout layout = (LinearLayout) itemView;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            title = new TextView(context);
            input = new EditText(context);
            layout.addView(title);
            layout.addView(input);
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (element != null && !(element instanceof FormElementPickerSingle)) element.setValue(s.toString());
                }
            });
        }

        /**
         * Only three kinds of row are drawn: a picker, a number field, and a plain text field for
         * every other element. The library has further element types with their own row layouts.
         */
        void bind(final BaseFormElement element) {
            this.element = null;
            title.setText(element.getTitle());
            input.setText(element.getValue());
            boolean picker = element instanceof FormElementPickerSingle;
            input.setFocusable(!picker);
            input.setFocusableInTouchMode(!picker);
            input.setInputType(picker ? InputType.TYPE_NULL
                    : element instanceof FormElementTextNumber ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
            input.setOnClickListener(picker ? new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final FormElementPickerSingle pickerElement = (FormElementPickerSingle) element;
                    final String[] options = pickerElement.getOptions().toArray(new String[0]);
                    new AlertDialog.Builder(v.getContext()).setTitle(pickerElement.getPickerTitle())
                            .setItems(options, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    pickerElement.setValue(options[which]);
                                    input.setText(options[which]);
                                }
                            }).show();
                }
            } : null);
            this.element = element;
        }
    }
}
