package com.bralerix.plugin.request.model;

import java.util.List;

/**
 * One page of the store's theme list.
 */
public class ThemeList {
    public List<Item> theme_list;
}
