package com.norvalia.Beans;

/**
 * A plan circle (CIRNM); toString gives the name, which the circle list's filter matches.
 */
public class CircleListGeSe {
    private String circleName;

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    @Override
    public String toString() {
        return circleName;
    }
}
