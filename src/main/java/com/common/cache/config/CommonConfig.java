package com.common.cache.config;

/**
 * Settings of the shared code; debug turns LogUtils output on.
 */
public class CommonConfig {
    private static boolean debug;

    public void setDebug(boolean debug) {
        CommonConfig.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
