package com.bralerix.plugin.manager;

import android.content.Context;

import com.nordara.theme.ThemeManager;

/**
 * The keyboard this theme belongs to, as ThemeManager sees it (it changes after ThemeManager.apply).
 */
public enum PackageNameProvider {
    INSTANCE;

    /** The keyboard the user is asked to install. */
    public String getKeyboardPackageName(Context context) {
        return ThemeManager.getInstance().getKeyboardPackage(context);
    }

    /** The theme type, compared with the ThemeConfig.THEME_* package names. */
    public String getPackageName(Context context) {
        return getKeyboardPackageName(context);
    }
}
