package com.solritra.varshil.india2pay.pojo;

/**
 * One option of a bill form picker: the text shown and the value sent.
 */
public class MasterDataGeSe {
    private String display_field, value_field;

    public void setDisplay_field(String display_field) {
        this.display_field = display_field;
    }
    public String getDisplay_field() {
        return display_field;
    }

    public void setValue_field(String value_field) {
        this.value_field = value_field;
    }
    public String getValue_field() {
        return value_field;
    }
}
