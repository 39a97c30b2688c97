/*
 * Lists every package the PackageManager reports as installed, with no extra details requested
 * (flags 0).
 */
package com.nordara.theme.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.List;

public class PackageScanner {

    public static List<PackageInfo> getInstalledPackages(Context context) {
        return context.getPackageManager().getInstalledPackages(0);
    }
}
