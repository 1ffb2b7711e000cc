/*
 * Stand-in for FormMaster (me.riddhimanadib.formmaster), which no registry serves here: one form
 * row, its title, tag, required flag and the value the user entered. The setters return the
 * element's own type, so they chain into the subtype's own setters.
 */
package me.riddhimanadib.formmaster.model;

public class BaseFormElement<T extends BaseFormElement<T>> {
    private String title, value = "";
    private int tag;
    private boolean required;

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T setTitle(String title) {
        this.title = title;
        return self();
    }

    public T setTag(int tag) {
        this.tag = tag;
        return self();
    }

    public T setRequired(boolean required) {
        this.required = required;
        return self();
    }

    public T setValue(String value) {
        this.value = value;
        return self();
    }

    public String getTitle() {
        return title;
    }

    public int getTag() {
        return tag;
    }

    public boolean isRequired() {
        return required;
    }

    public String getValue() {
        return value;
    }
}
