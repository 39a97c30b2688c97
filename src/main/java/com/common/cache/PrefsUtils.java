package com.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    private static final String NAME = "common_prefs";

    /**
     * The one private preferences file of the shared code.
     */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
