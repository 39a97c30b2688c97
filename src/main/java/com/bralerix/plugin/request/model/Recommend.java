/*
 * Has no setters, so its two fields are filled only when Gson builds it from JSON.
 */
package com.bralerix.plugin.request.model;

/**
 * A recommended launcher theme.
 */
public class Recommend {
    private String pkg_name;
    private String image;

    public String getPkg_name() {
        return pkg_name;
    }

    public String getImage() {
        return image;
    }
}
