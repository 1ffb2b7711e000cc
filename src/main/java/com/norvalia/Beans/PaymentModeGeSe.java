package com.norvalia.Beans;

/**
 * A top-up payment mode (ID, NAME); the spinner's ArrayAdapter shows toString, the name.
 */
public class PaymentModeGeSe {
    private int ID;
    private String name;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
