package com.common.cache;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public class PackageUtils {

    /**
     * The package of the default input method, or null when none is set.
     */
    public static String getCurrentKeyboardPackage(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        ComponentName component = id == null ? null : ComponentName.unflattenFromString(id);
        return component == null ? null : component.getPackageName();
    }

    public static int getAppVersionCode(Context context) {
        return getPackageVersionCode(context, context.getPackageName());
    }

    /**
     * The version code of pkg, -1 when it is not installed.
     */
    public static int getPackageVersionCode(Context context, String pkg) {
        if (pkg == null) {
            return -1;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
