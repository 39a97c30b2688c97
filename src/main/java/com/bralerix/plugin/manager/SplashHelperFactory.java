package com.bralerix.plugin.manager;

import android.app.Activity;

import com.bralerix.plugin.launch.SplashHelper;

public class SplashHelperFactory {

    /** The activity may be null: SplashHelper.checkState takes the one it works in. */
    public static SplashHelper create(Activity activity) {
        return new SplashHelper();
    }
}
