package com.nordara.theme;

import android.content.Context;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.common.cache.AppUtils;
import com.common.cache.PackageUtils;
import com.common.cache.PrefsUtils;
import com.nordara.theme.core.config.ThemeConfig;

import java.util.List;

/**
 * Knows which keyboard app this theme targets (chosen from the server's download list) and how far
 * the user got with it: installed, enabled, current.
 */
public class ThemeManager {
    private static final String KEY_KEYBOARD = "theme_target_keyboard";
    private static ThemeManager instance;

    private String keyboardPackage;

    public static synchronized ThemeManager getInstance() {
        if (instance == null) {
            instance = new ThemeManager();
        }
        return instance;
    }

    /**
     * Loads the target keyboard stored by an earlier apply.
     */
    public void init(Context context) {
        keyboardPackage = PrefsUtils.getPreferences(context).getString(KEY_KEYBOARD, null);
    }

    /**
     * The target keyboard; before any apply, Kika for a Qisi build, else iKey.
     */
    public String getKeyboardPackage(Context context) {
        if (keyboardPackage != null) {
            return keyboardPackage;
        }
        return ThemeConfig.isQisiKeyboard() ? ThemeConfig.THEME_KIKA : ThemeConfig.THEME_IKEY;
    }

    /**
     * Makes the first installed keyboard of the list the target, else the first one, and stores it.
     */
    public void apply(Context context, List<String> downloadList) {
        if (downloadList.isEmpty()) {
            return;
        }
        String target = downloadList.get(0);
        for (String pkg : downloadList) {
            if (AppUtils.isPackageInstalled(context, pkg)) {
                target = pkg;
                break;
            }
        }
        keyboardPackage = target;
        PrefsUtils.getPreferences(context).edit().putString(KEY_KEYBOARD, target).apply();
    }

    public ActivationResult getActivationResult(Context context) {
        String pkg = getKeyboardPackage(context);
        int state;
        if (!AppUtils.isPackageInstalled(context, pkg)) {
            state = ActivationResult.STATE_NOT_INSTALLED;
        } else if (pkg.equals(PackageUtils.getCurrentKeyboardPackage(context))) {
            state = ActivationResult.STATE_CURRENT;
        } else if (isEnabled(context, pkg)) {
            state = ActivationResult.STATE_ENABLED;
        } else {
            state = ActivationResult.STATE_INSTALLED;
        }
        return new ActivationResult(state, pkg);
    }

    private boolean isEnabled(Context context, String pkg) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (InputMethodInfo info : imm.getEnabledInputMethodList()) {
            if (pkg.equals(info.getPackageName())) {
                return true;
            }
        }
        return false;
    }
}
