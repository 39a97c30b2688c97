package com.bralerix.analytics;

import java.util.LinkedHashMap;

/**
 * Holder of the analytics parameter type.
 */
public class AnalyticsHelper {

    /**
     * Parameters of one event, kept in the order they were put, printed as {key=value, ...}.
     */
    public static class EventParams extends LinkedHashMap<String, String> {
    }
}
