/*
 * Holds six string values as three id/name pairs (box type, connection, languange), each with a
 * plain setter and getter that does no checks and sets no defaults, so a field read before its
 * setter runs returns null.
 */
package com.norvalia.Beans;

public class ActivationDetails {

    /**
     * These fields are package-private, so other code in com.norvalia.Beans can read or write them
     * directly without going through the accessors.
     */
    String box_id, box_name, connection_id, connection_name, languange_id, languange_name;

    public void setBoxTypeId(String box_id) {
        this.box_id = box_id;
    }
    public String getBoxTypeId() {
        return box_id;
    }

    public void setBoxTypeName(String box_name) {
        this.box_name = box_name;
    }
    public String getBoxTypeName() {
        return box_name;
    }

    public void setConnectionId(String connection_id) {
        this.connection_id = connection_id;
    }
    public String getConnectionId() {
        return connection_id;
    }

    public void setConnectionName(String connection_name) {
        this.connection_name = connection_name;
    }
    public String getConnectionName() {
        return connection_name;
    }

    public void setLanguangeId(String languange_id) {
        this.languange_id = languange_id;
    }
    public String getLanguangeId() {
        return languange_id;
    }

    public void setLanguangeName(String languange_name) {
        this.languange_name = languange_name;
    }
    public String getLanguangeName() {
        return languange_name;
    }
}
