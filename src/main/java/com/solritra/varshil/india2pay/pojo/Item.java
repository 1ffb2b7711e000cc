package com.solritra.varshil.india2pay.pojo;

/**
 * An operator in the utility grid: its service name and service id.
 */
public class Item {
    private final String name, id;

    public Item(String name, String id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }
}
