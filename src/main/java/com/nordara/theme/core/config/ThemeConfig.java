/*
 * Holds process-wide static switches, each false until its setter runs, and the package names a
 * theme can target.
 */
package com.nordara.theme.core.config;

/**
 * Build switches of the theme code (App sets them from FeatureFlags) and the keyboard packages a
 * theme can target.
 */
public class ThemeConfig {
    /**
     * The default target when the Qisi switch is off and no download list has been applied.
     */
    public static final String THEME_IKEY = "com.emoji.ikeyboard";
    /**
     * The default target when the Qisi switch is on.
     */
    public static final String THEME_KIKA = "com.qisiemoji.inputmethod";
    public static final String THEME_KIKA_NO_WORD = "com.qisiemoji.inputmethod.noword";

    private static boolean debug;
    private static boolean adEnabled;
    private static boolean pushEnabled;
    private static boolean recommendEnabled;
    /**
     * Read through isQisiKeyboard by ThemeManager.getKeyboardPackage before any target is stored.
     */
    private static boolean qisiKeyboard;
    private static boolean downloadEnabled;

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static void setAdEnabled(boolean value) {
        adEnabled = value;
    }

    public static void setPushEnabled(boolean value) {
        pushEnabled = value;
    }

    public static void setRecommendEnabled(boolean value) {
        recommendEnabled = value;
    }

    public static void setQisiKeyboard(boolean value) {
        qisiKeyboard = value;
    }

    public static void setDownloadEnabled(boolean value) {
        downloadEnabled = value;
    }

    public static boolean isQisiKeyboard() {
        return qisiKeyboard;
    }
}
