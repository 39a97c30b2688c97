package com.nordara.theme.util;

import android.content.Context;
import android.os.Build;

import com.common.cache.PackageUtils;

import java.util.Locale;

public class ClientUtils {

    /**
     * Describes this client to the server: package, version code, SDK level and locale, e.g.
     * "com.example.theme;12;28;en_US".
     */
    public static String getClientInfo(Context context) {
        return context.getPackageName() + ";" + PackageUtils.getAppVersionCode(context) + ";"
                + Build.VERSION.SDK_INT + ";" + Locale.getDefault();
    }
}
