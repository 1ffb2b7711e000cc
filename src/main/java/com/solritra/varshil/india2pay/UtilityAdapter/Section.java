package com.solritra.varshil.india2pay.UtilityAdapter;

/**
 * A group header of the utility grid. isExpanded decides whether its items are listed under it.
 */
public class Section {
    private final String name;
    public boolean isExpanded = true;

    public Section(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
