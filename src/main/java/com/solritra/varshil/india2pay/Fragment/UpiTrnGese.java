/*
 * Holds an operator id and a URL in static fields, so every caller reads the value most recently
 * set anywhere.
 */
package com.solritra.varshil.india2pay.Fragment;

public class UpiTrnGese {
    public static String oprid, url;

    public static String getOprid() {
        return oprid;
    }

    public static void setOprid(String oprid) {
        UpiTrnGese.oprid = oprid;
    }


    public static String getUrl() {
        return url;
    }

    public static void setUrl(String url) {
        UpiTrnGese.url = url;
    }
}
