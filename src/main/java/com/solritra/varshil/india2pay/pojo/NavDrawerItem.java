/*
 * Pairs a drawer row's title with an int image id, both held in plain accessors.
 */
package com.solritra.varshil.india2pay.pojo;

/**
 * A drawer row: its label and icon.
 */
public class NavDrawerItem {
    private String title;
    /**
     * Reads 0 until setImageId runs.
     */
    private int imageId;

    public void setTitle(String title) {
        this.title = title;
    }
    public String getTitle() {
        return title;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
    public int getImageId() {
        return imageId;
    }
}
