package com.bralerix.plugin.launch;

import android.app.Activity;
import android.content.Intent;

import com.common.cache.AppUtils;
import com.nordara.theme.ActivationResult;
import com.nordara.theme.ThemeManager;

/**
 * Applies this theme in the keyboard. While the user is away doing it, the state tells the home
 * screen to hold back its ads: 142 the keyboard's store page is open (it is not installed), 144
 * the keyboard is open to apply the theme; 146 nothing waits.
 */
public class SplashHelper {

    public static final int STATE_INSTALL_KEYBOARD = 142;
    public static final int STATE_APPLY_THEME = 144;
    public static final int STATE_IDLE = 146;

    /** Extra of the keyboard's launch intent naming the theme package to apply. */
    public static final String EXTRA_THEME_PACKAGE = "theme_package_name";

    private int state = STATE_IDLE;

    public int checkState(Activity activity) {
        ActivationResult result = ThemeManager.getInstance().getActivationResult(activity);
        String keyboard = result.getPackageName();
        Intent intent = result.getState() == ActivationResult.STATE_NOT_INSTALLED ? null
                : activity.getPackageManager().getLaunchIntentForPackage(keyboard);
        if (intent == null) {
            AppUtils.openStore(activity, keyboard, "theme_apply");
            state = STATE_INSTALL_KEYBOARD;
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("key_source", "theme");
            intent.putExtra(EXTRA_THEME_PACKAGE, activity.getPackageName());
            activity.startActivity(intent);
            state = STATE_APPLY_THEME;
        }
        return state;
    }

    public void reset() {
        state = STATE_IDLE;
    }
}
