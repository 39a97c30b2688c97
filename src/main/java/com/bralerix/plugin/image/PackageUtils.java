package com.bralerix.plugin.image;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.common.cache.AppUtils;

/**
 * The plugin state stored in the default preferences: the known theme packages, the active one and
 * the plugin info it handed on.
 */
public class PackageUtils {
    private static final String KEY_STATE = "pref_key_plugin_state";
    private static final String KEY_ACTIVE = "pref_key_active_plugin_pkg";
    private static final String KEY_INFO = "pref_key_plugin_info";
    private static final String THEME_PREFIX = "com.ikeyboard.theme.";

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static PluginState loadState(Context context) {
        return PluginState.parse(prefs(context).getString(KEY_STATE, ""));
    }

    public static void saveState(Context context, PluginState state) {
        prefs(context).edit().putString(KEY_STATE, state.toString()).apply();
    }

    public static boolean containsPackage(Context context, String pkg) {
        return loadState(context).packages.contains(pkg);
    }

    /** True for installed siblings of this app, named com.ikeyboard.theme.*. */
    public static boolean isThemePackage(Context context, String pkg) {
        return pkg != null && pkg.startsWith(THEME_PREFIX) && AppUtils.isPackageInstalled(context, pkg);
    }

    /** True when this package is the active plugin. */
    public static boolean isEnabled(Context context) {
        return TextUtils.equals(getActivePackage(context), context.getPackageName());
    }

    public static String getActivePackage(Context context) {
        return prefs(context).getString(KEY_ACTIVE, "");
    }

    public static void setActivePackage(Context context, String pkg) {
        prefs(context).edit().putString(KEY_ACTIVE, pkg).apply();
    }

    public static void savePluginInfo(Context context, String info) {
        prefs(context).edit().putString(KEY_INFO, info).apply();
    }
}
