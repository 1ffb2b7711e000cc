/*
 * Callback for a click on either a grid item or a section header.
 */
package com.solritra.varshil.india2pay.UtilityAdapter;

import com.solritra.varshil.india2pay.pojo.Item;

public interface ItemClickListener {

    void itemClicked(Item item);

    void itemClicked(Section section);
}
