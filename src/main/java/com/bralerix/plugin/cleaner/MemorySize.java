package com.bralerix.plugin.cleaner;

import java.util.Locale;

/**
 * A memory size for display, split into a number and its unit, e.g. "85.3" and "MB".
 */
public class MemorySize {
    private static final String[] UNITS = {"B", "KB", "MB", "GB"};

    public final String value;
    public final String unit;

    private MemorySize(String value, String unit) {
        this.value = value;
        this.unit = unit;
    }

    /** Whole megabytes, e.g. "512" and "MB"; 1024 and over in GB. */
    public static MemorySize from(int megabytes) {
        return megabytes < 1024 ? new MemorySize(String.valueOf(megabytes), UNITS[2])
                : of((long) megabytes * 1024 * 1024);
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
