package com.bralerix.plugin.request.model;

/**
 * The designer of a theme; the store sends none yet.
 */
public class Designer {
}
