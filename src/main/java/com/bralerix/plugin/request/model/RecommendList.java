/*
 * Wraps the recommend/list data; getResource_list returns null when the answer lacks the field.
 */
package com.bralerix.plugin.request.model;

import java.util.List;

public class RecommendList {
    private List<Recommend> resource_list;

    public List<Recommend> getResource_list() {
        return resource_list;
    }
}
