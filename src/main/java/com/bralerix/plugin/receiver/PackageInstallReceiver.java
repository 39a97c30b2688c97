/*
 * Listens for package-removed broadcasts and tells PluginStatusManager to drop the removed package
 * by its name.
 */
package com.bralerix.plugin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.themestore.status.PluginStatusManager;

/** Drops a removed package from the plugin state. */
public class PackageInstallReceiver extends BroadcastReceiver {

    public static void register(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, and a filter with no data scheme would not
        // match them.
        filter.addDataScheme("package");
        context.registerReceiver(new PackageInstallReceiver(), filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getData() != null) {
            // In a package: URI the scheme-specific part is the bare package name.
            PluginStatusManager.getInstance().removePackage(intent.getData().getSchemeSpecificPart());
        }
    }
}
