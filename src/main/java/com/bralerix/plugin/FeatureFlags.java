package com.bralerix.plugin;

/**
 * Build-time switches read across the app. Not final, so a test can turn one off; the values
 * below let every feature run.
 */
public class FeatureFlags {
    public static boolean DEBUG = false;
    public static boolean AD_ENABLED = true;
    public static boolean PUSH_ENABLED = true;
    public static boolean RECOMMEND_ENABLED = true;
    public static boolean DOWNLOAD_ENABLED = true;
    /** False: the keyboard is the iKey one (ThemeConfig.THEME_IKEY), not Qisi. */
    public static boolean QISI_KEYBOARD = false;
    public static boolean KEEP_ALIVE_ENABLED = true;
    public static boolean keepAliveDisabled = false;
    public static boolean GUARD_SERVICE_ENABLED = true;
    public static boolean INSTALL_GUIDE_ENABLED = true;
    public static boolean EXIT_GUIDE_ENABLED = true;
    public static boolean pushAdEnabled = true;
    public static boolean applyAdEnabled = true;
    public static boolean emojiEnabled = false;
    /** True: the install page shows the iKey text and logo until the server's download list replaces them. */
    public static boolean ikeyBranding = true;
    public static boolean notificationToolEnabled = true;
    public static boolean pluginSupported = true;
    public static boolean themeStoreEnabled = true;
}
