package net.valleto.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings shared with the resident notification, which reads and listens to the same
 * "NEW_SHARED_PREFERENCES" file.
 */
public class PrefUtils {
    private static final String NAME = "NEW_SHARED_PREFERENCES";

    public static boolean getBoolean(Context context, String key, boolean def) {
        return prefs(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
