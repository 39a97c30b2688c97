package com.bralerix.plugin.request.model;

import java.util.List;

/**
 * The home screen's resources: the banner pager and the "guess you like" grid.
 */
public class ResourceList {
    public List<Item> guess_resource_list;
    public List<Item> banner_resource_list;
}
