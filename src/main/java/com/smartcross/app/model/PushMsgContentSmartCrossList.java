/*
 * Gson fills these fields by matching JSON keys to their names, so the snake_case names must stay
 * as they are; a key missing from the JSON leaves its field null.
 */
package com.smartcross.app.model;

/**
 * One cross-promotion message, parsed by Gson from the push JSON.
 */
public class PushMsgContentSmartCrossList {
    public String smart_cross_id;
    public String title;
    public String description;
    public String impression_url;
    public String pkg_name;

    public String getSmart_cross_id() {
        return smart_cross_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImpression_url() {
        return impression_url;
    }

    public String getPkg_name() {
        return pkg_name;
    }
}
