/*
 * Returns a cache directory for the app, preferring primary external storage and falling back to
 * the internal cache. It also creates named subdirectories under that directory on demand.
 */
package com.common.cache;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import java.io.File;

public class CacheUtils {
    public static File getCacheDirectory(Context context) {
        File appCacheDir;

        // Prefer the primary external cache dir, fall back to the internal one
        File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(context);
        // getExternalCacheDirs can return null entries when a storage volume is unavailable. Index
        // 0 is the primary volume, and a null there falls through to the internal cache.
        if (externalCacheDirs != null && externalCacheDirs.length > 0) {
            appCacheDir = externalCacheDirs[0];
            if (appCacheDir != null) {
                if (!appCacheDir.exists() || !appCacheDir.isDirectory()) {
                    // The mkdirs result is ignored, so the returned directory may still not exist
                    // if creation failed.
                    appCacheDir.mkdirs();
                }
                return appCacheDir;
            }
        }

        appCacheDir = context.getCacheDir();
        return appCacheDir;
    }

    public static File getCacheSubDirectory(Context context, String subDir) {
        File appCacheDir = getCacheDirectory(context);
        // subDir is resolved relative to whichever cache directory getCacheDirectory picked.
        File subCacheDir = new File(appCacheDir, subDir);
        if (!subCacheDir.exists() || !subCacheDir.isDirectory()) {
            subCacheDir.mkdirs();
        }
        return subCacheDir;
    }
}
