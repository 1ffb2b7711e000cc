/*
 * Describes one bill-form field: an int id and maxlength, a string name and type, and a mandatory
 * flag. Each value is held exactly as its setter gave it.
 */
package com.solritra.varshil.india2pay.pojo;

/**
 * An input field of a utility bill form (UBGFL): id, name, type, length and whether it is mandatory.
 */
public class UBSerFieldGeSe {
    /**
     * Both ints read 0 until their setters run.
     */
    private int fieldId, maxlength;
    private String fieldName, fieldType;
    /**
     * Defaults to false, so a field whose flag was never set reports itself as optional through
     * isMandatory.
     */
    private boolean mandatory;

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }
    public int getFieldId() {
        return fieldId;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }
    public String getFieldName() {
        return fieldName;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }
    public String getFieldType() {
        return fieldType;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
    public boolean isMandatory() {
        return mandatory;
    }
}
