/*
 * Callback that reports a section's new open or closed state.
 */
package com.solritra.varshil.india2pay.UtilityAdapter;

public interface SectionStateChangeListener {
    void onSectionStateChanged(Section section, boolean isOpen);
}
