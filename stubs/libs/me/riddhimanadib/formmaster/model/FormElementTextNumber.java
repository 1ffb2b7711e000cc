/*
 * Stand-in for FormMaster (me.riddhimanadib.formmaster), which no registry serves here: a row
 * that takes digits.
 */
package me.riddhimanadib.formmaster.model;

public class FormElementTextNumber extends BaseFormElement<FormElementTextNumber> {
    public static FormElementTextNumber createInstance() {
        return new FormElementTextNumber();
    }
}
