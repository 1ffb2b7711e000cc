/*
 * Stand-in for FormMaster (me.riddhimanadib.formmaster), which no registry serves here: a
 * one-line text row.
 */
package me.riddhimanadib.formmaster.model;

public class FormElementTextSingleLine extends BaseFormElement<FormElementTextSingleLine> {
    public static FormElementTextSingleLine createInstance() {
        return new FormElementTextSingleLine();
    }
}
