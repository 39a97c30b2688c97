package com.bralerix.plugin.cleaner;

import java.util.Locale;

/**
 * A byte count for display, split into a number and its unit, e.g. "85.3" and "MB".
 */
public class MemorySize {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public final String value;
    public final String unit;

    private MemorySize(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    public static MemorySize from(int bytes) {
        return of(bytes);
    }

    /** E.g. "85.3 MB". */
    public static String format(long bytes) {
        MemorySize size = of(bytes);
        return size.value + " " + size.unit;
    }

    private static MemorySize of(long bytes) {
        if (bytes < 1024) {
            return new MemorySize(String.valueOf(bytes), UNITS[0]);
        }
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new MemorySize(String.format(Locale.US, "%.1f", size), UNITS[unit]);
    }
}
