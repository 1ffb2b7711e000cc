package com.solritra.varshil.india2pay.utils;

/**
 * Told which home page to show; MainActivity and the member list call it, HomeFragment answers.
 */
public interface OnHomeViewPagerChangeListener {
    void onPageSelected(int position);
}
