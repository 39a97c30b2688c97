package com.bralerix.plugin.request.model;

/**
 * A theme on the store: its package, its preview image URL and its key.
 */
public class Item {
    public String pkgName;
    public String image;
    public String key;
}
